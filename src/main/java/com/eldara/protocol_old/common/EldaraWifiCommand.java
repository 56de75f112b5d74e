/*
 * Sends a device new Wi-Fi credentials over UDP as a wifi call carrying ssid and password, and
 * turns the device's rc code into a success or failure callback. There is no cloud request, yet
 * handleCloudResponse still maps a cloud rc onto the callback.
 */
package com.eldara.protocol_old.common;

import com.eldara.CustomInterface_old.DeviceCommandInterface;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EldaraWifiCommand extends DeviceCommandInterface {
    String ssid, password;

    public EldaraWifiCommand(Device device, String ssid, String password) {
        super(device);
        this.ssid = ssid;
        this.password = password;
    }

    @Override
    public JSONObject requestJSONForUdp() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("call", "wifi");
            jsonObj.put("ssid", ssid);
            jsonObj.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    @Override
    public void handleUdpResponse(JSONObject jsonObj) {
        try {
            if (jsonObj.has("rc")) {
                // rc is read as a string and parsed, so both "1" and 1 mean success and any other
                // number failure; a reply with no rc calls no callback.
                if (Integer.parseInt(jsonObj.getString("rc")) == 1){
                    callback.onSuccess(jsonObj, "Success");
                }
                else {
                    callback.onFailure(jsonObj, "Failure");
                }
            }

        } catch (JSONException e) {
        }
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
    public void handleCloudResponse(JSONObject responseObj) {
        if (responseObj != null) {
            if (responseObj.has("rc")) {
                // Here any rc except -1, including 0, counts as success; an rc that is not a
                // number becomes -1 and fails with the response's message, or Failed when it has
                // none.
                int rc = responseObj.optInt("rc", -1);
                if (rc != -1) {
                    callback.onSuccess(responseObj, "Done");
                } else {
                    callback.onFailure(responseObj, responseObj.optString("message", "Failed"));
                }
            }
        }
    }
}
