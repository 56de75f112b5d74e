/*
 * Fetches the cycling rules of one room and routes the result to the callback. A non-null reply
 * goes to onSuccess, while a null reply or a reported failure goes to onFailure.
 */
package com.eldara.protocol_old.polar.api;

import android.support.annotation.NonNull;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetEnergySavingRuleAPI extends ParentAPI {

    public GetEnergySavingRuleAPI(String roomId) {
        super(Manager.sessionToken);
        requestHashMap.put("roomId", roomId);
    }

    @Override
    public HashMap<String, String> getHashMap() {
        return requestHashMap;
    }

    @Override
    public void handleCloudResponse(JSONObject jsonObject) {
        if (jsonObject == null) {
            callback.onFailure(null, "Failed");
        } else {
            callback.onSuccess(jsonObject, "success");
        }
    }

    @Override
    public void handleCloudResponse(JSONArray jsonArray) {
        if (jsonArray == null) {
            callback.onFailure(null, "Failed");
        } else {
            callback.onSuccess(jsonArray, "success");
        }
    }

    @Override
    public void handleFailure(@NonNull Object err) {
        super.handleFailure(err);
        callback.onFailure(err, "fail");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.7/cycling/getCyclingRules";
    }
}
