/*
 * Sends a new name for one port of a device to the cloud, with an optional power value; an object
 * response reports success for any rc other than -1, and array responses are ignored.
 */
package com.eldara.protocol_old.basic.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetNameForSwitchAPI extends ParentAPI {

    public SetNameForSwitchAPI(String newName, String id, int port, int power) {

        super(Manager.sessionToken);

        requestHashMap.put("deviceId", id);
        requestHashMap.put("port", "" + port);
        requestHashMap.put("name", newName);

        // Zero means no power value, so power=0 is never sent.
        if (power != 0) {
            requestHashMap.put("power",""+ power);
        }
        // The session token goes into the body as well as to the parent constructor.
        requestHashMap.put("token", Manager.sessionToken);
    }

    @Override
    public void handleCloudResponse(JSONObject response) {
        if (response != null && response.has("rc")) {
            int rc = response.optInt("rc", -1);
            if (rc != -1) {
                callback.onSuccess(response, "Done");
            } else {
                callback.onFailure(response, "Failed");
            }

        }
    }

    @Override
    public void handleCloudResponse(JSONArray response) {

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/device/setnewname";
    }
}
