// Small replacement for com.github.ybq.android.spinkit (not served): builds a looping keyframe animator
// for a sprite's vertical scale.
package com.github.ybq.android.spinkit.animation;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.github.ybq.android.spinkit.sprite.Sprite;

/** scaleY keyframes + duration + easing, built into an infinitely repeating ValueAnimator. */
public class SpriteAnimatorBuilder {

    private final Sprite sprite;
    private Keyframe[] frames = new Keyframe[0];
    private int duration = 2000;

    public SpriteAnimatorBuilder(Sprite sprite) {
        this.sprite = sprite;
    }

    /** One keyframe per fraction, with the value at the same index. */
    public SpriteAnimatorBuilder scaleY(float[] fractions, float... values) {
        frames = new Keyframe[fractions.length];
        for (int i = 0; i < fractions.length; i++) {
            frames[i] = Keyframe.ofFloat(fractions[i], values[i]);
        }
        return this;
    }

    public SpriteAnimatorBuilder duration(int duration) {
        this.duration = duration;
        return this;
    }

    /** Eases in and out between the keyframes at these fractions. */
    public SpriteAnimatorBuilder easeInOut(float... fractions) {
        for (Keyframe frame : frames) {
            for (float fraction : fractions) {
                if (frame.getFraction() == fraction) {
                    frame.setInterpolator(new AccelerateDecelerateInterpolator());
                }
            }
        }
        return this;
    }

    public ValueAnimator build() {
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofKeyframe("scaleY", frames));
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> sprite.setScaleY((float) a.getAnimatedValue()));
        return animator;
    }
}
