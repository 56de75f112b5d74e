// Small replacement for lt.neworld.spanner (not served): makes the spans passed to Spanner.append.
package lt.neworld.spanner;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/** Factories for new span objects; each call gives a fresh span. */
public final class Spans {

    private Spans() {
    }

    public static StyleSpan bold() {
        return new StyleSpan(Typeface.BOLD);
    }

    public static RelativeSizeSpan scaleSize(float proportion) {
        return new RelativeSizeSpan(proportion);
    }

    public static ImageSpan image(Context context, int drawableRes) {
        return new ImageSpan(context, drawableRes);
    }
}
