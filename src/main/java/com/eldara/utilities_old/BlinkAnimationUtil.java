/*
 * Highlights a view inside a NestedScrollView. It scrolls the parent so the view comes into sight,
 * swaps in a rounded highlight background, fades the view out and back in for a number of cycles,
 * and then puts the original background back. The scroll waits for a one-shot pre-draw callback,
 * because the getTop offsets it adds up are only settled after layout. The singleton holds no
 * state of its own.
 */
package com.eldara.utilities_old;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.eldara.app.EldaraApp;
import com.eldara.app.R;

public class BlinkAnimationUtil {
    private static BlinkAnimationUtil instance;

    /**
     * The instance is created lazily with no locking, so call this from a single thread such as
     * the UI thread.
     */
    public static BlinkAnimationUtil getInstance(){
        if (instance == null) {
            instance = new BlinkAnimationUtil();
        }
        return instance;
    }

    /**
     * start blink animation
     * @param parent
     */

    public void startBlinkAnimation(ViewGroup parent, View view, int cycle){
        // This only queues the scroll for the next draw, so the fade below starts before the
        // scroll actually happens.
        scrollToView(parent, view);
        // The original drawable itself is put back after the blink.
        Drawable background = view.getBackground();
        if (Build.VERSION.SDK_INT >= 16) {

            GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0xff038f84, 0xff038f84});
            // The radius is in pixels; both gradient stops use the same colour, so the shape is a
            // solid rounded fill.
            shape.setCornerRadius(30);
            view.setBackground(shape);

        } else {
            view.setBackgroundColor(ContextCompat.getColor(EldaraApp.getInstance().getApplicationContext(),
                    R.color.default_card_color));
        }

        final Animation animation = new AlphaAnimation(0.6f, 0.0f);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        // Each pass goes from 60% opacity to fully transparent in 1 s. A repeat count of cycle
        // gives cycle+1 passes, and with reverse mode every other pass fades back in; for example,
        // cycle 3 gives out, in, out, in over 4 s.
        animation.setRepeatCount(cycle);
        // ANIMATION_REPEAT_MODE_REVERSE = 2
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // this will revert the back ground to without animation. this can handle if any specific back ground was previously was associated
                if (Build.VERSION.SDK_INT >= 16) {
                    view.setBackground(background);
                } else {
                    // Platforms before API 16 only offer setBackgroundDrawable, so the restore is
                    // split the same way as the highlight.
                    view.setBackgroundDrawable(background);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        view.startAnimation(animation);
    }

    /**
     * scroll to a particular view
     * @param parent
     * @param child
     */

    private void scrollToView(ViewGroup parent, View child){
        runJustBeforeBeingDrawn(child, new Runnable() {
            @Override
            public void run() {
                // parent must really be a NestedScrollView, or the cast fails when the callback
                // runs.
                int top = findTopRelativeToParent(parent, child);
                ((NestedScrollView)parent).smoothScrollTo(0, top);
            }
        });

    }

    // runs the runnable once, just before the view is next drawn
    public static void runJustBeforeBeingDrawn(final View view, final Runnable runnable) {
        final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself before running the task, so it stays one-shot even
                // if the runnable throws.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                runnable.run();
                // Returning true lets the current frame draw; false would cancel it.
                return true;
            }
        };
        view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    // helper function to calculate the top offset of a view relative to the given parent
    private int findTopRelativeToParent(ViewGroup parent, View target) {
        // The offset is the sum of getTop for the target and each ancestor up to, but not
        // including, the view whose id equals parent's. For example, a target at 40 inside a
        // layout at 200 in the scroll view gives 240. parent must be an ancestor whose id no view
        // in between shares.
        int top = target.getTop();
        View child = (View) target.getParent();
        boolean foundParent = child.getId() == parent.getId();
        while (!foundParent) {
            top += child.getTop();
            child = (View) child.getParent();
            foundParent = child.getId() == parent.getId();
        }
        return top;
    }
}
