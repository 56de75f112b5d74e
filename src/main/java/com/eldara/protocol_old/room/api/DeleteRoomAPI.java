/*
 * Requests deletion of a room by id, using the token passed in by the caller rather than the
 * shared session token. A response with rc other than -1 goes to onSuccess with "Done", while rc
 * -1 or a non-numeric rc goes to onFailure. A response without rc produces no callback.
 */
package com.eldara.protocol_old.room.api;

import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteRoomAPI extends ParentAPI
{

    public DeleteRoomAPI(String oauthToken, String roomId)
    {
        super(oauthToken);
        requestHashMap.put("roomId", roomId);
    }

    @Override
    public String getCloudURL()
    {
        return "https://203.0.113.10/room/deleteRoom";
    }

    @Override
    public void handleCloudResponse(JSONArray response)
    {

    }

    @Override
    public void handleCloudResponse(JSONObject response)
    {
        if (response.has("rc"))
        {
            if (response.optInt("rc", -1) != -1)
            {
                callback.onSuccess(response, "Done");
            }
            else
            {
                // optJSONObject gives null when message is absent or is plain text, so the failure
                // text then reads "Failed null".
                callback.onFailure(response, "Failed " + response.optJSONObject("message"));
            }
        }
    }
}
