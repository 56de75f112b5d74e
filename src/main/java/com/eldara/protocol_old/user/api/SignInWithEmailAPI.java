/*
 * Signs in with email and password plus device details and reports whether the reply's rc marks
 * success; the reply is passed on whole, and no session token or preferences are stored here.
 */
package com.eldara.protocol_old.user.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInWithEmailAPI extends ParentAPI {

    /**
     * Kept for the caller to read; nothing in this class reads it.
     */
    public String email;

    public SignInWithEmailAPI(String email,
                              String password,
                              int osVersion,
                              String phoneModel, String macAddress,
                              String appVersion, String mobileNumber,String gcmToken) {
        super(Manager.sessionToken);
        this.email = email;
        requestHashMap.put("email", email);
        requestHashMap.put("password", password);
        requestHashMap.put("osVersion", String.valueOf(osVersion));
        requestHashMap.put("phoneModel", phoneModel);
        requestHashMap.put("macAddress", macAddress);
        requestHashMap.put("appVersion", appVersion);
        requestHashMap.put("mobileNumber", mobileNumber);
        requestHashMap.put("gcmToken", gcmToken);
    }


    @Override
    public void handleCloudResponse(JSONObject cloudObject) {
        // A null reply or one without rc fires no callback. A non-numeric rc becomes -1 through
        // optInt and fails, while any other number, for example 0, succeeds.
        if (cloudObject != null && cloudObject.has("rc")) {
            int rc = cloudObject.optInt("rc", -1);
                if (rc != -1) {
                    callback.onSuccess(cloudObject, "Success");
                } else {
                    callback.onFailure(cloudObject, "Failure");
                }
        }
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/user/signinwithemail";
    }

    @Override
    public void handleCloudResponse(JSONArray cloudObject) {

    }

}
