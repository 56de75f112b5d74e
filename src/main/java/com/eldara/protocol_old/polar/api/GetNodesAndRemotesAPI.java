/*
 * Builds a request holding polarId, nodeId and freq under the session token held by Manager. Any
 * reply, object or array, goes straight to onSuccess with the tag "Success". The two overloads
 * differ only in the type passed along.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNodesAndRemotesAPI extends ParentAPI {
    public GetNodesAndRemotesAPI(String polarId, String node, String freq,String remoteId) {
        super(Manager.sessionToken);
        requestHashMap.put("polarId", polarId);
        requestHashMap.put("nodeId", node);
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
