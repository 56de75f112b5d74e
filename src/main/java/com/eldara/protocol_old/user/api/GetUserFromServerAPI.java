/*
 * Fetches the current user's record and expects a JSON object: a null reply fails with Failed, any
 * object succeeds, and an array reply is passed to onFailure as the wrong shape.
 */
package com.eldara.protocol_old.user.api;

import android.util.Log;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserFromServerAPI extends ParentAPI {
    String TAG = GetUserFromServerAPI.class.getName();

    public GetUserFromServerAPI() {
        super(Manager.sessionToken);
    }

    @Override
    public HashMap<String, String> getHashMap() {
        return requestHashMap;
    }

    @Override
    public void handleCloudResponse(JSONObject cloudObject) {

        if (cloudObject == null) {
            callback.onFailure(null, "Failed");
            return;
        }
        // The callback runs before the reply is logged, so the log line comes after whatever the
        // callback does.
        callback.onSuccess(cloudObject, "success");
        Log.i(TAG, "get user json string "+cloudObject);
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/user/getUser";
    }

    @Override
    public void handleCloudResponse(JSONArray cloudArray) {
        callback.onFailure(cloudArray,"Got array instead of Object");
    }
}
