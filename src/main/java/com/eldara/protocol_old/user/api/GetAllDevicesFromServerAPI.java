/*
 * Requests the devices for every room and passes the reply, object or array, straight to the
 * callback; a null reply of either shape is reported as Failed.
 */
package com.eldara.protocol_old.user.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllDevicesFromServerAPI extends ParentAPI {

    public GetAllDevicesFromServerAPI() {
        super(Manager.sessionToken);
        // 1000 * 60 gives 60000, twice the value GetAllRoomsAPI uses.
        timeout = 1000 *60;
    }

    @Override
    public HashMap<String, String> getHashMap() {
        return requestHashMap;
    }

    @Override
    public void handleCloudResponse(JSONObject cloudObject) {

        if(cloudObject == null) {
            callback.onFailure(null, "Failed");
            return;
        }
        callback.onSuccess(cloudObject, "success");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/v2/user/getDevicesForRooms";
    }

    @Override
    public void handleCloudResponse(JSONArray cloudArray) {

        if(cloudArray == null) {
            callback.onFailure(null, "Failed");
            return;
        }
        callback.onSuccess(cloudArray, "success");
    }

}
