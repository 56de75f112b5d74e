/*
 * Sends a TEST call for a node through its pipe address over UDP and reports any reply as success
 * without reading it. The cloud request and URL are null, so the command works only on the local
 * path.
 */
package com.eldara.protocol_old.polar.commands;

import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.protocol_old.common.Device;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EldaraPolarTestCommand extends DeviceCommandInterface
{
    String nodeId;
    String pipeAdd;

    public EldaraPolarTestCommand(Device device, String nodeid,String pipeid)
    {
        super(device);
        this.nodeId = nodeid;
        this.pipeAdd = pipeid;
    }


    @Override
    public JSONObject requestJSONForUdp() {

            JSONObject obj = new JSONObject();
            try
            {
                // The call carries only the pipe address and node id given to the constructor.
                obj.put("call", "TEST");
                obj.put("pipeAddr", this.pipeAdd);
                obj.put("nodeId", this.nodeId);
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

        // The reply content is passed on unchecked.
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
