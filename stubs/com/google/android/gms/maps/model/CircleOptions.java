// Stand-in for the Maps SDK's CircleOptions: center, radius (meters) and colors of a circle to add.
package com.google.android.gms.maps.model;

/** Handed to GoogleMap.addCircle. */
public final class CircleOptions {

    LatLng center;
    double radius;
    int strokeColor = 0xff000000;
    int fillColor;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double meters) {
        radius = meters;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }
}
