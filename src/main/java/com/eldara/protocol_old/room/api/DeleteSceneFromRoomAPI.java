/*
 * Asks the server to remove a named scene from a room. The session token goes both to the base
 * class and into the request map under token, alongside roomId and sceneName. The JSONObject
 * handler reports "Done" for any rc except -1 and "Failed" otherwise, and it returns silently for
 * a null response or one without rc.
 */
package com.eldara.protocol_old.room.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteSceneFromRoomAPI extends ParentAPI
{
    public DeleteSceneFromRoomAPI(String roomId, String sceneName)
    {
        super(Manager.sessionToken);
        requestHashMap.put("token", Manager.sessionToken);
        requestHashMap.put("roomId", roomId );
        requestHashMap.put("sceneName", sceneName);
    }

    @Override
    public String getCloudURL()
    {
        return "https://203.0.113.10/room/deleteScene";
    }

    @Override
    public void handleCloudResponse(JSONArray response)
    {

    }

    @Override
    public void handleCloudResponse(JSONObject response)
    {
        if (response == null || !response.has("rc"))
            return;

        // A non-numeric rc is read as the -1 fallback and so counts as failure.
        int rc = response.optInt("rc", -1);

        if (rc != -1)
        {
            callback.onSuccess(response, "Done");
        }
        else
        {
            callback.onFailure(response, "Failed");
        }
    }
}
