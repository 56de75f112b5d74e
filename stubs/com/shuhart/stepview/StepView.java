// Small replacement for com.shuhart.stepview (not served): numbered step circles joined by lines, with
// labels below; steps before the current one (or all, once done) are filled.
package com.shuhart.stepview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Horizontal step indicator; go() moves the current step, done() marks every step finished. */
public class StepView extends View {

    private static final int DONE_COLOR = Color.rgb(3, 143, 132);
    private static final int TODO_COLOR = Color.LTGRAY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private List<String> steps = new ArrayList<>();
    private int current;
    private boolean done;
    private float currentScale = 1f;
    private int animationType = 1;
    private int animationDuration = 300;
    private int stepLineWidth = (int) (2 * density);
    private int textSize = (int) (14 * density);

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub passes attrs only to View and draws with fixed colours and sizes, unlike the
        // library, which reads its own styling attributes from XML.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Settings builder; commit() applies them. */
    public class State {
        /**
         * This stub's State carries only these four settings, while the library's State can also
         * set circle and text colours and more.
         */
        private int type = animationType;
        private int duration = animationDuration;
        private int lineWidth = stepLineWidth;
        private int size = textSize;

        /** 0 turns the step change animation off; any other type grows the new current step's circle. */
        public State animationType(int type) {
            this.type = type;
            return this;
        }

        public State animationDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public State stepLineWidth(int lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public State textSize(int size) {
            this.size = size;
            return this;
        }

        public void commit() {
            animationType = type;
            animationDuration = duration;
            stepLineWidth = lineWidth;
            textSize = size;
            requestLayout();
            invalidate();
        }
    }

    /** A builder that starts from the current settings. */
    public State getState() {
        return new State();
    }

    public void setSteps(List<String> steps) {
        this.steps = steps;
        requestLayout();
        invalidate();
    }

    public int getStepCount() {
        return steps.size();
    }

    public void go(int step, boolean animate) {
        current = step;
        if (animate && animationType != 0) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(animationDuration);
            animator.addUpdateListener(a -> {
                currentScale = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            currentScale = 1f;
            invalidate();
        }
    }

    public void done(boolean done) {
        this.done = done;
        invalidate();
    }

    private float radius() {
        return 12 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * radius() + 2.5f * textSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = steps.size();
        float cell = (float) getWidth() / Math.max(n, 1);
        float r = radius();
        float cy = getPaddingTop() + r;
        paint.setTextSize(textSize);
        for (int i = 0; i < n; i++) {
            float cx = (i + 0.5f) * cell;
            boolean filled = done || i <= current;
            if (i > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(stepLineWidth);
                paint.setColor(done || i <= current ? DONE_COLOR : TODO_COLOR);
                canvas.drawLine(cx - cell + r, cy, cx - r, cy, paint);
            }
            paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(filled ? DONE_COLOR : TODO_COLOR);
            canvas.drawCircle(cx, cy, i == current && !done ? r * currentScale : r, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(filled ? Color.WHITE : Color.GRAY);
            canvas.drawText(String.valueOf(i + 1), cx, cy + textSize / 3f, paint);
            paint.setColor(i == current ? Color.BLACK : Color.GRAY);
            canvas.drawText(steps.get(i), cx, cy + r + 1.5f * textSize, paint);
        }
    }
}
