/*
 * Sends a room's new name, type and picture choice for the given room id, then reports the rc
 * result through the callback. The picture is given either as a subType number or, when subType is
 * -1, by an image id or raw image data. The handler treats any rc except -1 as success and stays
 * silent when the response is null or has no rc.
 */
package com.eldara.protocol_old.room.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeRoomSettingsAPI extends ParentAPI
{

    public ChangeRoomSettingsAPI(String name, String type, String roomId, int subType, String imageId, String imageData)
    {
        super(Manager.sessionToken);
        requestHashMap.put("roomId", roomId);
        requestHashMap.put("name", name);
        requestHashMap.put("type", type);
        // A subType of -1 means no subType is sent; subType 3, for example, sends "3" and ignores
        // both image arguments. With -1, a non-empty imageId wins, imageData is used only when
        // imageId is empty, and if both are empty neither key is sent. imageId must be non-null in
        // this branch because isEmpty is called on it.
        if (subType != -1)
        {
            requestHashMap.put("subType", String.valueOf(subType));
        }
        else
        {
            // Only one of "imageId" or "imageData" is sent
            if (!imageId.isEmpty())
            {
                requestHashMap.put("imageId", imageId);
            }
            else if (!imageData.isEmpty())
            {
                requestHashMap.put("imageData", imageData);
            }
        }
    }

    @Override
    public String getCloudURL()
    {
        return "https://203.0.113.10/room/roomchanges";
    }

    @Override
    public void handleCloudResponse(JSONArray response)
    {

    }

    @Override
    public void handleCloudResponse(JSONObject response)
    {
        if (response != null && response.has("rc"))
        {
            if (response.optInt("rc", -1) != -1)
            {
                callback.onSuccess(response, "Done");
            }
            else
            {
                callback.onFailure(response, "Failed");
            }
        }
    }
}
