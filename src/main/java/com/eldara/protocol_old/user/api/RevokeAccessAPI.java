/*
 * Sends an rid and an email to the revoke endpoint; any object reply counts as success, and an
 * array reply is ignored without a callback.
 */
package com.eldara.protocol_old.user.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class RevokeAccessAPI extends ParentAPI {

    public RevokeAccessAPI(String id,String username) {
        super(Manager.sessionToken);

        requestHashMap.put("rid", id);
        // The username argument is sent under the email key.
        requestHashMap.put("email", username);
    }

    @Override
    public void handleCloudResponse(JSONObject cloudObject) {
        callback.onSuccess(cloudObject, "success");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/revokeAccessFrom";
    }

    @Override
    public void handleCloudResponse(JSONArray cloudArray) {

    }
}
