/*
 * Requests the images for a room by roomId and passes the raw server response through unchanged.
 * Both handlers behave alike: a null response goes to onFailure with "Failed", and any array or
 * object goes to onSuccess with "success". No rc check is made, so callers must inspect the JSON
 * themselves.
 */
package com.eldara.protocol_old.room.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllImagesForRoomAPI extends ParentAPI
{

    public GetAllImagesForRoomAPI(String roomId)
    {
        super(Manager.sessionToken);
        requestHashMap.put("roomId", roomId);
    }

    @Override
    public String getCloudURL()
    {
        return "https://203.0.113.10/room/getAllImagesForRoom";
    }

    @Override
    public void handleCloudResponse(JSONArray response)
    {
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
    public void handleCloudResponse(JSONObject response) throws JSONException
    {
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
