/*
 * Builds a sign-up request from the user's email, names, password and device details, then turns
 * the server's JSON reply into a call on the callback inherited from ParentAPI. The constructor
 * fills the inherited requestHashMap, and getHashMap and getCloudURL hand the request body and
 * endpoint back out. An object reply goes to onSuccess or onFailure depending on whether it
 * carries an "error" key, while transport failures report a fixed connectivity message.
 */
package com.eldara.protocol_old.user.api;

import android.support.annotation.NonNull;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSignUpAPI extends ParentAPI {

    public UserSignUpAPI(String email, String firstName, String lastName, String password, int osVersion, String deviceModel, String macAddress, String appVersion, String mobileNumber) {
        super(Manager.sessionToken);
        requestHashMap.put("email", email);
        requestHashMap.put("firstName",firstName);
        requestHashMap.put("lastName",lastName);
        requestHashMap.put("password", password);
        // osVersion is turned into text because the request map holds only String values.
        requestHashMap.put("osVersion",String.valueOf(osVersion));
        // The device model is sent under the key "phoneModel", not under its parameter name.
        requestHashMap.put("phoneModel",deviceModel);
        requestHashMap.put("macAddress",macAddress);
        requestHashMap.put("appVersion",appVersion);
        requestHashMap.put("mobileNumber",mobileNumber);

    }

    @Override
    public HashMap<String, String> getHashMap() {
        return requestHashMap;
    }

    @Override
    public void handleCloudResponse(JSONObject jsonObject) {
        // Only the presence of an "error" key marks a failure; any other object, even an empty
        // one, is passed whole to onSuccess.
        if(jsonObject.has("error")) {
            try {

                // The raw error value becomes the result and its string form the message; if
                // getString throws JSONException, the generic "SignUpFailed" message is reported
                // with a null result instead.
                callback.onFailure(jsonObject.get("error"),jsonObject.getString("error"));
            } catch (JSONException e) {

                //In case of unknown error
                callback.onFailure(null,"SignUpFailed");
                return;
            }

        }
        else {
            callback.onSuccess(jsonObject,"Success");
        }
    }

    /**
     * Array replies are ignored, so no callback fires for them.
     */
    @Override
    public void handleCloudResponse(JSONArray jsonArray) {

    }

    @Override
    public void handleFailure(@NonNull Object o) {
        callback.onFailure(o,"Network connectivity error");
    }


    @Override
    public String getCloudURL() {
       return "https://203.0.113.1/user/signupwithemail";
    }
}
