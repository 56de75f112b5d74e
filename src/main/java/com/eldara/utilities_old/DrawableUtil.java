/*
 * Loads a drawable resource for a view's context as a mutable instance.
 */
package com.eldara.utilities_old;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;

public class DrawableUtil {
    /**
     * Returns a mutable copy of the given drawable resource.
     */
    public static Drawable initIcon(@NonNull View view,
                                    @DrawableRes int drawableRes) {
        // mutate() gives this drawable its own state, so tinting or alpha changes don't spread to
        // other drawables loaded from the same resource.
        Drawable iconDrawable = ContextCompat.getDrawable(view.getContext(), drawableRes).mutate();

        final TypedValue ripped = new TypedValue();
        view.getContext().getTheme().resolveAttribute(drawableRes, ripped, true);
        return iconDrawable;
    }

}
