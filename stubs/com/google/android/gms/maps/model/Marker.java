// Stand-in for the Maps SDK's Marker: a marker on a GoogleMap, as its MarkerOptions gave it.
package com.google.android.gms.maps.model;

import java.util.Collection;

/** remove() takes it off the map it was added to. */
public final class Marker {

    private final MarkerOptions options;
    private final Collection<Marker> map;
    private final Runnable redraw;

    /** Called by GoogleMap.addMarker with the map's marker list and its redraw action. */
    public Marker(MarkerOptions options, Collection<Marker> map, Runnable redraw) {
        this.options = options;
        this.map = map;
        this.redraw = redraw;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
        redraw.run();
    }

    public String getTitle() {
        return options.title;
    }

    /** Null when the marker uses the default dot. */
    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public void remove() {
        map.remove(this);
        redraw.run();
    }
}
