/*
 * Sends a device id and port, passed through as given, to a changelog endpoint other than
 * ChangeLogNewSwitchAPI's; both response handlers are empty, so no response reaches the callback.
 */
package com.eldara.protocol_old.basic.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeLogSwitchAPI extends ParentAPI {

    public ChangeLogSwitchAPI(String deviceID, String port) {

        super(Manager.sessionToken);
        requestHashMap.put("deviceId", deviceID);
        requestHashMap.put("port", port);

    }



    @Override
    public void handleCloudResponse(JSONObject response) {
    }

    @Override
    public void handleCloudResponse(JSONArray response) {

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/changelog_one";
    }
}
