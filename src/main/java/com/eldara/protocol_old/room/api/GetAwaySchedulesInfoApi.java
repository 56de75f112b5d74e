/*
 * Fetches the away schedules of a room. An array answer is copied entry by entry into a list for
 * onSuccess. An object answer is treated as a status reply, with rc deciding between onSuccess and
 * onFailure and the server's message text passed along.
 */
package com.eldara.protocol_old.room.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAwaySchedulesInfoApi extends ParentAPI
{
    public GetAwaySchedulesInfoApi(String roomId)
    {
        super(Manager.sessionToken);
        requestHashMap.put("roomId", roomId);

    }

    @Override
    public String getCloudURL()
    {
        return "https://203.0.113.10/room/getAwayScheduleForRoom";

    }

    @Override
    public void handleCloudResponse(JSONArray response)
    {
        ArrayList awayScheduleList = new ArrayList();
        try
        {
            // The whole loop sits in one try, so a single entry that is not an object aborts the
            // list and the original array goes to onFailure instead of a partial list.
            for (int i = 0; i < response.length(); i++)
            {
                JSONObject awayScheduleJson = response.getJSONObject(i);

                if (awayScheduleJson != null)
                {
                    awayScheduleList.add(awayScheduleJson);
                }
            }
            callback.onSuccess(awayScheduleList, "Success");

        }
        catch (JSONException e)
        {
            e.printStackTrace();
            callback.onFailure(response, "Failed");
        }
    }

    @Override
    public void handleCloudResponse(JSONObject response) throws JSONException
    {
        // A null or rc-less object reply produces no callback, and a missing message is passed on
        // as an empty string.
        if (response != null && response.has("rc"))
        {
            if (response.optInt("rc", -1) != -1)
            {
                callback.onSuccess(response, response.optString("message"));
            }
            else
            {
                callback.onFailure(response, response.optString("message"));
            }
        }
    }
}
