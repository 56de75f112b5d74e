/*
 * Asks the device over UDP for one packet of recorded IR data by number, through an MPACK call
 * with NEXTPACK. A reply with rc "1" reports the received data as success, and any other rc
 * reports failure. There is no cloud path.
 */
package com.eldara.protocol_old.polar.commands;

import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.protocol_old.polar.EldaraPolar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EldaraPolarReceiveRecordedCommand extends DeviceCommandInterface
{
    int packetNum = 0;
    public EldaraPolarReceiveRecordedCommand(EldaraPolar device,int packNum)
    {
        super(device);
        packetNum = packNum;

    }


    @Override
    public JSONObject requestJSONForUdp() {

        JSONObject obj = new JSONObject();
        try
        {
            obj.put("call", "MPACK");
            obj.put("NEXTPACK", packetNum);
            obj.put("CMD", "IRDA");
            obj.put("scall", "IRDA");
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

        // A reply without rc gets no callback at all. Neither does one whose reading throws, since
        // the catch below is empty.
        if (response.has("rc")) {
            try {
                // Converting with toString matches both the string "1" and the number 1.
                String rc = response.get("rc").toString();
                if (rc.equals("1")) {
                    //Rcvd Data Param set
                    callback.onSuccess(response, "Data Rcvd");
                } else {
                    //No Param SET
                    callback.onFailure(response, "No Data Rcvd");
                }
            } catch (Exception e) {
            }

        }
    }

    @Override
    public String getCloudURL() {
        return null;
    }

    @Override
    public void handleCloudResponse(JSONObject response) {

    }
}
