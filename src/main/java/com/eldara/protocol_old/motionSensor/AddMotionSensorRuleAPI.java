/*
 * Asks the cloud rule engine to insert a motion-sensor rule. The constructor fills the inherited
 * request map, and the JSON reply is turned into a callback. Any rc other than -1 succeeds with
 * the message object, while an rc of -1 fails with the whole reply.
 */
package com.eldara.protocol_old.motionSensor;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;
import com.eldara.protocol_old.room.Room;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddMotionSensorRuleAPI extends ParentAPI {

    public AddMotionSensorRuleAPI(Room room, String deviceId, String constraint, String actionId, String actionType, int portState, String port) {
        super(Manager.sessionToken);
        requestHashMap.put("deviceId", deviceId);
        requestHashMap.put("constraints", constraint);
        requestHashMap.put("actionId", actionId);
        requestHashMap.put("actionType", actionType);
        // The int is sent as decimal text, e.g. 1 becomes "1".
        requestHashMap.put("portState", portState + "");
        requestHashMap.put("port", port);


    }

    @Override
    public void handleCloudResponse(JSONObject json) {


        // A null reply, or one without rc, fires neither callback.
        if (null != json && json.has("rc")) {
            if (json.optInt("rc", -1) != -1) {
                callback.onSuccess(json.optJSONObject("message"), "Done");
            } else {

                callback.onFailure(json, "Failed");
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
