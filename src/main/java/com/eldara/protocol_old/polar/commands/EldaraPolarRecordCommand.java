/*
 * Starts IR recording on the device over UDP and handles two replies: one saying recording began
 * and one sent when it ends. Retries are set to zero, so the record call is sent once. Only the
 * first reply's rc is checked; any later reply with rc is reported as success.
 */
package com.eldara.protocol_old.polar.commands;

import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.protocol_old.polar.EldaraPolar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EldaraPolarRecordCommand extends DeviceCommandInterface
{
    public EldaraPolarRecordCommand(EldaraPolar device){
        super(device);

        // Timeouts follow reply order: 3000 for the start reply and 35000 for the end reply.
        ArrayList<Integer> reply_timeout = new ArrayList<>();
        reply_timeout.add(3000);
        reply_timeout.add(35000);
        setMultipleReplies(2,reply_timeout);
        setNumberOfRetries(0);
    }


    @Override
    public JSONObject requestJSONForUdp() {
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("call", "recordIR");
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

        // Replies without rc are ignored and are not counted.
        if (response.has("rc")) {
            // Post-increment: the first reply reads 0 and takes the start branch. Every later
            // reply reads at least 1 and is reported as success without checking rc.
            if (replyCount++ > 0) {
                //End record reply
                callback.onSuccess(response, "Recording ka reply");
            } else {
                //Start Recodin replyi
                String rc = response.optString("rc","");
                // Only rc "3" confirms that recording began.
                if(rc.equals("3"))
                {
                    //Recoeding Started
                    callback.onSuccess(response,"Recording Started");
                }
                else
                {
                    //Failure to start
                    callback.onFailure(response,"Start recording failed");

                }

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
