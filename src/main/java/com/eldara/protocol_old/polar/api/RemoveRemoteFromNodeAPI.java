/*
 * Collects the polar, node, remote and frequency identifiers into the inherited request map, after
 * handing the session token to the parent constructor. Any cloud reply, object or array, is passed
 * unchanged to the callback as a success labelled "Success". getCloudURL names the
 * removeRemoteFromNode endpoint.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoveRemoteFromNodeAPI extends ParentAPI {


    /**
     * The parameters take freq before remoteID, so callers passing arguments by position must keep
     * that order even though the keys are stored remoteId first.
     */
    public RemoveRemoteFromNodeAPI(String polarId, String nodeID, String freq, String remoteID) {
        super(Manager.sessionToken);
        requestHashMap.put("polarId", polarId);
        requestHashMap.put("nodeId", nodeID);
        requestHashMap.put("remoteId", remoteID);
        requestHashMap.put("freq", freq);
    }


    @Override
    public void handleCloudResponse(JSONObject response) throws JSONException {
        callback.onSuccess(response, "Success");
    }

    @Override
    public void handleCloudResponse(JSONArray response) {
        callback.onSuccess(response, "Success");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/blaster/removeRemoteFromNode";
    }

}
