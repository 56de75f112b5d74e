// Stand-in for Play services' location LocationListener: hears the fixes LocationManager reports.
package com.google.android.gms.location;

import android.location.Location;

/** Registered with FusedLocationProviderApi.requestLocationUpdates. */
public interface LocationListener {
    void onLocationChanged(Location location);
}
