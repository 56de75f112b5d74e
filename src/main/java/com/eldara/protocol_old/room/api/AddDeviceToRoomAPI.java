/*
 * Builds a request that puts a device into a room, either an existing room by id or a new room by
 * name, and reports the server's answer through the inherited callback. The constructor fills
 * requestHashMap from the Room and Device, and getCloudURL names the endpoint. The JSONObject
 * handler turns the rc field into success or failure.
 */
package com.eldara.protocol_old.room.api;

import android.util.Log;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.common.ParentAPI;
import com.eldara.protocol_old.room.Room;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddDeviceToRoomAPI extends ParentAPI
{

    public AddDeviceToRoomAPI(Room room, Device device)
    {
        super(Manager.sessionToken);
        requestHashMap.put("deviceId", device.id);
        // An empty room id takes the new-room branch, which sends a newRoom marker plus the room
        // name and no roomId. Any other id sends only roomId.
        if (room.id.equals(""))
        {
            Log.d("Manager", "New room adding swt");
            requestHashMap.put("newRoom", "xyz");
            requestHashMap.put("roomname", room.name);
        }
        else
        {
            Log.d("Manager", "Old room adding swt");
            requestHashMap.put("roomId", room.id);
        }

    }

    @Override
    public String getCloudURL()
    {
        return "https://203.0.113.10/user/addswitchboardtoroom";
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

        // optInt yields -1 both for an rc of -1 and for an rc that is not a number, so either goes
        // to onFailure. A value such as 0 or 1 goes to onSuccess.
        int rc = response.optInt("rc", -1);

        if (rc != -1)
        {
            callback.onSuccess(response, "Done");
        }
        else
        {
            callback.onFailure(response, response.optString("message", "Failed"));
        }
    }
}
