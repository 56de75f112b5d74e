package com.eldara.UI_old;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue/saturation wheel at full brightness: the angle picks the hue, the distance from the centre
 * the saturation. Touching it sets the colour and reports it to onColorChangeListener.
 */
public class ColorWheelView extends View {

    public interface OnColorChangeListener {
        void onColorChanged(int color);
    }

    public OnColorChangeListener onColorChangeListener;

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;
    private float centerX, centerY, radius;

    public ColorWheelView(Context context) {
        super(context);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public int getColor() {
        return color;
    }

    /**
     * Moves the marker only; the listener is not called.
     */
    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = (int) (280 * getResources().getDisplayMetrics().density);
        int size = Math.min(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2f;
        centerY = h / 2f;
        radius = Math.min(centerX, centerY) * 0.9f;
        // Clockwise from 3 o'clock the hue grows 0..360, as Color.HSVToColor expects.
        Shader hues = new SweepGradient(centerX, centerY, new int[]{Color.RED, Color.YELLOW, Color.GREEN,
                Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null);
        Shader white = new RadialGradient(centerX, centerY, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(hues, white, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, wheelPaint);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        double angle = Math.toRadians(hsv[0]);
        canvas.drawCircle(centerX + (float) Math.cos(angle) * hsv[1] * radius,
                centerY + (float) Math.sin(angle) * hsv[1] * radius, radius / 15, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        float saturation = Math.min((float) Math.hypot(dx, dy) / radius, 1f);
        setColor(Color.HSVToColor(new float[]{hue, saturation, 1f}));
        if (onColorChangeListener != null) {
            onColorChangeListener.onColorChanged(color);
        }
        return true;
    }
}
