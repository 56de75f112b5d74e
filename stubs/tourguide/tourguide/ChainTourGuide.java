// Small replacement for tourguide.tourguide (not served): a TourGuide step that is shown as part of a
// Sequence; tapping its tooltip moves on to the next step.
package tourguide.tourguide;

import android.app.Activity;
import android.view.View;

/** A tour step kept for later, played by a Sequence. */
public class ChainTourGuide extends TourGuide {

    /** Set by Sequence.SequenceBuilder.build() on each step. */
    Sequence sequence;

    ChainTourGuide(Activity activity) {
        super(activity);
    }

    public static ChainTourGuide init(Activity activity) {
        return new ChainTourGuide(activity);
    }

    @Override
    public ChainTourGuide setToolTip(ToolTip toolTip) {
        super.setToolTip(toolTip);
        return this;
    }

    @Override
    public ChainTourGuide setOverlay(Overlay overlay) {
        super.setOverlay(overlay);
        return this;
    }

    /** Remembers the target; the step is shown when its sequence reaches it. */
    public ChainTourGuide playLater(View target) {
        this.target = target;
        return this;
    }

    /** Shows the sequence's first step; cleanUp() on the returned guide ends the whole sequence. */
    public TourGuide playInSequence(final Sequence sequence) {
        sequence.next();
        return new TourGuide(activity) {
            @Override
            public void cleanUp() {
                sequence.stop();
            }
        };
    }

    @Override
    void onTap() {
        // Sequence.ContinueMethod.Overlay: a tap on the tooltip goes on.
        sequence.next();
    }
}
