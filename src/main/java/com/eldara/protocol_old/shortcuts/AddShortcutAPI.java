/*
 * Adds shortcuts to a room. The Gson JsonArray payload is serialised to JSON text under
 * "shortcuts", and the reply's "rc" picks success or failure on the inherited callback.
 */
package com.eldara.protocol_old.shortcuts;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddShortcutAPI extends ParentAPI {


    public AddShortcutAPI(String scenesName, JsonArray payload) {
        super(Manager.sessionToken);
        // The session token is also placed in the request as "token", alongside the one given to
        // the super constructor.
        requestHashMap.put("token", Manager.sessionToken);
        requestHashMap.put("shortcuts", new Gson().toJson(payload));
        // The value passed as scenesName is the one sent under "roomId".
        requestHashMap.put("roomId", scenesName);

    }

    @Override
    public void handleCloudResponse(JSONObject response) throws JSONException {
        // No callback fires without "rc". rc -1, or a non-numeric rc, fails with "Failed " plus
        // the message, and any other rc succeeds.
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
        return "https://203.0.113.10/room/addShortcut";
    }
}
