/*
 * Sends a new display name for a device and reports "Done" or "Failed" to the callback, based on
 * the rc field of an object reply.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetNameForDeviceAPI extends ParentAPI {

    public SetNameForDeviceAPI(String deviceID, String name) {
        super(Manager.sessionToken);
        requestHashMap.put("deviceId", deviceID);
        requestHashMap.put("name", name);
    }

    @Override
    public void handleCloudResponse(JSONObject response) {
        // Nothing is reported if the reply is null or has no rc. Otherwise optInt falls back to -1
        // when rc cannot be read as a number, so rc 0 gives "Done" and rc "x" gives "Failed".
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
