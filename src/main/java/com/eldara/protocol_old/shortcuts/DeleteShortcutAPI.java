/*
 * Deletes the shortcuts whose ids are in the payload, serialised by Gson under "shortcutIds", from
 * the room passed as scenesName, and reports the reply's "rc" to the callback.
 */
package com.eldara.protocol_old.shortcuts;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteShortcutAPI extends ParentAPI {


    public DeleteShortcutAPI(String scenesName, JsonArray payload) {
        super(Manager.sessionToken);
        // The token is sent as a request field as well as through the super constructor.
        requestHashMap.put("token", Manager.sessionToken);
        requestHashMap.put("shortcutIds", new Gson().toJson(payload));
        requestHashMap.put("roomId", scenesName);

    }

    @Override
    public void handleCloudResponse(JSONObject response) throws JSONException {
        if (response.has("rc")) {
            // Success here needs rc above zero. rc 1 succeeds, while rc 0, rc -1, or a non-numeric
            // rc that defaults to -1 all fail with "Failed " plus the message. A reply without
            // "rc" fires no callback.
            if (response.optInt("rc", -1) > 0) {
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
        return "https://203.0.113.10/room/deleteShortcut";
    }
}
