/*
 * Represents an energy-monitoring device on top of Device. It hands out the helper, broadcast and
 * query command objects the rest of the program asks a device for, and it merges state passed to
 * sync. A null argument is rejected before the source is checked. Cloud syncs copy the common
 * device properties from the JSON, while discovery and local syncs only refresh the last-online
 * time. The reading field is written from outside by the read-energy command rather than here.
 */
package com.eldara.protocol_old.energy;

import com.eldara.CustomInterface_old.DeviceBroadcastCommandInterface;
import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.CustomInterface_old.DeviceHelperInterface;
import com.eldara.protocol_old.SyncSource;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.energy.commands.EldaraEnergyBroadcastCommand;
import com.eldara.protocol_old.energy.commands.EldaraEnergyQueryCommand;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Energy monitoring device. Its current reading is filled in by EldaraEnergyReadEnergyCommand,
 * not by sync.
 */
public class EldaraEnergyMonitoring extends Device implements Serializable {

    /**
     * Being transient, this field is not serialized, so a deserialized device holds 0 until the
     * next read-energy response.
     */
    public transient int currentEnergyReading = 0;
    public int calibrationFactor = 6;

    String TAG =  EldaraBasic.class.getName();
    public EldaraEnergyMonitoring(String deviceName, String deviceMacAddress) {
        super(deviceName, deviceMacAddress);
    }

    public EldaraEnergyMonitoring(JSONObject deviceMetaDataJSON) {
        super(deviceMetaDataJSON);
    }

    public void updateFromJSON(JSONObject jsonObject) {
        updateCommonDevicePropertiesFromJSON(jsonObject);
    }

    @Override
    public DeviceHelperInterface getDeviceHelper() {
        return new EldaraEnergyHelper();
    }

    @Override
    public DeviceBroadcastCommandInterface getBroadcastCommand() {
        return new EldaraEnergyBroadcastCommand();
    }

    @Override
    public DeviceCommandInterface getQueryCommand() {
        // The query command keeps this device, so its responses are tied to this instance.
        return new EldaraEnergyQueryCommand(this);
    }

    @Override
    public boolean sync(SyncSource.SOURCE source, Object args) {
        if (args == null)
            return false;
        switch (source) {
            case discovery:
                updateDeviceLastOnlineTime();
                break;
            case local:
                break;
            case cloud:
                // The argument must be a JSONObject, or the cast throws ClassCastException; this
                // branch returns without touching the last-online time.
                updateFromJSON((JSONObject) args);
                return true;
            default:
                return false;
        }
        // Both discovery and local syncs reach this line.
        updateDeviceLastOnlineTime();
        return true;
    }

}
