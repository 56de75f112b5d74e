/*
 * Builds the request that saves a remote's favorite channel list together with its service
 * provider name and area, and relays the cloud reply. The constructor fills the inherited request
 * map and records isEdit. getCloudURL later reads isEdit to choose between the edit endpoint and
 * the add endpoint.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;
import com.eldara.protocol_old.polar.PolarRemoteChannel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFavoriteChannelAPI extends ParentAPI{
    /**
     * Set once by the constructor. False selects the add endpoint and true selects the edit
     * endpoint.
     */
    boolean isEdit = false;
    public AddFavoriteChannelAPI(String deviceId, String nodeId,
                                 String remote_id,
                                 ArrayList<PolarRemoteChannel> channelsArray
                                  ,String proviederName, String providerArea, boolean isEdit){
        super(Manager.sessionToken);
        requestHashMap.put("deviceId", deviceId);
        requestHashMap.put("nodeId", nodeId);
        requestHashMap.put("remoteId",remote_id);
        // Each channel becomes an object with an integer channelNumber and its name, e.g. number
        // "7" and name "News" give {"channelNumber":7,"channelName":"News"}. The whole array is
        // then sent as one JSON string.
        JSONArray channels = new JSONArray();
        for(int i=0;i<channelsArray.size();i++){
            JSONObject channel= new JSONObject();
            try {
                // A non-numeric channel number throws NumberFormatException. It is caught
                // like a JSONException, and either one drops just that channel.
                channel.put("channelNumber",Integer.parseInt(channelsArray.get(i).getNumber()));
                channel.put("channelName",channelsArray.get(i).getName());
                channels.put(channel);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        requestHashMap.put("channelData",channels.toString());
        requestHashMap.put("providerName",proviederName);
        requestHashMap.put("providerArea",providerArea);
        this.isEdit = isEdit;
    }

    @Override
    public void handleCloudResponse(JSONObject jsonObject) throws JSONException {
        // Both overloads report success with the raw reply and the tag "success"; no field of the
        // reply is checked.
        callback.onSuccess(jsonObject,"success");
    }

    @Override
    public void handleCloudResponse(JSONArray jsonArray) {
        callback.onSuccess(jsonArray,"success");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.7/" +(isEdit?"blaster/editServiceProviderDetails":"blaster/addServiceProviderDetails");
    }
}
