/*
 * Sends one device id under "devices" to be restored to its room, and turns the reply's "rc" into
 * a success or failure callback.
 */
package com.eldara.protocol_old.room.api;

import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Restore the given devices to their room.
 */

public class RestoreDeviceAPI extends ParentAPI {

    public RestoreDeviceAPI(String token, String deviceId) {
        super(token);
        requestHashMap.put("devices", deviceId);
    }

    @Override
    public void handleCloudResponse(JSONObject response) throws JSONException {
        // Only replies carrying "rc" reach a callback. rc -1, or an rc that cannot be read as a
        // number, fails with "Failed " plus the message, which is empty when absent.
        if (response.has("rc")) {
            if (response.optInt("rc", -1) != -1) {
                callback.onSuccess(response, "Done");
            } else {
                callback.onFailure(response, "Failed " + response.optString("message"));
            }
        }

    }

    @Override
    public void handleCloudResponse(JSONArray response) {

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/device/restoreDeviceToRoom";
    }
}
