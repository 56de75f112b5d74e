// Stand-in for the Maps SDK's OnMapReadyCallback: told when a GoogleMap can be used.
package com.google.android.gms.maps;

/** Passed to getMapAsync. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
