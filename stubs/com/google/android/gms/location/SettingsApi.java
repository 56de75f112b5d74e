// Stand-in for Play services' SettingsApi: the GoogleApiClient form of SettingsClient's check.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

/** Reached through LocationServices.SettingsApi. */
public class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        return new PendingResult<>(SettingsClient.check(client.getContext()));
    }
}
