/*
 * Asks the server for its time using the session token, and passes any non-null reply, whether
 * object or array, unchanged to onSuccess.
 */
package com.eldara.protocol_old.server.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTimeOfServerAPI extends ParentAPI {


    public GetTimeOfServerAPI() {
        super(Manager.sessionToken);
    }

    @Override
    public void handleCloudResponse(JSONObject response) throws JSONException {
        // A null reply gives onFailure with a null response and "Failed". No field of a non-null
        // reply is inspected, so the caller reads the time from the reply itself.
        if (response == null) {
            callback.onFailure(null, "Failed");
            return;
        }
        callback.onSuccess(response, "success");
    }

    @Override
    public void handleCloudResponse(JSONArray response) {
        // Array replies follow the same null rule as object replies.
        if (response == null) {
            callback.onFailure(null, "Failed");
            return;
        }
        callback.onSuccess(response, "success");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/user/getTimeOfServer";
    }
}
