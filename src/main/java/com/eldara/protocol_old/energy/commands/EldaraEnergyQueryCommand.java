/*
 * Query command for energy devices that works only over UDP. It sends a request whose call is
 * query and passes the reply unchanged to the callback with Success. On the cloud side it supplies
 * no request map and no URL, and it ignores any response.
 */
package com.eldara.protocol_old.energy.commands;

import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.protocol_old.common.Device;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EldaraEnergyQueryCommand extends DeviceCommandInterface {
    public EldaraEnergyQueryCommand(Device device) {
        super(device);
    }


    @Override
    public JSONObject requestJSONForUdp() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("call", "query");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void handleUdpResponse(JSONObject deviceResponseJSON) {
        // The reply is not checked for an error field, so every UDP response counts as a success.
        callback.onSuccess(deviceResponseJSON,"Success");
    }

    @Override
    public HashMap<String, String> requestJSONForCloud() {
        return null;
    }

    @Override
    public void handleCloudResponse(JSONObject JSONResponse) {

    }

    @Override
    public String getCloudURL() {
        return null;
    }
}
