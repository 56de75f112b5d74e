/*
 * Sends a DISC discovery request over UDP and passes each reply, unparsed, to the callback as a
 * success. The cloud handler does the same with its response, although getCloudURL and
 * requestJSONForCloud both return null. The constructor calls setMultipleReplies(2, [3000,
 * 10000]), in the same pattern as EldaraPolarCompressedCommand, which uses 3000 and 7000.
 */
package com.eldara.protocol_old.polar.commands;

import android.util.Log;

import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.protocol_old.common.Device;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EldaraPolarDiscoveryCommand extends DeviceCommandInterface {
    public EldaraPolarDiscoveryCommand(Device device) {
        super(device);
        ArrayList<Integer> replies = new ArrayList<>();
        replies.add(3000);
        replies.add(10000);
        setMultipleReplies(2, replies);
    }

    @Override
    public JSONObject requestJSONForUdp() {
        JSONObject request = new JSONObject();
        try {
            request.put("call", "DISC");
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
        // Success is reported before the log line, and no field of the response is checked.
        this.callback.onSuccess(response,"Success");
        Log.d("PolarDiscovery", "handleUdpResponse: "+ response.toString());
    }


    @Override
    public void handleCloudResponse(JSONObject cloudResponse) {
        this.callback.onSuccess(cloudResponse,"Success");
    }
}
