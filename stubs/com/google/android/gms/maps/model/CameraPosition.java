// Stand-in for the Maps SDK's CameraPosition: where the map looks (target) and how close (zoom).
package com.google.android.gms.maps.model;

/** Immutable camera state. */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
