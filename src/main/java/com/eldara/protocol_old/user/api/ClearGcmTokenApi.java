/*
 * Sends a gcmToken value to the clear-token endpoint and reports the reply's outcome through the
 * inherited callback.
 */
package com.eldara.protocol_old.user.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClearGcmTokenApi extends ParentAPI {

    public ClearGcmTokenApi(String cleargcmToken) {
        super(Manager.sessionToken);
        requestHashMap.put("gcmToken", cleargcmToken);
    }

    @Override
    public void handleCloudResponse(JSONObject cloudObject) throws JSONException {
        String message;
        // A null reply or one without rc fires neither callback. optInt gives -1 for a non-numeric
        // rc as well, so only a number other than -1, such as 0 or 1, counts as success; the
        // server's message is passed on in both cases.
        if (cloudObject != null && cloudObject.has("rc")) {
            int rc = cloudObject.optInt("rc", -1);
            if (rc != -1) {
                message = cloudObject.optString("message");
                callback.onSuccess(cloudObject, message);
            } else {
                message = cloudObject.optString("message");
                callback.onFailure(cloudObject, message);
            }
        }
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/user/clearGcmToken";
    }

    @Override
    public void handleCloudResponse(JSONArray cloudObject) {

    }

}
