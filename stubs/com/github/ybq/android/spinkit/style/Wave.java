// Small replacement for com.github.ybq.android.spinkit (not served): a sprite made of child sprites
// (the wave's bars), drawn and animated together.
package com.github.ybq.android.spinkit.style;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.github.ybq.android.spinkit.sprite.Sprite;

/** Container sprite; subclasses make the children and place them in onBoundsChange. */
public abstract class Wave extends Sprite implements Drawable.Callback {

    private Sprite[] children;

    /**
     * onCreateChild is abstract in this stub, so a subclass has to supply the bars and place them;
     * SpinKit's own Wave is a concrete class that builds its five bars itself.
     */
    public abstract Sprite[] onCreateChild();

    private Sprite[] children() {
        if (children == null) {
            children = onCreateChild();
            for (Sprite child : children) {
                child.setCallback(this);
                child.setColor(color);
            }
        }
        return children;
    }

    public Sprite getChildAt(int index) {
        return children()[index];
    }

    /** The largest square centred in the rect. */
    protected Rect clipSquare(Rect rect) {
        int side = Math.min(rect.width(), rect.height());
        int left = rect.centerX() - side / 2;
        int top = rect.centerY() - side / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    public ValueAnimator onCreateAnimation() {
        return null;
    }

    @Override
    protected void drawSelf(Canvas canvas) {
        for (Sprite child : children()) {
            child.draw(canvas);
        }
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        for (Sprite child : children()) {
            child.setColor(color);
        }
    }

    @Override
    public void start() {
        for (Sprite child : children()) {
            child.start();
        }
    }

    @Override
    public void stop() {
        for (Sprite child : children()) {
            child.stop();
        }
    }

    @Override
    public boolean isRunning() {
        return children().length > 0 && children()[0].isRunning();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
