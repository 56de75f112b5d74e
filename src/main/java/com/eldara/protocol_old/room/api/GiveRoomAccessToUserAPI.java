/*
 * Grants a user access to a room, naming the user either by an fbId or by a user object id. The
 * constructor decides which, records the choice in accessThroughFB, and getCloudURL reads that
 * flag to pick one of two endpoints. The handler maps rc other than -1 to "Done" and anything else
 * to "Failed", while handleFailure does nothing.
 */
package com.eldara.protocol_old.room.api;

import android.support.annotation.NonNull;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiveRoomAccessToUserAPI extends ParentAPI
{

    /**
     * Set only in the constructor when fbId is non-null. Because the field is public, changing it
     * later switches the endpoint without changing the fields sent.
     */
    public boolean accessThroughFB = false;

    public GiveRoomAccessToUserAPI(String roomId, String fbId , String userObjId)
    {
        super(Manager.sessionToken);
        // The room id goes under the key rid here, not roomId.
        requestHashMap.put("rid", roomId);
        // A non-null fbId wins even when userObjId is also given, and userObjId is sent only when
        // fbId is null. The "" prefix turns a null userObjId into the text "null".
        if(fbId != null)
        {
            accessThroughFB = true;
            requestHashMap.put("fbId", "" + fbId);
        }
        else
        {
            requestHashMap.put("userObjId", "" + userObjId);
        }

    }

    @Override
    public String getCloudURL()
    {
        if(accessThroughFB)
            return "https://203.0.113.10/giveAccessTo";
        else
            return "https://203.0.113.10/giveAccessToUser";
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

    @Override
    public void handleFailure(@NonNull Object error)
    {

    }
}
