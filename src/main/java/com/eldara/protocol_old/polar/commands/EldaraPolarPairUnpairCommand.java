/*
 * Sends a pair or unpair call for a node through a given pipe address, and keeps the local node
 * list of an EldaraPolar in step. Unpairing deletes the node locally in the constructor. Pairing
 * writes the node only after a reply with res "1", using the node id that reply returns. The
 * callback always reports success, whatever the reply holds. Only the UDP path exists, and the
 * cloud request and URL are null.
 */
package com.eldara.protocol_old.polar.commands;

import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.protocol_old.CRUDObject;
import com.eldara.protocol_old.CRUDOperation;
import com.eldara.protocol_old.SyncSource;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.Node;
import com.eldara.protocol_old.polar.EldaraPolar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EldaraPolarPairUnpairCommand extends DeviceCommandInterface
{
    String nodeId;
    String action;
    String pipeAdd;

    public EldaraPolarPairUnpairCommand(Device device,String nodeid, String action,String pipeAdd)
    {
        super(device);
        this.nodeId = nodeid;
        this.action = action;
        this.pipeAdd = pipeAdd;
        // On UNPR the node is deleted locally as soon as the command is built, before any reply.
        // The device must then be a EldaraPolar, or the cast throws.
        if(action.equals("UNPR"))
        {
            EldaraPolar polar = (EldaraPolar) device;
            polar.sync(SyncSource.SOURCE.offline,new CRUDObject(CRUDOperation.OPERATION.delete,new Node(this.nodeId)));
        }
    }


    @Override
    public JSONObject requestJSONForUdp() {

        JSONObject obj = new JSONObject();
        try
        {
            // The action string is sent as the call name as it stands. Only "PAIR" and "UNPR" get
            // local sync handling.
            obj.put("call", this.action);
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

        //{"res":"1","nodeId":"D1:D2:C1:C2:B1"}
        if(this.device instanceof EldaraPolar)
        {
            // A device that is not an EldaraPolar skips the local sync but still reaches the
            // success callback below.
            EldaraPolar polar = (EldaraPolar) this.device;
            if(response.optString("res","").equals("1"))
            {
                //Sucess
                if(this.action.equals("PAIR"))
                {
                    // The node id comes from the reply, not from the field set at construction.
                    // optString returns "" when the key is absent.
                    polar.sync(SyncSource.SOURCE.offline,new CRUDObject(CRUDOperation.OPERATION.write,new Node(response.optString("nodeId"))));
                }
            }
        }
        // Reached for every reply, including a res other than "1", so no failure is ever reported
        // through the callback.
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
