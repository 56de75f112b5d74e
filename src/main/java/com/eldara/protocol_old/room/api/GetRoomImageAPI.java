/*
 * Requests one image of a room by roomId and imageId, with the session token. Both response
 * handlers pass any non-null array or object to onSuccess untouched and report a null response as
 * "Failed". No rc check is made, so an error reply still reaches onSuccess.
 */
package com.eldara.protocol_old.room.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRoomImageAPI extends ParentAPI
{
    public GetRoomImageAPI(String roomId, String imageId)
    {
        super(Manager.sessionToken);
        requestHashMap.put("roomId", roomId);
        requestHashMap.put("imageId", imageId);

    }

    @Override
    public String getCloudURL()
    {
        return "https://203.0.113.10/room/getRoomImage";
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
