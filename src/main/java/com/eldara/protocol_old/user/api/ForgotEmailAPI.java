/*
 * Sends an email address to the forgotten-email endpoint and maps the numeric rc in the reply to
 * the callback.
 */
package com.eldara.protocol_old.user.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotEmailAPI extends ParentAPI {

    public ForgotEmailAPI(String email) {
        super(Manager.sessionToken);
        requestHashMap.put("email", email);
    }



    @Override
    public void handleCloudResponse(JSONObject cloudObject) {
        // A reply without rc fires neither callback.
        if (cloudObject.has("rc")) {
            try {
                int rc = cloudObject.getInt("rc");
                // Only rc 1 succeeds and passes the status string; 0, -1 or any other number fails
                // with the error string, which optString turns into an empty string when it is
                // absent.
                if (rc == 1) {
                    callback.onSuccess(cloudObject.optString("status"), "Done");
                } else {
                    callback.onFailure(cloudObject.optString("error"), "Error");
                }
            } catch (JSONException e) {
                // A non-numeric "rc" lands here and leaves the callback uncalled.
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/user/forgotemail";
    }

    @Override
    public void handleCloudResponse(JSONArray cloudObject) {

    }

}
