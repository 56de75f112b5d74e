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

    public void setCenter(LatLng center) {
        options.center = center;
        redraw.run();
    }

    /** In meters. */
    public double getRadius() {
        return options.radius;
    }

    public void setRadius(double meters) {
        options.radius = meters;
        redraw.run();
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
