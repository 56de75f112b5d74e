/*
 * Builds a request carrying one device id under "devices" and a room id, then turns the JSON
 * reply's "rc" into a call to the inherited callback's onSuccess or onFailure.
 */
package com.eldara.protocol_old.room.api;

import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delete the given devices from a room.
 */

public class RemoveDeviceAPI extends ParentAPI {

    public RemoveDeviceAPI(String token, String deviceId, String roomId) {
        super(token);
        requestHashMap.put("devices", deviceId);
        requestHashMap.put("roomId", roomId);
    }

    @Override
    public void handleCloudResponse(JSONObject response) throws JSONException {
        // A reply without "rc" fires neither callback. Any rc other than -1 counts as success, so
        // rc 0 or 2 both reach onSuccess. A non-numeric rc falls back to -1 and reaches onFailure
        // with "Failed " followed by the message, or by an empty string when there is none.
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
        return "https://203.0.113.10/device/deleteDevice";
    }
}
