/*
 * Asks the server to delete the away schedules of one room, identified only by room id, with the
 * session token. The JSONObject handler passes the server's message text to onSuccess or onFailure
 * depending on whether rc is other than -1. It does nothing when the response is null or lacks rc.
 */
package com.eldara.protocol_old.room.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAwaySchedule extends ParentAPI
{
    public DeleteAwaySchedule(String roomId)
    {
        super(Manager.sessionToken);
        requestHashMap.put("roomId", roomId);
    }

    @Override
    public String getCloudURL()
    {
        return "https://203.0.113.10/room/deleteAwaySchedules";
    }

    @Override
    public void handleCloudResponse(JSONArray response)
    {
    }

    @Override
    public void handleCloudResponse(JSONObject response) throws JSONException
    {
        if (response != null && response.has("rc"))
        {
            if (response.optInt("rc", -1) != -1)
            {
                // optString with no fallback gives an empty string when message is missing, so the
                // callback receives text rather than null.
                callback.onSuccess(response, response.optString("message"));
            }
            else
            {
                callback.onFailure(response, response.optString("message"));
            }
        }
    }
}
