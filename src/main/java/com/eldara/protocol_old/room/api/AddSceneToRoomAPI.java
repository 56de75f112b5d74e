/*
 * Sends a scene to be added to a room, with the session token and with the room id and scene
 * string in requestHashMap. The JSONObject handler maps any numeric rc other than -1 to onSuccess
 * and maps -1 or a non-numeric rc to onFailure. A null response or one without rc gets no
 * callback, and the JSONArray handler ignores its input.
 */
package com.eldara.protocol_old.room.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddSceneToRoomAPI extends ParentAPI
{
    public AddSceneToRoomAPI(String roomId, String scene)
    {
        super(Manager.sessionToken);
        requestHashMap.put("roomId", roomId);
        // Concatenating with "" turns a null scene into the text "null" instead of storing null.
        requestHashMap.put("scene", "" + scene);
    }

    @Override
    public String getCloudURL()
    {
        return "https://203.0.113.10/room/addScene";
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
