/*
 * Sends a device id and port to a changelog endpoint; only an array response reaches the callback,
 * as success carrying the array, and an object response is dropped.
 */
package com.eldara.protocol_old.basic.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeLogNewSwitchAPI extends ParentAPI {

    public ChangeLogNewSwitchAPI(String deviceId, String port) {

        super(Manager.sessionToken);
        requestHashMap.put("deviceId", deviceId);
        // String.valueOf turns a null port into the text "null".
        requestHashMap.put("port", String.valueOf(port));

    }


    @Override
    public void handleCloudResponse(JSONObject response) {
    }

    @Override
    public void handleCloudResponse(JSONArray response) {
        callback.onSuccess(response, "Success");

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/changelogs_new";
    }
}
