/*
 * Switches a room's away mode on or off immediately, using the session token from Manager, and
 * passes the reply's "rc" outcome to the inherited callback.
 */
package com.eldara.protocol_old.room.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turn the away mode of a room on or off now
 */

public class SetAwayNowApi extends ParentAPI {

    public SetAwayNowApi(String roomId, boolean isAwayNow) {
        super(Manager.sessionToken);
        requestHashMap.put("roomId", roomId);
        // awayActive is sent as the text "true" or "false" rather than as a boolean; isAwayNow
        // false leaves the initial "false".
        String status = "false";
        if (isAwayNow) {
            status = "true";
        }
        requestHashMap.put("awayActive", status);

    }

    @Override
    public void handleCloudResponse(JSONObject response) throws JSONException {
        // Null or rc-less replies end here with no callback. rc -1 fails and any other rc
        // succeeds, each with the server message.
        if (response == null || !response.has("rc"))
            return;
        if (response.optInt("rc", -1) != -1) {
            callback.onSuccess(response, response.optString("message"));
        } else {
            callback.onFailure(response, response.optString("message"));
        }
    }

    @Override
    public void handleCloudResponse(JSONArray response) {

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/room/setAwayNow";
    }
}
