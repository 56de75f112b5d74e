package com.eldara.app;

import android.content.res.Resources;

/**
 * Unit conversions that need no context.
 */
public class Utils {

    /**
     * Density-independent pixels to screen pixels, e.g. 44 dp is 132 px at density 3.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
