/*
 * Sends the request that stops a cycling rule, identified by cyclingId, in a given room. It uses a
 * caller-supplied session token rather than the one held by Manager. Object and array replies both
 * go to onSuccess unchanged.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisableCyclingRuleAPI extends ParentAPI {

    public DisableCyclingRuleAPI(String sessionToken, String _id, String roomId) {
        super(sessionToken);
        requestHashMap.put("cyclingId", _id);
        requestHashMap.put("roomId", roomId);
    }

    @Override
    public void handleCloudResponse(JSONObject jsonObject) throws JSONException {
        callback.onSuccess(jsonObject, "success");
    }

    @Override
    public void handleCloudResponse(JSONArray jsonArray) {
        callback.onSuccess(jsonArray, "success");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.7/cycling/stopCycling";
    }
}
