/*
 * Asks for the device oldDeviceId to be replaced by newDeviceId, and reports the reply to the
 * inherited callback as success or failure according to its "rc".
 */
package com.eldara.protocol_old.room.api;

import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replace an old device with a new one.
 */

public class ReplaceDeviceAPI extends ParentAPI {

    public ReplaceDeviceAPI(String token, String oldDevice, String newDevice) {
        super(token);
        requestHashMap.put("oldDeviceId", oldDevice);
        requestHashMap.put("newDeviceId", newDevice);
    }

    @Override
    public void handleCloudResponse(JSONObject response) throws JSONException {
        // A null reply, or one without "rc", returns here without invoking either callback.
        if (response == null || !response.has("rc"))
            return;
        // Any rc but -1 is success. On failure the server's message is passed on, or "Failed" when
        // the reply has no message key.
        if (response.optInt("rc", -1) != -1) {
            callback.onSuccess(response, "Done");
        } else {
            callback.onFailure(response, response.optString("message", "Failed"));
        }
    }

    @Override
    public void handleCloudResponse(JSONArray response) {

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/device/replaceDevice";
    }
}
