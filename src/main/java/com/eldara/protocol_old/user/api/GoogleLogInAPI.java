/*
 * Signs a user up with the gId and gtoken pair plus device details and, on success, makes the
 * returned token the app's session token. The constructor keeps the profile fields so that the
 * handler can store them with the new token in the SharedPrefNew preferences. Unlike
 * FacebookLogInAPI, names go into the request even when null, and no picture is sent. An array
 * reply is ignored.
 */
package com.eldara.protocol_old.user.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldara.app.EldaraApp;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLogInAPI extends ParentAPI {

    public String userName;
    public String userEmail;
    public String userId;
    public String token;
    public String firstName;
    public String lastName;
    public String phoneNumber;

    public GoogleLogInAPI(String username, String email, String gid, String gtoken,
                          String firstName, String lastName, int osVersion,
                          String phoneModel, String macAddress, String appVersion,String phoneNumber,String gcmToken) {
        super(Manager.sessionToken);

        this.userName = username;
        this.userEmail = email;
        this.userId = gid;
        this.token = gtoken;
        this.firstName = firstName;
        this.phoneNumber = phoneNumber;
        this.lastName = lastName;
        requestHashMap.put("username", username);
        requestHashMap.put("email", email);
        requestHashMap.put("gId", gid);
        requestHashMap.put("gtoken", gtoken);
        requestHashMap.put("firstName", firstName);
        requestHashMap.put("lastName", lastName);

        requestHashMap.put("osVersion", String.valueOf(osVersion));
        requestHashMap.put("phoneModel", phoneModel);
        requestHashMap.put("macAddress", macAddress);
        requestHashMap.put("appVersion", appVersion);
        requestHashMap.put("mobileNumber", phoneNumber);
        requestHashMap.put("gcmToken", gcmToken);
    }

    @Override
    public HashMap<String, String> getHashMap() {
        return requestHashMap;
    }

    @Override
    public void handleCloudResponse(JSONObject cloudObject) {
        try {
            // The reply must hold the token as {"token": {"token": "..."}}; otherwise the
            // exception is printed and onFailure gets a null payload, with the session token and
            // the preferences left as they were.
            JSONObject token = cloudObject.getJSONObject("token");
            // Assigned first, so requests built afterwards are constructed with the new token.
            Manager.sessionToken = token.getString("token");

            SharedPreferences sharedPref = EldaraApp.getInstance().getApplicationContext().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("userName", userName);
            editor.putString("sessionToken", Manager.sessionToken);
            editor.putString("EMAIL", userEmail);
            editor.putString("gid", userId);
            // this.token is the gtoken field; the local variable named token is the JSON object.
            editor.putString("gtoken", this.token);
            editor.putString("firstName", firstName);
            editor.putString("lastName", lastName);
            editor.putString("phone", phoneNumber);
            editor.commit();
            // Success carries no payload, so callers read the token from Manager or from the
            // preferences.
            callback.onSuccess(null, "Logged in ");
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(null, "Failed");
        }
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/user/signupgoogle";
    }

    @Override
    public void handleCloudResponse(JSONArray cloudArray) {

    }
}
