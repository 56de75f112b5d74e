// Stand-in for Play services' LocationRequest: how often and how precisely to locate; handed on to
// LocationManager (high accuracy = GPS provider, otherwise the network provider).
package com.google.android.gms.location;

import android.location.LocationManager;

/** Settings for requestLocationUpdates and checkLocationSettings. */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    long interval = 60 * 60 * 1000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** LocationManager takes one interval, the one from setInterval. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    String provider() {
        return priority == PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }
}
