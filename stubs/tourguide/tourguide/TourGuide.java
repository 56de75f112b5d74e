// Small replacement for tourguide.tourguide (not served): shows a tooltip in a PopupWindow below the
// target view until it is tapped or cleanUp() is called.
package tourguide.tourguide;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** One tour step: a tooltip (title and description) shown under a target view. */
public class TourGuide {

    /** How the user is shown what to do; only Click exists and it needs no extra drawing. */
    public enum Technique { Click }

    final Activity activity;
    ToolTip toolTip = new ToolTip();
    Overlay overlay;
    View target;
    private PopupWindow popup;

    TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide with(Technique technique) {
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public TourGuide playOn(View target) {
        this.target = target;
        show();
        return this;
    }

    /** Shows the tooltip once the target is attached to its window. */
    void show() {
        TextView text = new TextView(activity);
        text.setText(toolTip.title.isEmpty() ? toolTip.description : toolTip.title + "\n" + toolTip.description);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(overlay != null ? overlay.backgroundColor : new Overlay().backgroundColor);
        text.setPadding(32, 24, 32, 24);
        text.setOnClickListener(v -> onTap());
        final PopupWindow shown = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup = shown;
        target.post(() -> {
            if (popup == shown && !activity.isFinishing()) {
                shown.showAsDropDown(target, 0, 0, toolTip.gravity);
            }
        });
    }

    void onTap() {
        cleanUp();
    }

    /** Removes the tooltip. */
    public void cleanUp() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
}
