/*
 * Fetches schedules for a room, limited to the given device ids. The constructor turns the id list
 * into JSON array text because the request map holds only strings. The array handler collects the
 * returned schedule objects into a list for onSuccess, while the object handler and handleFailure
 * are empty.
 */
package com.eldara.protocol_old.room.api;

import android.support.annotation.NonNull;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRoomSchedulesAPI extends ParentAPI
{
    public GetRoomSchedulesAPI(ArrayList<String> deviceIds,String roomId)
    {
        super(Manager.sessionToken);
        // For example, ids a and b become the text ["a","b"], and an empty list becomes [].
        JSONArray jsonArray = new JSONArray(deviceIds);
        requestHashMap.put("deviceIds", jsonArray.toString());
        requestHashMap.put("roomId",roomId);
    }

    @Override
    public String getCloudURL()
    {
      return "https://203.0.113.10/user/viewRoomSchedule";
    }

    @Override
    public void handleCloudResponse(JSONObject response)
    {

    }

    @Override
    public void handleCloudResponse(JSONArray response)
    {
        ArrayList schedules = new ArrayList();
        // One entry that is not an object aborts the whole list, and the raw array is sent to
        // onFailure.
        try
        {
            for (int i = 0; i < response.length(); i++)
            {
                JSONObject scheduleJson = response.getJSONObject(i);

                if (scheduleJson != null)
                {
                    schedules.add(scheduleJson);
                }
            }
            callback.onSuccess(schedules, "Success");

        }
        catch (JSONException e)
        {
            e.printStackTrace();
            callback.onFailure(response, "Failed");
        }
    }

    @Override
    public void handleFailure(@NonNull Object error)
    {

    }
}
