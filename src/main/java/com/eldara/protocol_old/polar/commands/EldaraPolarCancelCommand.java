/*
 * Builds the UDP request that cancels a learning session in progress, using the fixed cancelId
 * "$C". This command has no cloud route: getCloudURL and requestJSONForCloud both return null.
 * Every UDP reply is logged and reported as success.
 */
package com.eldara.protocol_old.polar.commands;

import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.protocol_old.common.Device;
import com.eldara.utilities_old.LogHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EldaraPolarCancelCommand extends DeviceCommandInterface {
    String nodeId;
    String pipeAdd;

    public EldaraPolarCancelCommand(Device device) {
        super(device);
    }


    @Override
    public JSONObject requestJSONForUdp() {
        JSONObject request = new JSONObject();
        try {
            request.put("call", "cancelLrn");
            request.put("cancelId", "$C");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    @Override
    public String getCloudURL() {
        return null;
    }

    @Override
    public HashMap<String, String> requestJSONForCloud() {
        return null;
    }

    @Override
    public void handleUdpResponse(JSONObject response) {
        LogHelper.i("cancel ", "result is " + response.toString());
        // The reply content is not checked, so a refusal from the device still reaches onSuccess.
        this.callback.onSuccess(response, "Success");
    }

    @Override
    public void handleCloudResponse(JSONObject cloudResponse) {

    }
}
