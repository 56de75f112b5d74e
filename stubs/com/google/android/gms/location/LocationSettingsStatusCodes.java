// Stand-in for Play services' LocationSettingsStatusCodes: status codes of a location settings
// check, on top of the served CommonStatusCodes (SUCCESS, RESOLUTION_REQUIRED).
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

/** Codes found in LocationSettingsResult statuses and ApiExceptions. */
public final class LocationSettingsStatusCodes extends CommonStatusCodes {

    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
