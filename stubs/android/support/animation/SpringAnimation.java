// Small replacement for android.support.animation (not served): wraps androidx.dynamicanimation's SpringAnimation.
package android.support.animation;

import android.view.View;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

/** Springs a view property towards a final position. */
public class SpringAnimation {

    private final androidx.dynamicanimation.animation.SpringAnimation animation;

    public SpringAnimation(View view, FloatPropertyCompat<View> property, float finalPosition) {
        animation = new androidx.dynamicanimation.animation.SpringAnimation(view, property, finalPosition);
    }

    public SpringAnimation setSpring(SpringForce force) {
        animation.setSpring(force.force);
        return this;
    }

    public void animateToFinalPosition(float finalPosition) {
        animation.animateToFinalPosition(finalPosition);
    }
}
