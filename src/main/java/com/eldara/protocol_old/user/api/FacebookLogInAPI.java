/*
 * Signs a user up with the fbid and fbtoken pair plus device details and, on success, makes the
 * returned token the app's session token. The constructor keeps the profile fields so that the
 * response handler can write them, together with the new token, to the SharedPrefNew preferences
 * before firing the callback. The token handed to the parent is whatever Manager held before this
 * call. An array reply is ignored.
 */
package com.eldara.protocol_old.user.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldara.app.EldaraApp;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLogInAPI extends ParentAPI {

    public String userName;
    public String userEmail;
    public String phoneNumber;
    public String userId;
    public String fbtoken;
    public String firstName;
    public String lastName;
    public String picurl;

    public FacebookLogInAPI(String picurl, String username, String email, String fbid, String fbtoken,
                            String firstName, String lastName, int osVersion,
                            String phoneModel, String macAddress, String appVersion,String phoneNumber,String gcmToken) {
        super(Manager.sessionToken);

        this.userName = username;
        this.userEmail = email;
        this.userId = fbid;
        this.firstName = firstName;
        this.lastName = lastName;
        this.picurl = picurl;
        this.fbtoken = fbtoken;
        this.phoneNumber = phoneNumber;


        requestHashMap.put("username", username);
        requestHashMap.put("email", email);
        // A null or empty picture url is sent as the placeholder dummy_url, though the preferences
        // later store picurl exactly as given, null included.
        if (picurl != null && !picurl.isEmpty()) {
            requestHashMap.put("image", picurl);
        } else {
            requestHashMap.put("image", "dummy_url");
        }
        requestHashMap.put("fbid", fbid);
        requestHashMap.put("fbtoken", fbtoken);
        this.fbtoken = fbtoken;
        // Null names are left out of the request instead of being sent.
        if (firstName != null)
            requestHashMap.put("firstName", firstName);
        if (lastName != null)
            requestHashMap.put("lastName", lastName);


        requestHashMap.put("osVersion", String.valueOf(osVersion));
        requestHashMap.put("phoneModel", phoneModel);
        requestHashMap.put("macAddress", macAddress);
        requestHashMap.put("appVersion", appVersion);
        requestHashMap.put("mobileNumber", phoneNumber);
        requestHashMap.put("gcmToken", gcmToken);
    }

    @Override
    public void handleCloudResponse(JSONObject cloudObject) {

        try {
            // Expects the token nested as {"token": {"token": "..."}}; a missing object or string
            // throws, and the failure is reported as Login Failed with the exception, leaving
            // Manager.sessionToken and the preferences unchanged.
            JSONObject token = cloudObject.getJSONObject("token");
            // Set before the preferences are written, so any request built after this point is
            // constructed with the new token.
            Manager.sessionToken = token.getString("token");
            SharedPreferences sharedPref = EldaraApp.getInstance().getApplicationContext().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("userName",userName);
            editor.putString("sessionToken", Manager.sessionToken);
            editor.putString("pic", picurl);
            editor.putString("EMAIL", userEmail);
            editor.putString("fbid", userId);
            editor.putString("fbtoken", fbtoken);
            editor.putString("firstName", firstName);
            editor.putString("lastName", lastName);
            editor.putString("phone",phoneNumber);
            // commit writes synchronously; its boolean result is not checked.
            editor.commit();
            // The success payload is the bare token string.
            callback.onSuccess(token.getString("token"), "Success");
        } catch (JSONException e) {
            callback.onFailure(e, "Login Failed");
        }


    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/user/signup";
    }

    @Override
    public void handleCloudResponse(JSONArray cloudObject) {

    }

}
