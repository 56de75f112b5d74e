// Small replacement for android.support.animation (not served): hands on to androidx.dynamicanimation.
package android.support.animation;

import android.view.View;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

/** The view properties a SpringAnimation can drive. */
public final class DynamicAnimation {

    public static final FloatPropertyCompat<View> TRANSLATION_X = androidx.dynamicanimation.animation.DynamicAnimation.TRANSLATION_X;

    private DynamicAnimation() {
    }
}
