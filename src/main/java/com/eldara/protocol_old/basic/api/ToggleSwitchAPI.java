/*
 * Sends an on/off toggle for one device port to the cloud and reports success for any response,
 * object or array, without reading it.
 */
package com.eldara.protocol_old.basic.api;

import android.support.annotation.NonNull;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToggleSwitchAPI extends ParentAPI {


    public ToggleSwitchAPI(String toekn, boolean onOff, int port, String id) {
        super(toekn);
        requestHashMap.put("deviceId", id);
        // The body token comes from Manager.sessionToken; the toekn argument goes only to the
        // parent constructor.
        requestHashMap.put("token", Manager.sessionToken);
        requestHashMap.put("toggle", String.valueOf(onOff));
        // Sent one lower than given: port 1 goes out as "0".
        requestHashMap.put("port", String.valueOf(port - 1));

    }

    @Override
    public void handleCloudResponse(JSONObject response) {
        callback.onSuccess(null, "Success");
    }

    @Override
    public void handleCloudResponse(JSONArray response) {
        callback.onSuccess(null, "Success");

    }

    @Override
    public void handleFailure(@NonNull Object object) {
        // Failures are forwarded with the object received, unlike the success paths, which pass
        // null.
        callback.onFailure(object, "Failed");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/settoggle";
    }
}
