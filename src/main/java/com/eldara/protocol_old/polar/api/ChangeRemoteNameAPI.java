/*
 * Sends a rename for one remote on a node of a device and maps the cloud's rc code to the success
 * or failure callback. Array replies always count as success.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeRemoteNameAPI extends ParentAPI {
    public ChangeRemoteNameAPI(String deviceId, String nodeId, String name, String remoteId) {
        super(Manager.sessionToken);
        requestHashMap.put("deviceId", deviceId);
        requestHashMap.put("nodeId", nodeId);
        requestHashMap.put("remoteId", remoteId);
        requestHashMap.put("name", name);
    }

    @Override
    public void handleCloudResponse(JSONObject jsonObject) throws JSONException {
        // A null reply, or one without rc, returns without any callback.
        if (jsonObject == null || !jsonObject.has("rc")) return;
        // optInt also yields -1 when rc is not numeric. So rc 0 calls onSuccess with "0", while rc
        // -1 or "abc" calls onFailure with "-1".
        int code = jsonObject.optInt("rc", -1);
        if (code != -1) {
            callback.onSuccess(jsonObject, String.valueOf(code));
        } else {
            callback.onFailure(jsonObject, String.valueOf(code));
        }
    }

    @Override
    public void handleCloudResponse(JSONArray jsonArray) {
        callback.onSuccess(jsonArray, "Success");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.7/blaster/renameRemote";
    }
}
