/*
 * Builds a cloud request that sets a motion-sensor switch's armed flag, sending device id, port,
 * both state values and armed as strings with a fixed invoker marker; only an object response with
 * rc equal to 1 reports success.
 */
package com.eldara.protocol_old.basic.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArmDisarmMotionSensorAPI extends ParentAPI {

    boolean armed;
    String deviceId;
    int port;

    public ArmDisarmMotionSensorAPI(String deviceId, int port, int state1, int state2, boolean armed) {
        super(Manager.sessionToken);
        this.deviceId = deviceId;
        this.port = port;
        this.armed = armed;

        requestHashMap.put("deviceId", deviceId);
        requestHashMap.put("port", port + "");
        requestHashMap.put("state1", state1 + "");
        requestHashMap.put("state2", state2 + "");
        requestHashMap.put("armed", armed + "");
        requestHashMap.put("invokerIndentifier", "MotionSensor");
    }

    @Override
    public void handleCloudResponse(JSONObject response) {
        // A missing or non-numeric rc reads as -1 and, like any value but 1, reports failure.
        int rc = response.optInt("rc", -1);
        if (rc == 1) {
            callback.onSuccess(response, "Done");
        } else {
            callback.onFailure(response, "Error");
        }
    }

    /**
     * Array responses trigger no callback.
     */
    @Override
    public void handleCloudResponse(JSONArray response) {

    }


    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/ruleEngine/armDisarmRule";
    }
}
