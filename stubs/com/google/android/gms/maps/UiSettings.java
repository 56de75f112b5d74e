// Stand-in for the Maps SDK's UiSettings: which map controls are shown.
package com.google.android.gms.maps;

/** Got from GoogleMap.getUiSettings. */
public final class UiSettings {

    private boolean myLocationButtonEnabled = true;
    private final Runnable redraw;

    UiSettings(Runnable redraw) {
        this.redraw = redraw;
    }

    /** The button shows only while the map's my-location layer is enabled. */
    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        redraw.run();
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
