/*
 * Requests the motion-sensor rules for one device port from the cloud; an object response reports
 * success for any rc other than -1, and an array response is ignored.
 */
package com.eldara.protocol_old.basic.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMotionSensorRulesAPI extends ParentAPI {
    public GetMotionSensorRulesAPI(String deviceId, int port) {
        super(Manager.sessionToken);
        requestHashMap.put("deviceId", deviceId);
        requestHashMap.put("port", String.valueOf(port));
    }

    @Override
    public void handleCloudResponse(JSONObject response) {
        // A null response or one without rc gets no callback; a non-numeric rc reads as -1 and
        // reports failure.
        if (response != null && response.has("rc")) {
            int rc = response.optInt("rc", -1);
            if (rc != -1) {
                callback.onSuccess(response, "Done");
            } else {
                callback.onFailure(response, "Failed");
            }

        }
    }

    @Override
    public void handleCloudResponse(JSONArray response) {

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/ruleEngine/getRules";
    }
}
