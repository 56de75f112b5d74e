/*
 * Requests the user's rooms as a JSON array and treats an empty array the same as no reply; an
 * object reply is ignored.
 */
package com.eldara.protocol_old.user.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllRoomsAPI extends ParentAPI {

    public GetAllRoomsAPI() {
        super(Manager.sessionToken);
        timeout = 1000 * 30;
    }

    @Override
    public HashMap<String, String> getHashMap() {
        // The token is added when the map is fetched, so it reflects Manager.sessionToken at that
        // moment rather than at construction.
        requestHashMap.put("token", Manager.sessionToken);
        return requestHashMap;
    }

    @Override
    public void handleCloudResponse(JSONArray cloudArray) {

        if(cloudArray == null)
        {
            callback.onFailure(null, "Failure");
            return;
        }
        // An array of length 0 fails with a null payload, so callers never receive an empty
        // success.
        if(cloudArray.length()>0)
        {
            callback.onSuccess(cloudArray, "Success");
        }
        else
        {
            callback.onFailure(null, "Failure");
        }

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/user/syncrooms";
    }

    @Override
    public void handleCloudResponse(JSONObject cloudObject) {

    }

}
