/*
 * Collects the polar, node, remote and frequency identifiers under the session token for the
 * replaceNodeRemoteInPolar endpoint. Object and array replies alike go straight to the callback as
 * a success with the message "Success", and their content is not checked.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplaceNodeRemoteInPolarAPI extends ParentAPI {


    /**
     * The argument order is polarId, nodeID, freq, remoteID, matching RemoveRemoteFromNodeAPI, so
     * the two requests can be built from the same values.
     */
    public ReplaceNodeRemoteInPolarAPI(String polarId, String nodeID, String freq, String remoteID) {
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
        return "https://203.0.113.10/blaster/replaceNodeRemoteInPolar";
    }

}
