/*
 * Fetches the access entries for one room by roomId with the session token. The answer is expected
 * as a JSON array, whose object entries are collected into a list and passed to onSuccess. The
 * JSONObject handler and handleFailure are empty, so an object response or a failure gives no
 * callback.
 */
package com.eldara.protocol_old.room.api;

import android.support.annotation.NonNull;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllAccessorsAPI extends ParentAPI
{
    public GetAllAccessorsAPI(String roomId)
    {
        super(Manager.sessionToken);
        requestHashMap.put("roomId", roomId);
    }

    @Override
    public String getCloudURL()
    {
        return "https://203.0.113.10/userswithaccess";
    }

    @Override
    public void handleCloudResponse(JSONArray response)
    {
        ArrayList accessorList = new ArrayList();
        // An entry that is not a JSON object is printed and skipped, so onSuccess still fires with
        // the rest. An empty array gives an empty list.
        for (int i = 0; i < response.length(); i++)
        {
            try
            {
                accessorList.add(response.getJSONObject(i));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        callback.onSuccess(accessorList,"Got it");
    }

    @Override
    public void handleCloudResponse(JSONObject response)
    {

    }

    @Override
    public void handleFailure(@NonNull Object error)
    {

    }
}
