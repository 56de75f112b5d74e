/*
 * Sends one device ID under the key "device" and converts the reply's "lastOnline" text into a
 * long through Utils.stringToDate. That long goes to onSuccess with the message "lastOnline". A
 * null reply or a transport failure reports "fail".
 */
package com.eldara.protocol_old.user.api;

import android.support.annotation.NonNull;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;
import com.eldara.utilities_old.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to check the whether device with given deviceId is configured to server or not.
 * In case of success, the lastOnline time will be received.
 */

public class checkIfDeviceConnectedToServer extends ParentAPI {
    String deviceId;

    public checkIfDeviceConnectedToServer(String deviceId) {
        super(Manager.sessionToken);
        this.deviceId=deviceId;
        requestHashMap.put("device",deviceId);
    }

    @Override
    public HashMap<String, String> getHashMap() {
        return requestHashMap;
    }

    @Override
    public void handleCloudResponse(JSONObject jsonObject) throws JSONException {
        // A null reply reports failure; any other object must hold "lastOnline", because getString
        // throws JSONException out of this method when the key is absent.
        if(jsonObject!=null && !jsonObject.equals("")){
            long onLine= Utils.stringToDate(jsonObject.getString("lastOnline"));

            callback.onSuccess(onLine,"lastOnline");
        }
        else {
            callback.onFailure(null,"fail");
        }

    }

    @Override
    public void handleCloudResponse(JSONArray jsonArray) {

    }

    @Override
    public void handleFailure(@NonNull Object o) {
        callback.onFailure(o,"fail");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.1/deviceV2/checkIfConfigured";
    }
}
