/*
 * Reads an energy device over UDP with a call of readEnergy. It parses the comma-separated hex
 * samples in the reply into one averaged, scaled reading on the EldaraEnergyMonitoring the command
 * was built with, then reports the raw reply as a success. Cloud requests are not supported.
 */
package com.eldara.protocol_old.energy.commands;

import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.energy.EldaraEnergyMonitoring;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EldaraEnergyReadEnergyCommand extends DeviceCommandInterface {
    public EldaraEnergyReadEnergyCommand(Device device) {
        super(device);
    }


    @Override
    public JSONObject requestJSONForUdp() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("call", "readEnergy");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void handleUdpResponse(JSONObject deviceResponseJSON) {

        // The cast needs the command to have been built with a EldaraEnergyMonitoring.
        EldaraEnergyMonitoring eldaraEnergyMonitoring = (EldaraEnergyMonitoring) device;
        // Without an energy key, the previous reading is left as it was, but the callback still
        // fires.
        if (deviceResponseJSON.has("energy")) {
            String energyData = deviceResponseJSON.optString("energy", "-1,-1,-1,-1,-1");
            // As an example, "000004,000008" gives 4 + 8 = 12, divided by 2 is 6, and times six is
            // 36.
            String[] energyArray = energyData.split(",");
            int energyPerSec = 0;
            // The reading is reset here, so a non-hex token that makes parseInt throw leaves only
            // a partial sum and skips the callback.
            eldaraEnergyMonitoring.currentEnergyReading = 0;
            for (int i = 0; i < energyArray.length; i++) {
                energyPerSec = Integer.parseInt(energyArray[i], 16);

                // readings are 24-bit values; fold large ones back
                if (energyPerSec > (1 << 23)) {
                    energyPerSec = (1 << 24) - energyPerSec;
                }
                eldaraEnergyMonitoring.currentEnergyReading += energyPerSec;
            }

            // This is integer division, so any remainder of the average is dropped before scaling.
            eldaraEnergyMonitoring.currentEnergyReading /= energyArray.length;
            eldaraEnergyMonitoring.currentEnergyReading *= 6;
        }
        // As with the query command, the device JSON is passed to the callback.
        callback.onSuccess(deviceResponseJSON, "Success");
    }

    @Override
    public HashMap<String, String> requestJSONForCloud() {
        return null;
    }

    @Override
    public void handleCloudResponse(JSONObject JSONResponse) {

    }

    @Override
    public String getCloudURL() {
        return null;
    }
}
