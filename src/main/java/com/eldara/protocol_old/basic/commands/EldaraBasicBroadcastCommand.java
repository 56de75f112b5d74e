/*
 * Applies a status broadcast from a device to its cached switches: each devices entry holding both
 * port and state sets the state of the first switch on that port. Unlike the action command's
 * reply handling, it leaves isInProgress alone and calls no callback. After the entries are
 * applied, the message is logged and the manager is asked to save and notify, even when the
 * message has no devices array; a JSON error skips that save.
 */
package com.eldara.protocol_old.basic.commands;

import android.util.Log;

import com.eldara.CustomInterface_old.DeviceBroadcastCommandInterface;
import com.eldara.infra.EldaraCustomEvent;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.common.Device;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EldaraBasicBroadcastCommand implements DeviceBroadcastCommandInterface {
    @Override
    public void handleUdpResponse(JSONObject jsonObj, Device device, EldaraCustomEvent<String> rxedBroadCastMessageEvent) {
        EldaraBasic slave = (EldaraBasic) device;
        try {
            if (jsonObj.has("devices")) {
                JSONArray devices = jsonObj.getJSONArray("devices");
                if (devices != null) {
                    for (int i = 0; i < devices.length(); i++) {
                        JSONObject deviceObj = devices.getJSONObject(i);
                        int port = -1;
                        int state = -1;
                        if (deviceObj.has("port")) {
                            port = deviceObj.getInt("port");
                        }
                        if (deviceObj.has("state")) {
                            state = deviceObj.getInt("state");
                        }
                        // -1 marks a missing field, so an entry lacking port or state is skipped
                        // quietly and the other entries still apply.
                        if (state != -1 && port != -1) {
                            boolean statePair = false;
                            for (Switch power : slave.switches) {
                                if (power.port == port) {
                                    power.state = state;
                                    statePair = true;
                                    // Stops at the first matching port, so a second switch sharing
                                    // that port keeps its old state.
                                    break;
                                }
                            }
                            if (statePair == false) {
                                Log.e("Switchboard", "received a state in action clause but no object matching");
                            }
                        }
                    }
                }
            }
            Log.i(EldaraBasicBroadcastCommand.class.getName(), "tracein broadcast " + jsonObj.toString());
            Manager.getIntance().saveToDbAndNotifiy();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
