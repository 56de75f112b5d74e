/*
 * Inserts a motion-sensor rule on the rule engine with a device port, a trigger state, an action
 * and its time window, all written as text into the inherited request map. An object reply
 * succeeds unless rc is -1, in which case the failure carries the server's message text, and array
 * replies are ignored.
 */
package com.eldara.protocol_old.motionSensor;

import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsertRoleAPI extends ParentAPI {


    public InsertRoleAPI(String t, String deviceId, int port, int state, String action, String actionIdentifier, boolean alwaysActivated, String startTime, String endTime, String standByTime) {
        super(t);
        // Every rule made here is tagged with the MotionSensor invoker.
        requestHashMap.put("invokerIdentifier", "MotionSensor");
        requestHashMap.put("deviceId", deviceId);
        requestHashMap.put("port", String.valueOf(port));
        requestHashMap.put("state", String.valueOf(state));
        requestHashMap.put("action", action);
        requestHashMap.put("actionIdentifier", actionIdentifier);
        requestHashMap.put("alwaysActivated", String.valueOf(alwaysActivated));
        requestHashMap.put("startTime", startTime);
        requestHashMap.put("endTime", endTime);
        // Every rule is marked consumable and is sent with a constraints value of two double-quote
        // characters.
        requestHashMap.put("consumable", "true");
        requestHashMap.put("constraints", "\"\"");
        requestHashMap.put("standByTime", standByTime);
    }

    @Override
    public void handleCloudResponse(JSONObject json) throws JSONException {

        if (json.has("rc")) {
            if (json.optInt("rc", -1) != -1) {
                callback.onSuccess(json.optJSONObject("message"), "Done");
            } else {

                callback.onFailure(json, "Failed " + json.optString("message"));
            }
        }

    }

    @Override
    public void handleCloudResponse(JSONArray public_api) {


    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/ruleEngine/insertRule";
    }


}
