// Stand-in for Play services' FusedLocationProviderClient: the last location is
// LocationManager.getLastKnownLocation of the GPS provider, else of the network provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Reads LocationManager on the main looper. */
public class FusedLocationProviderClient {

    private final Context context;

    public FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** Completes with null when there is no fix; fails with SecurityException without permission. */
    public Task<Location> getLastLocation() {
        return Tasks.call(() -> lastKnown(context));
    }

    static Location lastKnown(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}
