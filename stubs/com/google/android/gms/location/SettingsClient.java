// Stand-in for Play services' SettingsClient: checks LocationManager; the settings are satisfied
// when the GPS or network provider is enabled, otherwise the system location settings resolve them.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Made by LocationServices.getSettingsClient. */
public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    /** Fails with a ResolvableApiException (RESOLUTION_REQUIRED) when no provider is on; runs on the main looper. */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        return Tasks.call(() -> {
            LocationSettingsResult result = check(context);
            if (!result.getStatus().isSuccess()) {
                throw new ResolvableApiException(result.getStatus());
            }
            return new LocationSettingsResponse(result);
        });
    }

    static LocationSettingsResult check(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return new LocationSettingsResult(Status.RESULT_SUCCESS);
        }
        PendingIntent settings = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return new LocationSettingsResult(new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off", settings));
    }
}
