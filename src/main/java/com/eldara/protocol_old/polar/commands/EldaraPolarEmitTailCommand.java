/*
 * Builds the last data packet of a multi-packet IR transfer and follows the two replies it
 * produces. Its packet id is the packet count minus one, and its size is taken from the code's
 * length, not from the pack_size argument. The first reply must carry rc "2" and only lets the
 * command wait for the second. The second must carry rc "1" with res "1" or empty to report
 * success. Every other reply reports failure, and the cloud request is an empty map.
 */
package com.eldara.protocol_old.polar.commands;

import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.protocol_old.polar.EldaraPolar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EldaraPolarEmitTailCommand extends DeviceCommandInterface
{
    private String code = "";
    private String nodeId = "";

    int packSize=0;
    int packNum = 0;
    int packId=0;
    private String nbytes = "";

    public EldaraPolarEmitTailCommand(EldaraPolar device,String nodeId,int pack_size,int packnum,String code,String nbytes){
        super(device);
        this.code  = code;
        this.nodeId = nodeId;

        this.packNum = packnum;
        this.packSize = pack_size;
        // Ids count from zero, so with packnum 4 the tail uses id 3.
        this.packId = packnum-1;
        this.nbytes = nbytes;

        // Two replies are expected, and each uses the timeout at its position in this list: 3000
        // for the first, 5000 for the second.
        ArrayList<Integer> reply_timeout = new ArrayList<>();
        //For Recv
        reply_timeout.add(3000);
        //For Send
        reply_timeout.add(5000);
        setMultipleReplies(2,reply_timeout);
    }

    @Override
    public JSONObject requestJSONForUdp() {
        JSONObject obj = new JSONObject();
        try
        {
            // Making udp Packet

            if(!nodeId.equals(""))
            {
                obj.put("call", "MPACK");
                obj.put("PACKNUM", packNum);
                obj.put("PACKID", packId);
                // The size sent is the length of the code string, so the stored packSize never
                // reaches the packet. For example, code "0A1B" gives PACK_SIZE 4.
                obj.put("PACK_SIZE", code.length());
                obj.put("nodeId", nodeId);
                obj.put("pipeAddr",nodeId);
                obj.put("DATA", code);
                obj.put("scall","IRDA");
                if(!this.nbytes.isEmpty())
                {
                    obj.put("nBytes",this.nbytes);
                }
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
        HashMap<String, String> requestJSON = new HashMap<>();
        return requestJSON;
    }

    @Override
    public void handleUdpResponse(JSONObject reply) {

        // The counter is raised before branching, so the first reply sees 1 and every later reply
        // takes the else branch.
        replyCount+=1;
        if(replyCount == 1)
        {
            String status = reply.optString("rc","");
            // rc "2" on the first reply fires no callback, which leaves the command open for the
            // second reply.
            if(status.equals("2"))
            {

            }
            else
            {
                callback.onFailure(reply,"Something went wrong in last packet");
            }
        }
        else
        {
            // The default "-1" makes a second reply without rc fail.
            String status = reply.optString("rc","-1");
            if(status.equals("1"))
            {
                //Sending
                String result = reply.optString("res","");
                // An empty res counts as success, the same as "1".
                if(result.equals("1")||result.equals(""))
                {
                    callback.onSuccess(reply,"All Goood");
                }
                else
                {
                    callback.onFailure(reply,"Something went wrong in sending");
                }
            }
            else
            {
                callback.onFailure(reply,"Something went wrong in last packet");
            }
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
