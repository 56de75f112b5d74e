/*
 * Edits an existing rule by its id. The action, its identifier, the always-on flag and the start,
 * end and stand-by times are sent as text fields of the inherited request map. An object reply
 * succeeds unless rc is -1, in which case the failure text carries the server's message, and array
 * replies are ignored.
 */
package com.eldara.protocol_old.motionSensor;

import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditRoleApi extends ParentAPI {


    public EditRoleApi(String t, String ruleId, String action, String actionIdentifier, boolean alwaysActivated, String startTime, String endTime, String standByTime) {
        super(t);

        requestHashMap.put("ruleId", ruleId);
        requestHashMap.put("action", action);
        // The flag is sent as "true" or "false", while the three time fields go unchanged, in
        // whatever format the caller passes.
        requestHashMap.put("alwaysActivated", String.valueOf(alwaysActivated));
        requestHashMap.put("actionIdentifier", actionIdentifier);
        requestHashMap.put("startTime", startTime);
        requestHashMap.put("endTime", endTime);
        requestHashMap.put("standByTime", standByTime);
    }

    @Override
    public void handleCloudResponse(JSONObject json) throws JSONException {

        if (json.has("rc")) {
            if (json.optInt("rc", -1) != -1) {
                callback.onSuccess(json.optJSONObject("message"), "Done");
            } else {

                // The message may be a string or an object, so it is read as text for the
                // failure text.
                callback.onFailure(json, "Failed " + json.optString("message"));
            }
        }

    }

    @Override
    public void handleCloudResponse(JSONArray public_api) {


    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/ruleEngine/editRule";
    }


}
