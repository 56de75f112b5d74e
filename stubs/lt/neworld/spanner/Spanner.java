// Small replacement for lt.neworld.spanner (not served): a SpannableStringBuilder whose appends chain
// and can style the appended text.
package lt.neworld.spanner;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

/** SpannableStringBuilder with chaining appends for text, styled text and images. */
public class Spanner extends SpannableStringBuilder {

    @Override
    public Spanner append(CharSequence text) {
        super.append(text);
        return this;
    }

    /** Appends text with the span (from {@link Spans}) over it. */
    public Spanner append(CharSequence text, Object span) {
        int start = length();
        super.append(text);
        setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** Appends one character drawn as the image. */
    public Spanner append(ImageSpan image) {
        return append(" ", image);
    }
}
