/*
 * Builds the request that deletes favorite channels from a remote, sending each channel's number
 * and name as a JSON array string. Every reply is reported as success with the tag "success".
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;
import com.eldara.protocol_old.polar.PolarRemoteChannel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteFavoriteChannelAPI extends ParentAPI {
    public DeleteFavoriteChannelAPI(String deviceId, String nodeId, String remoteId, ArrayList<PolarRemoteChannel> channels) {
        super(Manager.sessionToken);
        requestHashMap.put("deviceId", deviceId);
        requestHashMap.put("nodeId", nodeId);
        requestHashMap.put("remoteId", remoteId);
        // Channel numbers are parsed to integers, so "12" is sent as 12.
        JSONArray array = new JSONArray();
        for (int i = 0; i < channels.size(); i++) {
            JSONObject channel = new JSONObject();
            // Only JSONException is caught here, and it drops just that channel. A non-numeric
            // number throws NumberFormatException out of the constructor, so no request object is
            // created.
            try {
                channel.put("channelNumber", Integer.parseInt(channels.get(i).getNumber()));
                channel.put("channelName", channels.get(i).getName());
                array.put(channel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        requestHashMap.put("channelData", array.toString());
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
        return "https://203.0.113.7/blaster/deleteChannelData";
    }
}
