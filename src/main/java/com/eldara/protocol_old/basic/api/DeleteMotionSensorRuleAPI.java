/*
 * Asks the cloud to delete one motion-sensor rule by id; an object response reports success for
 * any rc except -1, and any non-null array response reports success.
 */
package com.eldara.protocol_old.basic.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteMotionSensorRuleAPI extends ParentAPI {

    public DeleteMotionSensorRuleAPI(String ruleID) {
        super(Manager.sessionToken);
        requestHashMap.put("ruleId", ruleID);
    }

    @Override
    public void handleCloudResponse(JSONObject response) {
        // A null response or one without rc triggers no callback at all; a non-numeric rc reads as
        // -1 and reports failure.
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
        if (response != null) {
            callback.onSuccess(response, "Done");
        }
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/ruleEngine/deleteRule";
    }
}
