/*
 * Builds the request that adds or edits an energy-saving cycling rule for a room, either from a
 * rule JSON object or from separate numeric fields. Both constructors fill the same keys in the
 * inherited request map and set isEdit. isEdit decides both whether cyclingId is sent and which
 * endpoint getCloudURL returns. Replies are passed on as success without inspection.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrEditEnergySavingRuleAPI extends ParentAPI {
    boolean isEdit = false;

    /**
     * Reads the rule's fields with optString, so a missing field is sent as an empty string. An
     * endTime of 1800 is sent as "1800".
     */
    public AddOrEditEnergySavingRuleAPI(String sessionToken, int endTime, JSONObject rule, String roomId, boolean isEdit) {
        super(sessionToken);

        requestHashMap.put("endTime", "" + endTime);
        // The rule must hold a devices array. optJSONArray returns null when the array is absent,
        // and toString would then throw.
        requestHashMap.put("devices", rule.optJSONArray("devices").toString());
        requestHashMap.put("onCycleTime", "" + rule.optString("onCycleTime", ""));
        requestHashMap.put("offCycleTime", "" + rule.optString("offCycleTime", ""));
        requestHashMap.put("preferredTemperature", "" + rule.optString("preferredTemperature", ""));
        requestHashMap.put("offCycleStrategy", "" + rule.optString("offCycleStrategy", ""));
        requestHashMap.put("strategy", "" + rule.optString("strategy", ""));

        this.isEdit = isEdit;
        // Only an edit names the rule to change, taken from the rule's _id; an add leaves
        // cyclingId out of the request.
        if (isEdit) {
            requestHashMap.put("cyclingId", rule.optString("_id", ""));
        }
        requestHashMap.put("roomId", roomId);
        requestHashMap.put("fanOnTime", "" + rule.optString("fanOnTime", ""));
    }


    /**
     * Fills the same keys as the other constructor, but each number is sent as decimal text, so an
     * offCycleTime of 300 becomes "300". cyclingId is used only when isEdit is true.
     */
    public AddOrEditEnergySavingRuleAPI(String sessionToken, int end_time,
                                        JSONArray devices,
                                        int onCycleTime,
                                        int offCycleTime,
                                        int ppedTemperature, int startegy,
                                        int offCycleStrategy,
                                        String roomId,
                                        boolean isEdit,
                                        String cyclingId,
                                        int fanOnTime
    ) {
        super(sessionToken);
        requestHashMap.put("endTime", "" + end_time);
        requestHashMap.put("devices", devices.toString());
        requestHashMap.put("onCycleTime", "" + onCycleTime);
        requestHashMap.put("offCycleTime", "" + offCycleTime);
        requestHashMap.put("preferredTemperature", "" + ppedTemperature);
        requestHashMap.put("offCycleStrategy", "" + offCycleStrategy);
        requestHashMap.put("strategy", "" + startegy);
        this.isEdit = isEdit;
        if (isEdit) {
            requestHashMap.put("cyclingId", cyclingId);
        }
        requestHashMap.put("roomId", roomId);
        requestHashMap.put("fanOnTime", "" + fanOnTime);
    }

    @Override
    public String getCloudURL() {
        if (isEdit) {
            return "https://203.0.113.7/cycling/editCyclingRule";
        }
        return "https://203.0.113.7/cycling/addRule";
    }

    @Override
    public void handleCloudResponse(JSONObject jsonObject) throws JSONException {
        callback.onSuccess(jsonObject, "success");
    }

    @Override
    public void handleCloudResponse(JSONArray jsonArray) {
        callback.onSuccess(jsonArray, "success");
    }
}
