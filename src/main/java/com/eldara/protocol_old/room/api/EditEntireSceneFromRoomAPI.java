/*
 * Sends a room id, a scene string, and the old scene name under the sceneName key, then reports
 * the rc result. The caller's token goes to the base class, while the request map separately gets
 * the shared session token under token, so the two can differ. The handler maps rc other than -1
 * to "Done" and maps -1 or a non-numeric rc to "Failed"; it ignores null or rc-less responses.
 */
package com.eldara.protocol_old.room.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditEntireSceneFromRoomAPI extends ParentAPI
{
    public EditEntireSceneFromRoomAPI(String oauthToken, String roomId, String scene, String oldName)
    {
        super(oauthToken);
        requestHashMap.put("token", Manager.sessionToken);
        requestHashMap.put("roomId", roomId);
        requestHashMap.put("scene", scene);
        // The "" prefix makes a null oldName arrive as the text "null" instead of a null entry.
        requestHashMap.put("sceneName", "" + oldName);
    }

    @Override
    public String getCloudURL()
    {
        return "https://203.0.113.10/room/editEntireScene";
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
