/*
 * Sends extra profile and device details for the user and, once any object reply arrives, saves
 * the profile to the SharedPrefNew preferences without reading the reply. Only the object handler
 * acts; an array reply fires no callback.
 */
package com.eldara.protocol_old.user.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldara.app.EldaraApp;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMetaDataAPI extends ParentAPI {

    public String userName;
    public String firstName;
    public String lastName;
    public String phoneNumber;
    public String userEmail;

    public UserMetaDataAPI(String username, String email,
                           String firstName, String lastName, int osVersion,
                           String phoneModel, String macAddress, String appVersion, String phoneNumber, String gcmToken) {
        // The parent gets Manager.sessionToken as it stands at construction, which is the token an
        // earlier login stored there.
        super(Manager.sessionToken);


        this.userName = username;
        this.userEmail = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phoneNumber = phoneNumber;
        requestHashMap.put("username", username);
        requestHashMap.put("email", email);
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
        // The reply's content, even an error, is not inspected; the stored sessionToken is just
        // the current Manager value written back unchanged.
        SharedPreferences sharedPref = EldaraApp.getInstance().getApplicationContext().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("userName", userName);
        editor.putString("sessionToken", Manager.sessionToken);
        editor.putString("EMAIL", userEmail);
        editor.putString("firstName", firstName);
        editor.putString("lastName", lastName);
        editor.putString("phone", phoneNumber);
        // commit writes synchronously and its result is ignored; onSuccess then fires with a null
        // payload.
        editor.commit();
        callback.onSuccess(null, "Logged in ");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/user/addExtraUserData";
    }

    @Override
    public void handleCloudResponse(JSONArray cloudArray) {

    }
}
