/*
 * Sends one port's dimmable flag to the cloud, encoded as 1 or 0; an object response with any rc
 * other than -1 reports success, and array responses are ignored.
 */
package com.eldara.protocol_old.basic.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetSwitchDimmableAPI extends ParentAPI {

    public SetSwitchDimmableAPI(String id, int port, boolean dimmable) {
        super(Manager.sessionToken);
        requestHashMap.put("deviceId", id);
        requestHashMap.put("port", "" + port);
        requestHashMap.put("dimmable", dimmable ? "1" : "0");
    }


    @Override
    public void handleCloudResponse(JSONObject response) {
        // No callback fires when the response is null or lacks rc; a non-numeric rc reads as -1
        // and reports failure.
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
        return "https://203.0.113.10/command/setDimmable";
    }
}
