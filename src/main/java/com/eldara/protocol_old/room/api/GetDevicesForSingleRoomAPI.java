/*
 * Requests the sync data of one room by id and hands the raw response to the callback. getHashMap
 * returns the request map field itself, so changes a caller makes to the returned map change the
 * request.
 */
package com.eldara.protocol_old.room.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDevicesForSingleRoomAPI extends ParentAPI
{

    public GetDevicesForSingleRoomAPI(String roomId)
    {
        super(Manager.sessionToken);
        requestHashMap.put("roomId", roomId);
    }

    @Override
    public HashMap<String, String> getHashMap()
    {
        return requestHashMap;
    }

    @Override
    public String getCloudURL()
    {
        return "https://203.0.113.10/user/syncroom";
    }

    @Override
    public void handleCloudResponse(JSONArray response)
    {
        // No rc or content check is made here: a null response is the only failure case, and any
        // array reaches onSuccess.
        if (response == null)
        {
            callback.onFailure(null, "Failed");
        }
        else
        {
            callback.onSuccess(response, "success");
        }
    }

    @Override
    public void handleCloudResponse(JSONObject response)
    {
        // Same rule for objects: only null fails, so an error reply from the server still arrives
        // at onSuccess.
        if (response == null)
        {
            callback.onFailure(null, "Failed");
        }
        else
        {
            callback.onSuccess(response, "success");
        }
    }

}
