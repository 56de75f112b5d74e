/*
 * Sets the radio channel with an STCH call over UDP. The channel is sent as a string, and any
 * value below 75 is raised to 75. Every reply is reported as success, and there is no cloud path.
 */
package com.eldara.protocol_old.polar.commands;

import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.protocol_old.common.Device;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EldaraPolarSetChannelCommand extends DeviceCommandInterface
{
    int channel=0;
    public EldaraPolarSetChannelCommand(Device device,int channel){
        super(device);
        this.channel = channel;
    }

    @Override
    public JSONObject requestJSONForUdp() {
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("call", "STCH");
            // Lower-bound clamp: channel 40 is sent as "75" and channel 80 as "80". No upper bound
            // is applied here.
            if(channel < 75)
            {
                obj.put("CHNL", "75");
            }
            else
            {
                obj.put("CHNL", channel + "");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public HashMap<String, String> requestJSONForCloud() {
        return null;
    }

    @Override
    public void handleUdpResponse(JSONObject response) {
        callback.onSuccess(response,"Success");

    }

    @Override
    public String getCloudURL() {
        return null;
    }

    @Override
    public void handleCloudResponse(JSONObject response) {

    }
}
