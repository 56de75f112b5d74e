/*
 * Requests deletion of one schedule, identified by schedule id and room id, with the session
 * token.
 */
package com.eldara.protocol_old.room.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteScheduleAPI extends ParentAPI
{
    public DeleteScheduleAPI(String scheduleId,String roomId)
    {
        super(Manager.sessionToken);
        requestHashMap.put("scheduleId", scheduleId);
        requestHashMap.put("roomId", roomId );
    }

    @Override
    public String getCloudURL()
    {
        return "https://203.0.113.10/user/deleteSchedule";
    }

    @Override
    public void handleCloudResponse(JSONArray response)
    {

    }

    @Override
    public void handleCloudResponse(JSONObject response)
    {
        // Whatever JSONObject arrives goes straight to onSuccess with "success"; rc is never read
        // here, so the outcome is not checked.
        callback.onSuccess(response,"success");
    }

}
