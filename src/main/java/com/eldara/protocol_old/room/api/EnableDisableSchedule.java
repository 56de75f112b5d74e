/*
 * Switches a room's away schedule on or off by sending roomId and awayScheduleActive with the
 * session token. The JSONObject handler forwards the server message to onSuccess when rc is not -1
 * and to onFailure when it is -1 or not numeric. Null or rc-less responses produce no callback.
 */
package com.eldara.protocol_old.room.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnableDisableSchedule extends ParentAPI
{
    public EnableDisableSchedule(String roomId,boolean isEnable)
    {
        super(Manager.sessionToken);
        requestHashMap.put("roomId", roomId);
        // The flag is stored as the literal text "true" or "false", because requestHashMap maps
        // strings to strings.
        String value = isEnable ? "true" : "false";
        requestHashMap.put("awayScheduleActive", value);
    }

    @Override
    public String getCloudURL()
    {
        return "https://203.0.113.10/room/enableDisableSchedules";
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
                callback.onSuccess(response, response.optString("message"));
            }
            else
            {
                callback.onFailure(response, response.optString("message"));
            }
        }
    }
}
