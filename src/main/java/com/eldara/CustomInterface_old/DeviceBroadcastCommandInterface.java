/*
 * Callback that receives a UDP JSON response with its Device and an event typed by String.
 */
package com.eldara.CustomInterface_old;

import com.eldara.infra.EldaraCustomEvent;
import com.eldara.protocol_old.common.Device;

import org.json.JSONObject;

public interface DeviceBroadcastCommandInterface {
    void handleUdpResponse(JSONObject response, Device device, EldaraCustomEvent<String> eventwithDeviceId);
}
