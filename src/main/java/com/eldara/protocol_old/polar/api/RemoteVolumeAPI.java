/*
 * Sends a volume change for a remote on a node, passing the delta string unchanged as volumeDelta
 * and adding nBytes only when it is non-empty. Any reply carrying rc, whatever its value, is
 * reported as success. A reply without rc goes to onFailure, and an array reply fires no callback.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteVolumeAPI extends ParentAPI {
    public RemoteVolumeAPI(String volume, String node_id, String remote_name, String device_id, String nBytes) {
        super(Manager.sessionToken);
        requestHashMap.put("volumeDelta", volume);
        requestHashMap.put("node_id", node_id);
        requestHashMap.put("remoteName", remote_name);
        requestHashMap.put("deviceId", device_id);
        // nBytes must not be null, since isEmpty is called on it.
        if(!nBytes.isEmpty())
            requestHashMap.put("nBytes", nBytes);
    }

    @Override
    public void handleCloudResponse(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.optString("rc", "").equals("")) {
            callback.onSuccess(jsonObject, "Done");
        } else {
            callback.onFailure(jsonObject, "Failed");
        }
    }

    @Override
    public void handleCloudResponse(JSONArray jsonArray) {

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.7/command/executeVolumeDeltaCommand";
    }
}
