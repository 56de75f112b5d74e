/*
 * Sets several switches of one device in a single command, sent either as a UDP JSON object or as
 * cloud form fields built from the same key-to-state map. Each reply is accepted only when rc
 * reads "1"; then every entry's state is written into the device's switch list and the callback
 * gets success, otherwise it gets failure and no state changes.
 */
package com.eldara.protocol_old.basic.api;

import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.basic.EldaraBasic;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EldaraBasicMultipleCommands extends DeviceCommandInterface {

    /**
     * Keys are sent verbatim as field names; each key's last character must be a digit giving a
     * 1-based position in switches.
     */
    HashMap<String, Integer> portsAndStates;
    int port1;
    int port2;
    int port3;

    public EldaraBasicMultipleCommands(EldaraBasic device, HashMap<String, Integer> portsAndStates) {
        super(device);
        this.portsAndStates = portsAndStates;

    }

    @Override
    public JSONObject requestJSONForUdp() {
        JSONObject object = new JSONObject();

        try {
            object.put("call", "mction");
            for (Map.Entry<String, Integer> entry : portsAndStates.entrySet()) {
                // Each map entry becomes a field next to call; a key named call would replace that
                // value.
                object.put(entry.getKey().toString(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    @Override
    public HashMap<String, String> requestJSONForCloud() {
        HashMap<String, String> object = new HashMap<>();
        object.put("token", Manager.sessionToken);
        object.put("deviceId", device.id);
        for (Map.Entry<String, Integer> entry : portsAndStates.entrySet()) {

            object.put(entry.getKey().toString(), entry.getValue() + "");
        }
        // Put after the entries, so a map key named type is overwritten by this value.
        object.put("type", "8");
        return object;
    }

    @Override
    public void handleUdpResponse(JSONObject response) {
        EldaraBasic basicDevice = (EldaraBasic) this.device;


        try {
            // Switches change, and success is reported, only when rc reads as "1". Otherwise local
            // state is left as it was and failure is reported.
            if (response.has("rc") && response.getString("rc").equals("1")) {
                // The last character of each key is the 1-based switch number
                for (Map.Entry<String, Integer> entry : portsAndStates.entrySet()) {
                    // Example: a key ending in 3 with value 1 sets switches.get(2).state to 1.
                    // This is list position, not Switch.port, and a digit beyond the list size
                    // throws IndexOutOfBoundsException, which propagates past this catch.
                    basicDevice.switches.get(Integer.parseInt(entry.getKey().toString().substring(entry.getKey().toString().length() - 1)) - 1).state = entry.getValue();
                }
                callback.onSuccess(response, "Success");
            } else
                callback.onFailure(response, "Failure");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleCloudResponse(JSONObject response) {

        EldaraBasic basicDevice = (EldaraBasic) this.device;
        // Same rule as the UDP response: the states are applied, and success reported, only when
        // rc reads as "1".
        if (response == null || !response.optString("rc").equals("1")) {
            callback.onFailure(response, "Failure");
            return;
        }
        for (Map.Entry<String, Integer> entry : portsAndStates.entrySet()) {
            basicDevice.switches.get(Integer.parseInt(entry.getKey().toString().substring(entry.getKey().toString().length() - 1)) - 1).state = entry.getValue();
        }
        callback.onSuccess(response, "Success");

    }


    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/commands";
    }
}
