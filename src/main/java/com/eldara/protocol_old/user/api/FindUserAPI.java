/*
 * Looks up a user by email and always answers through onSuccess, with the message success or
 * failed telling the two outcomes apart.
 */
package com.eldara.protocol_old.user.api;

import android.util.Log;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindUserAPI extends ParentAPI {
    String TAG = FindUserAPI.class.getName();

    public FindUserAPI(String email) {
        super(Manager.sessionToken);
        requestHashMap.put("email", email);
    }

    @Override
    public void handleCloudResponse(JSONObject cloudObject) {
        // Logs the whole reply at info level before it is inspected.
        Log.i(TAG, "user found result" + cloudObject.toString());
        try {
            int rc = cloudObject.getInt("rc");
            // Any numeric rc other than -1, including 0, is reported as success.
            if (rc != -1) {
                callback.onSuccess(cloudObject, "success");
            }else{
                callback.onSuccess(cloudObject, "failed");
            }
        } catch (JSONException e) {
            // A missing or non-numeric "rc" is printed and reported as "failed".
            e.printStackTrace();
            callback.onSuccess(cloudObject, "failed");
        }
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/v2/user/finduser";
    }

    @Override
    public void handleCloudResponse(JSONArray cloudArray) {

    }
}
