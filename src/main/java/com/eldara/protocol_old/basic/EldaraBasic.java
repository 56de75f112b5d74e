/*
 * Keeps a multi-switch device's per-port Switch list in step with three sources through sync:
 * discovery only refreshes the last-online time, cloud JSON rewrites device settings and each
 * switch's configuration, and local JSON rewrites switch states only. Ports act as keys: getSwitch
 * finds a switch by port, and both JSON paths either update that switch or append a new one, never
 * removing any. Cloud state is held back while a switch has a pending change or the connection is
 * local, so a state the app just set is not overwritten by an older report. The JSON constructor
 * runs the cloud sync at once.
 */
package com.eldara.protocol_old.basic;

import com.eldara.CustomInterface_old.DeviceBroadcastCommandInterface;
import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.CustomInterface_old.DeviceHelperInterface;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.SyncSource;
import com.eldara.protocol_old.basic.commands.EldaraBasicBroadcastCommand;
import com.eldara.protocol_old.basic.commands.EldaraBasicQueryCommand;
import com.eldara.protocol_old.common.Device;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EldaraBasic extends Device implements Serializable {

    /**
     * Order is the order in which the sync paths appended switches; EldaraBasicMultipleCommands
     * indexes this list by position, not by port, so that order matters to it.
     */
    public LinkedList<Switch> switches = new LinkedList<>();
    String TAG = EldaraBasic.class.getName();
    /**
     * Set only by the cloud sync path, each defaulting to false when its key is absent.
     */
    public boolean retainState;
    public boolean followSwitch;
    public int rgbType = 1;


    /**
     * Builds a device with no switches; unlike the JSON constructor it runs no sync, so settings
     * keep their field defaults.
     */
    public EldaraBasic(String id, String deviceName) {
        super(id, deviceName);
    }

    /**
     * If the JSON lacks "switches", the switch list stays empty and sync's false result is
     * discarded here.
     */
    public EldaraBasic(JSONObject deviceJSON) {
        super(deviceJSON);
        sync(SyncSource.SOURCE.cloud, deviceJSON);
    }

    /**
     * Sets manager and the ip field; Switch.state is transient, so switches restored from
     * serialized form hold a null state until a later sync assigns one.
     */
    public void postDeSerialization(Manager m) {
        this.manager = m;
        this.ip = "0.0.0.0";
    }


    @Override
    public DeviceHelperInterface getDeviceHelper() {
        return new EldaraBasicHelper();
    }

    @Override
    public DeviceBroadcastCommandInterface getBroadcastCommand() {
        return new EldaraBasicBroadcastCommand();
    }

    @Override
    public DeviceCommandInterface getQueryCommand() {
        return new EldaraBasicQueryCommand(this);
    }

    /**
     * Linear scan that returns the first switch with this port, or null if none; with duplicate
     * ports the earlier entry wins.
     */
    public Switch getSwitch(int port) {
        for (Switch s : switches) {
            if (s.port == port) {
                return s;
            }
        }
        return null;
    }

    /**
     * Returns a new list in the order of switches, empty when nothing matches; adding to or
     * removing from it leaves switches unchanged, though its elements are the same objects.
     */
    public ArrayList<Switch> getSwitchesOfType(int type) {
        ArrayList<Switch> switchArrayList = new ArrayList<>();
        for (Switch s : switches) {
            if (s.type == type) {
                switchArrayList.add(s);
            }
        }
        return switchArrayList;
    }

    @Override
    public boolean sync(SyncSource.SOURCE source, Object object) {
        // Null input returns false for every source, including discovery, which never reads the
        // object.
        if (object == null) {
            return false;
        }
        switch (source) {
            case discovery:
                this.updateDeviceLastOnlineTime();
                return true;
            case cloud:
                // Everything set before the try, including the common properties and deviceName,
                // stays applied even when the switch array below fails to parse.
                JSONObject deviceJson = (JSONObject) object;
                updateCommonDevicePropertiesFromJSON(deviceJson);
                this.deviceName = deviceJson.optString("deviceName", "");
                this.followSwitch = deviceJson.optBoolean("followSwitch", false);
                this.retainState = deviceJson.optBoolean("retainState", false);
                this.rgbType = deviceJson.optInt("rgbType", 1);

                try {
                    // getJSONArray throws when "switches" is missing, and getInt throws when an
                    // entry lacks "port" or "state"; either lands in the catch and returns false,
                    // leaving earlier entries already applied.
                    JSONArray jsonArray = deviceJson.getJSONArray("switches");
                    if (null != jsonArray) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject switchJson = jsonArray.getJSONObject(i);
                            Switch s = new Switch();
                            s.port = switchJson.getInt("port");
                            s.state = switchJson.getInt("state");
                            s.dimmable = switchJson.optBoolean("dimmable", false);
                            s.name = switchJson.optString("name", "Switch");
                            // rgbMultiplier goes through BigDecimal.valueOf before narrowing to
                            // float; an absent key gives 1.0.
                            s.scaleFactor = BigDecimal.valueOf(switchJson.optDouble("rgbMultiplier", 1.0)).floatValue();
                            s.type = switchJson.optInt("switchType", 1);
                            s.id = switchJson.optString("_id", "id");
                            s.switchExtensionType = switchJson.optInt("switchExtensionType", 1);
                            s.heavyAppliance = switchJson.optString("heavyAppliance", "");
                            s.armed = switchJson.optBoolean("armed", true);

                            // A known port keeps its object and id; only the configuration fields
                            // below are copied, so references held elsewhere see the update.
                            Switch existingSwitch = getSwitch(s.port);
                            if (existingSwitch != null) {
                                existingSwitch.type = s.type;
                                existingSwitch.dimmable = s.dimmable;
                                existingSwitch.name = s.name;
                                existingSwitch.switchExtensionType = s.switchExtensionType;
                                existingSwitch.heavyAppliance = s.heavyAppliance;
                                existingSwitch.armed = s.armed;
                                existingSwitch.scaleFactor = s.scaleFactor;

                                // A pending change ends once the cloud reports it or after 40 seconds
                                if (s.state.equals(existingSwitch.state)
                                        ||
                                        System.currentTimeMillis() - existingSwitch.wentInProgressTime > 40 * 1000) {
                                    existingSwitch.isInProgress = false;
                                }

                                // Example: the app sets a switch to 1 and marks it in progress; a
                                // cloud report of 0 ten seconds later is ignored, while the same
                                // report after 41 seconds clears the flag and writes 0, unless the
                                // connection is local. A wentInProgressTime of 0 counts as long
                                // expired.
                                if (!existingSwitch.isInProgress && this.getConnectionState() != EldaraBasic.ConnectionState.local) {
                                    existingSwitch.state = s.state;
                                }

                            } else {
                                // Ports the cloud has not reported before are appended with all
                                // parsed values, state included.
                                this.switches.add(s);
                            }

                        }
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

            case local:
                JSONObject deviceJSON = (JSONObject) object;
                // Without a "devices" array the local payload is rejected with false.
                if (deviceJSON.has("devices")) {
                    try {
                        JSONArray jsonArray = deviceJSON.getJSONArray("devices");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject switchJson = jsonArray.getJSONObject(j);
                            // Only entries whose port is 6 or lower are handled; others are
                            // skipped silently.
                            if (switchJson.has("port") && switchJson.getInt("port") <= 6) {
                                boolean switchFound = false;
                                int port = -1;
                                int state = -1;
                                int switchExtensionType = 1;
                                if (switchJson.has("port")) {
                                    port = switchJson.getInt("port");
                                }
                                if (switchJson.has("state")) {
                                    state = switchJson.getInt("state");
                                }

                                if (switchJson.has("switchExtensionType")) {
                                    // Read as a string and parsed, and used only when a new switch
                                    // is created below; existing switches keep their extension
                                    // type.
                                    switchExtensionType = Integer.parseInt(switchJson.getString("switchExtensionType"));
                                }

                                // An entry without "state" keeps state at -1 and is skipped.
                                if (state != -1 && port != -1) {
                                    // Local reports overwrite state directly, ignoring
                                    // isInProgress and the 40-second rule the cloud path applies.
                                    for (Switch sw : this.switches) {
                                        if (sw.port == port) {
                                            sw.state = state;
                                            switchFound = true;
                                            break;
                                        }
                                    }
                                    if (!switchFound) {
                                        // New switches from local data take their type from "type"
                                        // (not "switchType" as in the cloud path), defaulting to
                                        // 1, plus a fixed name and dimmable set to false.
                                        Switch sw = new Switch();
                                        sw.type = 1;
                                        sw.state = state;
                                        sw.port = port;
                                        sw.switchExtensionType = switchExtensionType;
                                        if (switchJson.has("type")) {
                                            sw.type = switchJson.getInt("type");
                                        }
                                        sw.dimmable = false;
                                        this.switches.add(sw);
                                        sw.name = "Switch";
                                    }
                                }

                            }
                        }

                    } catch (JSONException e) {
                        // A JSONException partway through the array is swallowed and the method
                        // still returns true, keeping the entries processed before it.
                        e.printStackTrace();

                    }

                    return true;
                } else {
                    return false;
                }


        }
        // Reached only for a source value with no case above.
        return false;
    }
}
