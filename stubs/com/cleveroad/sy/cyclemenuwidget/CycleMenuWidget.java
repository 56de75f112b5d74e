// Small replacement for com.cleveroad.sy.cyclemenuwidget (not served): a round corner button that a tap
// opens or closes, growing or shrinking, and that reports each state change.
package com.cleveroad.sy.cyclemenuwidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** FrameLayout drawing a circle in its bottom-right corner; its size shows how far the menu is open. */
public class CycleMenuWidget extends FrameLayout {

    public enum STATE { OPEN, CLOSED }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private STATE state = STATE.CLOSED;
    private float openness;
    private ValueAnimator animator;
    private OnStateChangedListener listener;

    public CycleMenuWidget(Context context) {
        this(context, null);
    }

    public CycleMenuWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setMinimumHeight((int) (72 * getResources().getDisplayMetrics().density));
        paint.setColor(Color.rgb(3, 143, 132));
        setOnClickListener(v -> {
            if (state == STATE.CLOSED) {
                open(true);
            } else {
                close(true);
            }
        });
    }

    public void setStateChangeListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public void open(boolean animate) {
        changeState(STATE.OPEN, animate);
    }

    public void close(boolean animate) {
        changeState(STATE.CLOSED, animate);
    }

    private void changeState(final STATE newState, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        state = newState;
        animator = ValueAnimator.ofFloat(openness, newState == STATE.OPEN ? 1f : 0f).setDuration(animate ? 300 : 0);
        animator.addUpdateListener(a -> {
            openness = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener == null) {
                    return;
                }
                if (newState == STATE.OPEN) {
                    listener.onOpenComplete();
                } else {
                    listener.onCloseComplete();
                }
            }
        });
        animator.start();
        // Told last, so a listener may change the state again from here.
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only this corner circle is drawn, its radius growing with openness from a third of the
        // minimum height up to the view's smaller side. The library's widget also shows its menu
        // items around the corner, which this stub never does.
        float small = getMinimumHeight() / 3f;
        float radius = small + openness * (Math.min(getWidth(), getHeight()) - small);
        canvas.drawCircle(getWidth(), getHeight(), radius, paint);
    }
}
