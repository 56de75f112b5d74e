/*
 * Sends a command for a set of devices to the server. The device ids, a command type and an
 * operation value travel as plain strings under a caller-supplied token. The JSONObject handler
 * reports "Done" when rc is anything but -1 and otherwise forwards the server's message text. A
 * null response or one lacking rc gets no callback.
 */
package com.eldara.protocol_old.room.api;

import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRetainAndFollowStateAPI extends ParentAPI
{

    public DeviceRetainAndFollowStateAPI(String oauthToken, String deviceIds,String commandType,String operationValue)
    {
        super(oauthToken);
        // deviceIds is stored as given, as a single string, and the constructor does no splitting
        // or encoding of multiple ids.
        requestHashMap.put("deviceIds", deviceIds);
        requestHashMap.put("commandType", commandType);
        requestHashMap.put("operationValue", operationValue);
    }

    @Override
    public String getCloudURL()
    {
        return "https://203.0.113.10/operationToPerform";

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
                callback.onSuccess(response, "Done");
            }
            else
            {
                callback.onFailure(response, response.optString("message"));
            }
        }
    }
}
