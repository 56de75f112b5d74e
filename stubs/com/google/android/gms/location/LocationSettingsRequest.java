// Stand-in for Play services' LocationSettingsRequest: the location requests whose settings are
// checked (any enabled GPS or network provider satisfies them here).
package com.google.android.gms.location;

/** Built with Builder. */
public class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    /** Collects the requests to check. */
    public static class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        /** The settings screen here has no "never" choice to hide. */
        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
