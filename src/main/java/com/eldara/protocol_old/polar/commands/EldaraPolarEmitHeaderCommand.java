/*
 * Builds the header packet that opens a multi-packet IR transfer to a node. PACKID is always 0,
 * and DATASIZE carries the total data size next to the packet count and packet size. Only the UDP
 * path is built, and the cloud request is null. A reply counts as success when res is "1" or
 * empty, and as failure when res is missing or holds anything else.
 */
package com.eldara.protocol_old.polar.commands;

import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.protocol_old.polar.EldaraPolar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EldaraPolarEmitHeaderCommand extends DeviceCommandInterface
{
    int packNum = 0;
    int packSize = 0;
    int dataSize = 0;
    String nbytes = "";
    String nodeId;

    public EldaraPolarEmitHeaderCommand(EldaraPolar device,String nodeId,int pack_num,int datasize,int pack_size,String nbytes){
        super(device);
        this.dataSize = datasize;
        this.packSize = pack_size;
        this.packNum = pack_num;
        this.nbytes = nbytes;
        this.nodeId = nodeId;


        // One reply is expected, with a timeout of 3000.
        ArrayList<Integer> reply_timeout = new ArrayList<>();
        reply_timeout.add(3000);

        setReplyTimeout(reply_timeout);
    }

    @Override
    public JSONObject requestJSONForUdp() {
        JSONObject obj = new JSONObject();
        try
        {
            // Making udp Packet

            obj.put("call", "MPACK");
            obj.put("PACKNUM", packNum);
            // The header always uses id 0, while the tail packet uses the packet count minus one.
            obj.put("PACKID", 0);
            obj.put("DATASIZE", dataSize);
            obj.put("PACK_SIZE",packSize);
            obj.put("nodeId",nodeId);
            obj.put("pipeAddr",nodeId);
            obj.put("scall","IRDA");
            if(!nbytes.isEmpty())
            {
                obj.put("nBytes",nbytes);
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
        //{"call":"MPACK","res":""}
        if(response.has("res"))
        {
            // An empty res is accepted as success, as in the sample reply above. Only a missing
            // res key or another value leads to failure.
            String status = response.optString("res","");
            if(status.equals("1") || status.equals(""))
            {
                callback.onSuccess(response,"Executed");
            }
            else
            {
                callback.onFailure(response,"Failed");
            }
        }
        else
        {
            callback.onFailure(response,"Failed");
        }
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/commands";

    }

    @Override
    public void handleCloudResponse(JSONObject response) {
            // Any cloud reply is reported as success without being read.
            callback.onSuccess("POlar Emit Command","Success");
    }
}
