/*
 * Asks the rule engine to delete one rule, whose id travels as ruleId in the inherited request
 * map. An object reply whose rc is not -1 reports success with its message object, and rc -1
 * reports failure with the whole reply. An array reply is ignored.
 */
package com.eldara.protocol_old.motionSensor;

import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteRuleAPI extends ParentAPI {
    String ruleId;

    public DeleteRuleAPI(String t, String ruleId) {
        super(t);
        requestHashMap.put("ruleId", ruleId);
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


    }

    @Override
    public String getCloudURL() {
        return "ruleEngine/deleteRule";
    }


}
