// Small replacement for tourguide.tourguide (not served): the colour behind a tour step's tooltip.
package tourguide.tourguide;

/** Background colour of a tooltip; tapping it ends (or advances) the tour step. */
public class Overlay {
    int backgroundColor = 0xCC000000;

    public Overlay setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }
}
