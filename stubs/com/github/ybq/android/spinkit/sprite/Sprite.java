// Small replacement for com.github.ybq.android.spinkit (not served): a drawable with a vertical scale and
// its own looping animator.
package com.github.ybq.android.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/** Animatable drawable: start() runs the animator from onCreateAnimation() after the animation delay. */
public abstract class Sprite extends Drawable implements Animatable {

    protected int color = 0xFF000000;
    private float scaleY = 1f;
    private int animationDelay;
    private ValueAnimator animator;

    /** The looping animator for this sprite, or null to keep it still. */
    public abstract ValueAnimator onCreateAnimation();

    protected abstract void drawSelf(Canvas canvas);

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
        invalidateSelf();
    }

    /** Start delay in ms; a negative delay starts the animation that far into its cycle. */
    public void setAnimationDelay(int animationDelay) {
        this.animationDelay = animationDelay;
    }

    public void setDrawBounds(int left, int top, int right, int bottom) {
        setBounds(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.scale(1f, scaleY, getBounds().exactCenterX(), getBounds().exactCenterY());
        drawSelf(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        animator = onCreateAnimation();
        if (animator == null) {
            return;
        }
        if (animationDelay < 0) {
            animator.setCurrentPlayTime(-animationDelay);
        } else {
            animator.setStartDelay(animationDelay);
        }
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isStarted();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
