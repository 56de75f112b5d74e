/*
 * Builds a command that sets four port levels on an RGB controller, in both UDP and cloud form.
 * When the reply has rc "1", it writes the sent levels back into the controller's switch states
 * before reporting success. The constructor fixes the four port values once, and both request
 * builders and both response handlers read those same fields.
 */
package com.eldara.protocol_old.rgb.commands;

import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.rgb.EldaraRGBController;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EldaraRGBMultipleActionCommand extends DeviceCommandInterface {
    /**
     * These are the values sent and later stored as switch states: ports 1 to 3 are already
     * scaled, and port4 is either the raw value or 0.
     */
    int port1, port2, port3, port4;

    /**
     * Requires controller.switches to hold at least three entries. Each of ports 1-3 is multiplied
     * by its switch's scaleFactor and truncated by the int cast: 200 with scaleFactor 0.5 gives
     * 100, and 101 with 0.5 gives 50. Port4 keeps its unscaled value only when rgbType is 2 and is
     * otherwise set to 0.
     */
    public EldaraRGBMultipleActionCommand(EldaraRGBController controller, int port1, int port2, int port3, int port4) {
        super(controller);
        this.port1 = (int) (port1 * controller.switches.get(0).scaleFactor);

        this.port2 = (int) (port2 * controller.switches.get(1).scaleFactor);

        this.port3 = (int) (port3 * controller.switches.get(2).scaleFactor);

        if (controller.rgbType == 2)
            this.port4 = port4;
        else
            this.port4 = 0;
    }

    @Override
    public JSONObject requestJSONForUdp() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("call", "mction");
            jsonObject.put("port1", this.port1);
            jsonObject.put("port2", this.port2);
            jsonObject.put("port3", this.port3);
            jsonObject.put("port4", this.port4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public HashMap<String, String> requestJSONForCloud() {
        // Every value is sent as a string, and each call generates a new clientRequestId, so
        // building the request twice gives two different ids.
        HashMap hashMap = new HashMap();
        hashMap.put("token", Manager.sessionToken);
        hashMap.put("deviceId", this.device.id);
        hashMap.put("port1", this.port1 + "");
        hashMap.put("port2", this.port2 + "");
        hashMap.put("port3", this.port3 + "");
        hashMap.put("port4", this.port4 + "");
        hashMap.put("type", "8");
        hashMap.put("logical_devices", "{\"deviceId\":\"" + this.device.id + "\"}");
        hashMap.put("clientRequestId", UUID.randomUUID().toString());
        String name = Manager.getIntance().getFirstName() + " " + Manager.getIntance().getLastName();
        hashMap.put("metadata", "{\"SOURCE\":\"android\",\"Name\":\"" + name + "\"}");

        return hashMap;
    }

    @Override
    public void handleUdpResponse(JSONObject response) {
        EldaraRGBController controller = (EldaraRGBController) this.device;
        try {
            if (response != null && response.has("rc")) {
                if (response.getString("rc").equals("1")) {
                    // States are written only when there are at least four switches; with exactly
                    // three, the command still reports success but the stored states stay
                    // unchanged.
                    if (controller.switches.size() > 3) {
                        controller.switches.get(0).state = this.port1;
                        controller.switches.get(1).state = this.port2;
                        controller.switches.get(2).state = this.port3;
                        controller.switches.get(3).state = this.port4;
                    }

                    this.callback.onSuccess(response, "Success");

                } else
                    this.callback.onFailure(response, "Failure");
            } else
                this.callback.onFailure(response, "Failure");
        } catch (JSONException e) {
            // A JSONException here ends the handler without calling either callback.
            e.printStackTrace();
        }
    }

    @Override
    public void handleCloudResponse(JSONObject response) {
        // Follows the same rules as the UDP handler: only rc "1" counts as success, and a null
        // response or a missing rc is reported as a failure.
        EldaraRGBController controller = (EldaraRGBController) this.device;
        try {
            if (response != null && response.has("rc")) {
                if (response.getString("rc").equals("1")) {
                    if (controller.switches.size() > 3) {
                        controller.switches.get(0).state = this.port1;
                        controller.switches.get(1).state = this.port2;
                        controller.switches.get(2).state = this.port3;
                        controller.switches.get(3).state = this.port4;
                    }

                    this.callback.onSuccess(response, "Success");

                } else
                    this.callback.onFailure(response, "Failure");
            } else
                this.callback.onFailure(response, "Failure");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/commands";
    }
}
