/*
 * Sends an arm or disarm request for a motion-sensor rule to the cloud rule engine, with the
 * device, both states and the port written as text into the inherited request map. An object reply
 * succeeds unless rc is -1, and an array reply succeeds whenever it is non-null.
 */
package com.eldara.protocol_old.motionSensor;

import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArmDisarmRuleAPI extends ParentAPI {


    String deviceId;
    int state1;
    int state2;
    int port;
    Boolean armDisArm;
    String token;

    public ArmDisarmRuleAPI(String t, String deviceId, boolean armDisarm, int state1, int state2, int port) {
        super(t);

        requestHashMap.put("invokerIdentifier", "MotionSensor");
        requestHashMap.put("deviceId", deviceId);
        // The boolean is sent as "true" or "false", and the ints below go as decimal text, e.g.
        // port 3 is sent as "3".
        requestHashMap.put("armed", String.valueOf(armDisarm));
        requestHashMap.put("state1", String.valueOf(state1));
        requestHashMap.put("state2", String.valueOf(state2));
        requestHashMap.put("port", String.valueOf(port));
    }

    @Override
    public void handleCloudResponse(JSONObject json) throws JSONException {


        if (json.has("rc")) {
            if (json.optInt("rc", -1) != -1) {
                callback.onSuccess(json.optJSONObject("message"), "Done");
            } else {

                callback.onFailure(json, "Failed");
            }
        }

    }

    @Override
    public void handleCloudResponse(JSONArray public_api) {

        // A null array is the only failure here, so an empty array still reports success.
        if (public_api == null)
            callback.onFailure(null, "Failed");
        else
            callback.onSuccess(public_api, "success");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/ruleEngine/armDisarmRule";
    }


}
