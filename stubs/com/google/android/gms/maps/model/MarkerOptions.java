// Stand-in for the Maps SDK's MarkerOptions: position, title and icon of a marker to add.
package com.google.android.gms.maps.model;

/** Handed to GoogleMap.addMarker. */
public final class MarkerOptions {

    LatLng position;
    String title;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** Null draws the default dot. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
