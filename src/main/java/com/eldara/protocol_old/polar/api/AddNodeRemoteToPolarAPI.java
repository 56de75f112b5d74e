/*
 * Sends a request that attaches a node and a remote to a polar device, with the frequency string,
 * using the session token held by Manager. Every reply, object or array, goes to onSuccess
 * unchanged with the tag "Success".
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNodeRemoteToPolarAPI extends ParentAPI {
    public AddNodeRemoteToPolarAPI(String polarId, String node, String freq, String remoteId) {
        super(Manager.sessionToken);
        requestHashMap.put("polarId", polarId);
        requestHashMap.put("nodeId", node);
        requestHashMap.put("remoteId", remoteId);
        // All four values are stored as given; none is checked for null or empty.
        requestHashMap.put("freq", freq);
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
        return "https://203.0.113.7/blaster/addNodeRemoteToPolar";
    }
}
