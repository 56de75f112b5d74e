/*
 * Sends the request that detaches a node from a polar device, given both ids and the session token
 * held by Manager. Any reply, object or array, is passed unchanged to onSuccess with the tag
 * "Success", and nothing in it is checked.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoveNodeFromPolarAPI extends ParentAPI {
    public RemoveNodeFromPolarAPI(String polarId, String nodeId) {

        super(Manager.sessionToken);
        requestHashMap.put("polarId", polarId);
        requestHashMap.put("nodeId", nodeId);
    }

    @Override
    public void handleCloudResponse(JSONObject jsonObject) throws JSONException {
        callback.onSuccess(jsonObject, "Success");
    }

    @Override
    public void handleCloudResponse(JSONArray jsonArray) {
        callback.onSuccess(jsonArray, "Success");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.7/blaster/removeNodeFromPolar";
    }
}
