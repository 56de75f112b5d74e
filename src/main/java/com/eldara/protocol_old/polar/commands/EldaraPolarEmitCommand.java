/*
 * Builds one data packet of a multi-packet IR transfer to a node as a UDP JSON message, and also
 * builds an IR emit request for a cloud endpoint. The seven-argument constructor carries the
 * packet number, id and size for the local path. The five-argument one zeroes those values and
 * adds the frequency that the cloud fields use. Both request builders branch on whether a node id
 * is set. A UDP reply succeeds only when res is "1", while any cloud reply is reported as success.
 */
package com.eldara.protocol_old.polar.commands;

import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.polar.EldaraPolar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EldaraPolarEmitCommand extends DeviceCommandInterface
{
    private String code = "";
    private String nodeId = "";

    int packSize=0;
    int packNum=0;
    int packId=0;
    private String nbytes = "";

    /**
     * Set only by the five-argument constructor. The seven-argument one leaves it null, and the
     * cloud request then sends that null as Freq and inside IRDATA.
     */
    String frequency;



    public EldaraPolarEmitCommand(EldaraPolar device,int pack_size,String nodeid,int packnum,int packid,String code,String nBytes){
        super(device);
        this.code  = code;
        this.nodeId = nodeid;


        packSize = pack_size;
        packNum = packnum;
        packId = packid;
        this.nbytes = nBytes;

        // A single timeout value, 3000, for the one reply this packet expects.
        ArrayList<Integer> reply_timeout = new ArrayList<>();
        reply_timeout.add(3000);

        setReplyTimeout(reply_timeout);



    }

      public EldaraPolarEmitCommand(EldaraPolar device,String nodeId,String Code,String freq,String nBytes){
        this(device,0,nodeId,0,0,Code,nBytes);
        this.frequency = freq;
    }

    @Override
    public JSONObject requestJSONForUdp() {
        JSONObject obj = new JSONObject();
        // An empty node id skips every put below, so the packet sent is an empty JSON object.
        try
        {
            // Making udp Packet

            if(!nodeId.equals(""))
            {
                obj.put("call", "MPACK");

                obj.put("PACKNUM", packNum);
                obj.put("PACKID", packId);
                obj.put("PACK_SIZE", this.packSize);
                obj.put("nodeId", nodeId);
                obj.put("DATA", code);
                obj.put("scall", "IRDA");
                obj.put("pipeAddr", nodeId);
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
        requestJSON.put("token", Manager.sessionToken);
        requestJSON.put("deviceId", device.id);
        requestJSON.put("Freq",frequency);
        requestJSON.put("type", "1");
        // With a node id, the code goes out in IRDATA joined to the frequency: frequency "38000"
        // and code "A1B2" give "38000,A1B2". action is put twice, and the later "5032" is the
        // value kept. Without a node id, the code goes in emit with IRPIN "7F".
        if(!nodeId.equals(""))
        {
            requestJSON.put("pipeAddr",nodeId);
            requestJSON.put("nodeId",nodeId);
            requestJSON.put("action", "1");
            requestJSON.put("action", "5032");
            requestJSON.put("IRDATA", frequency + "," + code);
        }
        else
        {
            requestJSON.put("emit", code);
            requestJSON.put("IRPIN", "7F");
        }
        // A non-empty nbytes overwrites IRDATA with the bare code, dropping the frequency prefix.
        // It also adds IRDATA when no node id is set.
        if(!nbytes.isEmpty())
        {
            requestJSON.put("IRDATA", code);
            requestJSON.put("nBytes", nbytes);

        }
        // auth and logical_devices are JSON text built by string concatenation, with the session
        // token and device id inserted as they are.
        requestJSON.put("auth", "{\"userId\":\"" + Manager.sessionToken + "\"}");
        requestJSON.put("logical_devices","{" + "\"deviceId\":\"" + device.id + "\"}");
        // A new random id is made on each call, so every built request carries a distinct
        // clientRequestId.
        String id = UUID.randomUUID().toString();
        requestJSON.put("clientRequestId", id);

        requestJSON.put("metadata", "{\"SOURCE\":\"android\",\"Name\":\"" + Manager.getIntance().getFirstName() + " " + Manager.getIntance().getLastName() + "\"}");

        return requestJSON;
    }

    @Override
    public void handleUdpResponse(JSONObject response) {
        // optString defaults to "", so a reply without res goes to the failure branch.
        if(response.optString("res","").equals("1"))
        {
            // Success
            callback.onSuccess(response,"Executed");
        }
        else
        {
            // Failure
            callback.onFailure(response,"Failed");
        }
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/commands";
    }

    @Override
    public void handleCloudResponse(JSONObject response) {
        // Reports success without reading the response.
        callback.onSuccess("POlar Emit Command","Success");
    }
}
