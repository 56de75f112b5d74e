/*
 * Sends a command that tunes a remote on a node to a channel by number, optionally with an nBytes
 * value. Success is decided by whether rc is present in the reply.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteChannelAPI extends ParentAPI {
    public RemoteChannelAPI(String channel_num, String node_id, String remote_name, String device_id,
                            String nBytes) {
        super(Manager.sessionToken);
        requestHashMap.put("channelNumber", channel_num);
        requestHashMap.put("node_id", node_id);
        requestHashMap.put("remoteName", remote_name);
        requestHashMap.put("deviceId", device_id);
        // nBytes must not be null, since isEmpty is called on it; an empty string leaves the key
        // out.
        if(!nBytes.isEmpty())
            requestHashMap.put("nBytes", nBytes);
    }

    @Override
    public void handleCloudResponse(JSONObject jsonObject) throws JSONException {
        // Any rc value counts as success, because optString turns 0 or -1 into "0" or "-1". Only a
        // missing rc gives the empty default and so calls onFailure.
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
        return "https://203.0.113.7/command/setChannelByNumber";
    }
}
