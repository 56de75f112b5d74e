/*
 * Handles UDP broadcasts from a Polar device. When a reply has rc "1" and a code field, the code
 * is stored in the device's saveLastRecord, and the full raw response string is fired to the
 * callback if there is one. All other replies are ignored, and JSON errors are only printed.
 */
package com.eldara.protocol_old.polar.commands;

import android.util.Log;

import com.eldara.CustomInterface_old.DeviceBroadcastCommandInterface;
import com.eldara.constants.RemoteConstants;
import com.eldara.infra.EldaraCustomEvent;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;

import org.json.JSONException;
import org.json.JSONObject;

public class EldaraPolarBroadcastCommand implements DeviceBroadcastCommandInterface {

    String TAG = EldaraPolarBroadcastCommand.class.getName();

    @Override
    public void handleUdpResponse(JSONObject response, Device device, EldaraCustomEvent<String> callback) {
        EldaraPolar polar = (EldaraPolar) device;
        if (response.has("rc")) {
            try {
                // rc is compared as text, so a numeric 1 and the string "1" both match after
                // toString.
                String code = response.get("rc").toString();
                if (code.equals("1") && response.has("code")) {
                    Log.i(TAG, "code found" + response.getString("code"));
                    // The device keeps only the latest code, so each new broadcast overwrites the
                    // one before.
                    polar.saveLastRecord = response.getString("code");
                    JSONObject result = new JSONObject();
                    result.put(RemoteConstants.BUTTON_CODE, response.getString("code"));
                    if (callback != null) {
                        callback.fire(response.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
