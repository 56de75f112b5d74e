/*
 * Sends one switch on/off action for a port, either as a UDP JSON request or as a form map for the
 * cloud, and keeps the device's cached switch state in step with the result. Both request builders
 * mark the matching Switch as in progress and save its prior state in previousState, and the UDP
 * builder also writes the requested state straight away. The response handlers then clear the
 * in-progress flag and either keep the new state or restore previousState, before reporting
 * through callback. A request builder must run before any handler or failed, or there is no
 * previousState to roll back to.
 */
package com.eldara.protocol_old.basic.commands;

import android.util.Log;

import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.common.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EldaraBasicActionCommand extends DeviceCommandInterface {
    int state;
    int port;

    /**
     * Switch state seen just before this command changed it; stays null if the switch had no state
     * or no switch matched the port, and then the failure paths leave the state as it is.
     */
    Integer previousState;
    public EldaraBasicActionCommand(Device device, int port, int state) {
        super(device);
        this.state = state;
        this.port = port;
        ArrayList<Integer> arr= new ArrayList<>();
        arr.add(2000);
        // A single-entry timeout list holding 2000; setReplyTimeout decides how each entry is
        // used.
        setReplyTimeout(arr);
    }

    @Override
    public JSONObject requestJSONForUdp() {
        // Every switch whose port matches is updated, not just the first, and the requested state
        // is written before any reply arrives, so the cached state already reads the new value
        // while the request is pending; handleFailure undoes this.
        for (Switch power : ((EldaraBasic) device).switches) {
            if (power.port == port) {
                power.isInProgress = true;
                power.wentInProgressTime  = System.currentTimeMillis();
                if(power.state != null){
                    previousState = power.state;
                }
                power.state = state;
            }
        }
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("call", "action");
            jsonObj.put("port", port);
            jsonObj.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.1/commands";
    }

    @Override
    public HashMap<String, String> requestJSONForCloud() {
        // Unlike the UDP path, the state is left unchanged here; handleCloudResponse writes it
        // only once the cloud has answered.
        for (Switch power : ((EldaraBasic) device).switches) {
            if (power.port == port) {
                power.isInProgress = true;
                power.wentInProgressTime  = System.currentTimeMillis();
                if(power.state != null){
                    previousState = power.state;
                }
            }
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("token", Manager.sessionToken);
        map.put("deviceId", device.id);
        map.put("port", port+"");
        map.put("state", state+"");
        map.put("type", "1");
        // Built by concatenation with unquoted keys, e.g. port 2 and state 1 give
        // {port:2,state:1,type:1}.
        map.put("device_action", "{" + "port:" + port+ ",state:" + state + ",type:1" + "}");
        map.put("logical_devices", "{\"deviceId\":\"" + device.id + "\"}");
        // A fresh random id on each call, so building the map twice yields two different request
        // ids.
        map.put("clientRequestId", UUID.randomUUID().toString());
        map.put("metadata", "{\"SOURCE\":\"android\",\"Name\":\""+ Manager.getIntance().getFirstName()+" "+Manager.getIntance().getLastName()+"\"}");
        return map;
    }

    @Override
    public void handleUdpResponse(JSONObject responseObj) {
        EldaraBasic slave = (EldaraBasic) device;
        try {
            // A missing rc, an rc other than "1", or a missing devices array each go through
            // handleFailure, which rolls the switch back.
            if (responseObj.has("rc")) {
                if (responseObj.getString("rc").equals("1")) {
                    if (responseObj.has("devices")) {
                        JSONArray devices = responseObj.getJSONArray("devices");
                        if (devices != null) {
                            // Failure level: 0 when every entry matched a switch, 1 when some port
                            // had no switch, 2 when some entry lacked port or state. Level 2 wins
                            // because it is assigned directly while level 1 only raises via max.
                            // Example: entries {port:1,state:1} and {port:9,state:0} with no
                            // switch on port 9 give level 1.
                            int failure = 0;
                            for (int i = 0; i < devices.length(); i++) {
                                JSONObject jsonObj = devices.getJSONObject(i);
                                int port = -1;
                                int state = -1;

                                if (jsonObj.has("port")) {
                                    port = jsonObj.getInt("port");
                                }
                                if (jsonObj.has("state")) {
                                    state = jsonObj.getInt("state");
                                }
                                // -1 stands for absent, so a reported port or state of -1 counts
                                // as missing.
                                if (state != -1 && port != -1) {
                                    boolean statePair = false;
                                    for (Switch power : slave.switches) {
                                        if (power.port == port) {
                                            power.state = state;
                                            power.isInProgress = false;
                                            statePair = true;
                                            break;
                                        }
                                    }
                                    if (statePair == false) {
                                        Log.e("Switchboard", "received a state in action clause but no object matching");
                                        failure = Math.max(failure, 1);
                                    }
                                } else {
                                    failure = 2;
                                }
                            }
                            // Level 1 reports failure without restoring previousState, so matched
                            // switches keep the reported state. An empty devices array reaches no
                            // branch: no callback fires and the switch stays in progress.
                            if (failure == 2) {
                                handleFailure(responseObj);
                            } else if (failure == 1) {
                                callback.onFailure(responseObj, "Failed");
                            } else if (devices.length() > 0) {
                                callback.onSuccess(responseObj, "Done");
                            }
                        } else {
                            handleFailure(responseObj);
                        }
                    } else {
                        handleFailure(responseObj);
                    }
                } else {
                    handleFailure(responseObj);
                }
            } else {
                handleFailure(responseObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the switch up by port through getSwitch, restores previousState if one was saved,
     * clears the in-progress flag and reports failure; with no switch on the port it only reports.
     */
    public void handleFailure(Object data){
        EldaraBasic slave = (EldaraBasic) device;
        if(slave.getSwitch(port) != null){
            if(previousState != null){
                slave.getSwitch(port).state = previousState;
            }
            slave.getSwitch(port).isInProgress = false;
        }
        callback.onFailure(data, "Failed");
    }

    @Override
    public void handleCloudResponse(JSONObject responseObj) {
        EldaraBasic slave = (EldaraBasic) device;
        // Indexes the switch list by port minus one, so port 1 is element 0 and a port outside
        // 1..size throws IndexOutOfBoundsException. The requested state is applied without reading
        // the response body.
        slave.switches.get(port-1).state = state;
        slave.switches.get(port-1).isInProgress = false;
        callback.onSuccess(responseObj, "Success");
    }

    @Override
    public void failed(Object data, String message){
        EldaraBasic slave = (EldaraBasic) device;
        if(previousState != null){
            slave.switches.get(port-1).state = previousState;
        }
        slave.switches.get(port-1).isInProgress = false;
        callback.onFailure(data, message);
    }
}
