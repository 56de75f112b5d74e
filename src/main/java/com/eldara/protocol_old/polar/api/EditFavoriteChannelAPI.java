/*
 * Builds the request that replaces the channel list of an existing service provider entry, named
 * by its serviceProviderDetailsId, for one remote on a node. Channels are serialized to a JSON
 * array string, and every reply is reported as success.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;
import com.eldara.protocol_old.polar.PolarRemoteChannel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditFavoriteChannelAPI extends ParentAPI{
    public EditFavoriteChannelAPI(String deviceId, String nodeId,
                                 String remote_id,
                                 ArrayList<PolarRemoteChannel> channelsArray,
                                  String providerId){
        super(Manager.sessionToken);
        requestHashMap.put("deviceId", deviceId);
        requestHashMap.put("nodeId", nodeId);
        requestHashMap.put("remoteId",remote_id);
        // Each channel becomes {"channelNumber": int, "channelName": name}, in the order of the
        // input list.
        JSONArray channels = new JSONArray();
        for(int i=0;i<channelsArray.size();i++){
            JSONObject channel= new JSONObject();
            // Only JSONException is caught here. A non-numeric number such as "A1" throws
            // NumberFormatException out of the constructor.
            try {
                channel.put("channelNumber",Integer.parseInt(channelsArray.get(i).getNumber()));
                channel.put("channelName",channelsArray.get(i).getName());
                channels.put(channel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        requestHashMap.put("channelData",channels.toString());
        // No provider name or area is sent; the id alone selects the entry to change.
        requestHashMap.put("serviceProviderDetailsId",providerId);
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
        return "https://203.0.113.7/blaster/editServiceProviderDetails";
    }
}
