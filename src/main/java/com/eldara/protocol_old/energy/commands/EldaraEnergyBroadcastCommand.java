/*
 * Broadcast handler for energy devices whose handleUdpResponse has an empty body, so a UDP reply
 * changes neither the device nor the status event.
 */
package com.eldara.protocol_old.energy.commands;

import com.eldara.CustomInterface_old.DeviceBroadcastCommandInterface;
import com.eldara.infra.EldaraCustomEvent;
import com.eldara.protocol_old.common.Device;

import org.json.JSONObject;

public class EldaraEnergyBroadcastCommand implements DeviceBroadcastCommandInterface {
    @Override
    public void handleUdpResponse(JSONObject jsonObject, Device device, EldaraCustomEvent<String> status) {

    }
}
