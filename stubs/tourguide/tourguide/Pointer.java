// Small replacement for tourguide.tourguide (not served): the animated pointer is not drawn here.
package tourguide.tourguide;

/** Accepted by TourGuide.setPointer; this replacement draws no pointer. */
public class Pointer {
}
