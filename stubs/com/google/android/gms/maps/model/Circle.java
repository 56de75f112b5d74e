// Stand-in for the Maps SDK's Circle: a circle on a GoogleMap, as its CircleOptions gave it.
package com.google.android.gms.maps.model;

import java.util.Collection;

/** remove() takes it off the map it was added to. */
public final class Circle {

    private final CircleOptions options;
    private final Collection<Circle> map;
    private final Runnable redraw;

    /** Called by GoogleMap.addCircle with the map's circle list and its redraw action. */
    public Circle(CircleOptions options, Collection<Circle> map, Runnable redraw) {
        this.options = options;
        this.map = map;
        this.redraw = redraw;
    }

    public LatLng getCenter() {
        return options.center;
    }

    /** In meters. */
    public double getRadius() {
        return options.radius;
    }

    public int getStrokeColor() {
        return options.strokeColor;
    }

    public int getFillColor() {
        return options.fillColor;
    }

    public void remove() {
        map.remove(this);
        redraw.run();
    }
}
