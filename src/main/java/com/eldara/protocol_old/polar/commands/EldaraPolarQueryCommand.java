/*
 * Sends a bare query call over UDP and passes whatever reply arrives to the success callback. The
 * cloud request and URL are null, and cloud replies are ignored.
 */
package com.eldara.protocol_old.polar.commands;

import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.protocol_old.common.Device;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EldaraPolarQueryCommand extends DeviceCommandInterface
{
    public EldaraPolarQueryCommand(Device device)
    {
        super(device);
    }

    @Override
    public JSONObject requestJSONForUdp() {
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("call", "query");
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
    public void handleUdpResponse(JSONObject response)
    {
        // No field of the reply is checked, so even an error reply reaches onSuccess.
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
