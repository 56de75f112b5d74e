// Small replacement for tourguide.tourguide (not served): an ordered list of ChainTourGuide steps shown
// one at a time.
package tourguide.tourguide;

import java.util.Arrays;
import java.util.List;

/** Steps played in order; each step's tooltip is removed before the next one is shown. */
public class Sequence {

    /** How the tour moves on: Overlay means a tap on the current tooltip. */
    public enum ContinueMethod { Overlay }

    private final List<ChainTourGuide> steps;
    private int current = -1;

    private Sequence(List<ChainTourGuide> steps) {
        this.steps = steps;
    }

    void next() {
        stop();
        current++;
        if (current < steps.size()) {
            steps.get(current).show();
        }
    }

    void stop() {
        if (current >= 0 && current < steps.size()) {
            steps.get(current).cleanUp();
        }
    }

    public static class SequenceBuilder {
        private List<ChainTourGuide> steps;
        private Overlay defaultOverlay;

        public SequenceBuilder add(ChainTourGuide... steps) {
            this.steps = Arrays.asList(steps);
            return this;
        }

        /** Used for steps that have no overlay of their own. */
        public SequenceBuilder setDefaultOverlay(Overlay overlay) {
            defaultOverlay = overlay;
            return this;
        }

        public SequenceBuilder setDefaultPointer(Pointer pointer) {
            return this;
        }

        public SequenceBuilder setContinueMethod(ContinueMethod continueMethod) {
            return this;
        }

        public Sequence build() {
            Sequence sequence = new Sequence(steps);
            for (ChainTourGuide step : steps) {
                step.sequence = sequence;
                if (step.overlay == null) {
                    step.overlay = defaultOverlay;
                }
            }
            return sequence;
        }
    }
}
