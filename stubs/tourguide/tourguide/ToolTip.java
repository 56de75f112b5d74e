// Small replacement for tourguide.tourguide (not served): the text a TourGuide shows next to its target.
package tourguide.tourguide;

/** Title, description and horizontal alignment (a Gravity value) of a tour step's tooltip. */
public class ToolTip {
    String title = "";
    String description = "";
    int gravity;

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
