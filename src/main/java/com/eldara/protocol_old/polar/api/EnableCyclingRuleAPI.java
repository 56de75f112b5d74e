/*
 * Sends the request that turns a cycling rule back on, naming it by its id under the key
 * cyclingId, with the session token passed in by the caller. Every reply, object or array, is
 * relayed to onSuccess with the tag "success".
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnableCyclingRuleAPI extends ParentAPI {
    public EnableCyclingRuleAPI(String sessionToken,String _id) {
        super(sessionToken);
        requestHashMap.put("cyclingId",_id);
    }

    @Override
    public void handleCloudResponse(JSONObject jsonObject) throws JSONException {
        callback.onSuccess(jsonObject,"success");
    }

    @Override
    public void handleCloudResponse(JSONArray jsonArray) {
        callback.onSuccess(jsonArray,"success");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.7/cycling/enableCyclingRule";
    }
}
