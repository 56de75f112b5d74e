/*
 * Reports a command result to the server with the device and node identifiers, the emitted IR
 * code, a numeric result and its metadata. Whether the code is filed as an on/off code or a
 * temperature code depends on the switch flag. Both reply handlers log a line and then report
 * success to the callback.
 */
package com.eldara.protocol_old.polar.api;

import android.util.Log;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendLocalCommandToServerAPI extends ParentAPI {


    public SendLocalCommandToServerAPI(String deviceID, String nodeID, String emitCode, boolean isOnOffSwitch, int result, String resultMetaData) {

        super(Manager.sessionToken);

        requestHashMap.put("deviceId", deviceID);
        requestHashMap.put("nodeId", nodeID);
        requestHashMap.put("resultMetaData", resultMetaData);

        // Only one of the two IR keys is ever set: IRDATAOnOff when isOnOffSwitch is true,
        // otherwise IRDATATemp. The other key is absent.
        if(isOnOffSwitch){
            requestHashMap.put("IRDATAOnOff", emitCode);
        } else {
            requestHashMap.put("IRDATATemp", emitCode);
        }
        // result is sent as its decimal string, for example 0 stores "0".
        requestHashMap.put("result", String.valueOf(result));
    }


    /**
     * Each handler logs under the tag SendLocalCommand and then calls callback.onSuccess with
     * "Success".
     */
    @Override
    public void handleCloudResponse(JSONObject response) throws JSONException {
        Log.i("SendLocalCommand","local command saved success");
        callback.onSuccess(response, "Success");
    }

    @Override
    public void handleCloudResponse(JSONArray response) {
        Log.i("SendLocalCommand","local command saveds failed");
        callback.onSuccess(response, "Success");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/localcommandFomMob";
    }
}
