/*
 * Sends a rating, feedback text and device details to a separate ratings host and maps the reply's
 * rc to the callback.
 */
package com.eldara.protocol_old.user.api;

import android.util.Log;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRatingApi extends ParentAPI {

    public UserRatingApi(String rate,
                         String feedback,
                         int osVersion,
                         String phoneModel, String macAddress, String appVersion) {
        super(Manager.sessionToken);

        requestHashMap.put("rating", rate);
        requestHashMap.put("feedback", feedback);
        requestHashMap.put("osVersion", String.valueOf(osVersion));
        requestHashMap.put("phoneModel", phoneModel);
        requestHashMap.put("macAddress", macAddress);
        requestHashMap.put("appVersion", appVersion);

    }

    @Override
    public void handleCloudResponse(JSONObject cloudObject) throws JSONException {
        // Logs the raw reply at debug level before it is checked.
        Log.d("UserRatingApiGet", "handleCloudResponse: "+cloudObject);
        // A reply without rc fires no callback; the declared JSONException is never thrown from
        // here, since the one getInt can throw is caught below.
        if (cloudObject.has("rc")) {
            try {
                int rc = cloudObject.getInt("rc");
                // Only rc 1 succeeds; any other number, or a non-numeric rc caught below, fails
                // with the whole reply as its payload.
                if (rc == 1) {
                    callback.onSuccess(cloudObject, "Done");
                } else {
                    callback.onFailure(cloudObject, "Error");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure(cloudObject, "Error");
            }
        }
    }

    @Override
    public String getCloudURL() {
        return "https://api.ratings.example/user/addUserRating";
    }

    @Override
    public void handleCloudResponse(JSONArray cloudObject) {

    }





}
