// Stand-in for Play services' LocationSettingsResponse: what a successful settings check completes
// with.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Response;

/** Wraps the successful LocationSettingsResult. */
public class LocationSettingsResponse extends Response<LocationSettingsResult> {

    LocationSettingsResponse(LocationSettingsResult result) {
        super(result);
    }
}
