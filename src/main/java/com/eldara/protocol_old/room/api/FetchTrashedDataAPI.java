/*
 * Downloads trashed rooms and rebuilds them as Room objects, each with the devices deleted from
 * it. The JSONObject handler reads a message array and creates a Room per entry. It hands each
 * entry to Manager to fill in from cloud data, then attaches each deleted device, reusing the
 * Manager's existing Device for that id or building one with DeviceFactory. The finished list goes
 * to onSuccess, and a non-array message goes to onFailure.
 */
package com.eldara.protocol_old.room.api;

import android.util.Log;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.DeviceFactory;
import com.eldara.protocol_old.SyncSource;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.common.ParentAPI;
import com.eldara.protocol_old.room.Room;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchTrashedDataAPI extends ParentAPI
{
    /**
     * Log tag holding the fully qualified class name.
     */
    public static String TAG = FetchTrashedDataAPI.class.getName();

    public FetchTrashedDataAPI()
    {
        super(Manager.sessionToken);
    }

    @Override
    public String getCloudURL()
    {
        return "https://203.0.113.10/room/getTrashedData";
    }

    @Override
    public void handleCloudResponse(JSONArray response)
    {

    }

    @Override
    public void handleCloudResponse(JSONObject response) throws JSONException
    {
        // A response without rc gets no callback at all.
        if (response.has("rc"))
        {
            ArrayList<Room> rooms = new ArrayList<>();
            if (response.optInt("rc", -1) != -1 && response.has("message"))
            {
                Object obj = response.get("message");

                if (obj == null)
                {
                    callback.onFailure(null, "Response null");
                    return;
                }

                // A message that is an object or a string rather than an array is reported the
                // same way as a null one, as "Response null".
                if (obj instanceof JSONArray)
                {
                    JSONArray jsonArray = (JSONArray) obj;
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        // Each room is parsed in its own try, so a malformed entry is logged and
                        // skipped while the rest still load. For example, three entries where the
                        // second is not an object give a list of two.
                        try
                        {
                            JSONObject roomJSON = jsonArray.getJSONObject(i);
                            Room newRoom = new Room(roomJSON.optString("_id"));
                            Manager.getIntance().updateInformation(newRoom, SyncSource.SOURCE.cloud, roomJSON);

                            JSONArray deletedDevices = roomJSON.optJSONArray("deletedDevices");
                            if (deletedDevices != null)
                            {
                                for (int j = 0; j < deletedDevices.length(); j++)
                                {
                                    JSONObject deviceJSON = deletedDevices.getJSONObject(j);
                                    // A missing deviceId makes the lookup use "-1"; when no known
                                    // Device matches, a fresh one is built from the same JSON.
                                    Device device = Manager.getIntance().getDeviceObjectForId(deviceJSON.optString("deviceId","-1"));
                                    if (device == null)
                                        device = DeviceFactory.createDeviceFromJSON(deviceJSON);
                                    newRoom.addToDeletedDevices(device);
                                }
                            }
                            // The room is added only after all its deleted devices attach, so an
                            // exception in that inner loop drops the whole room, not just one
                            // device.
                            rooms.add(newRoom);
                        }
                        catch(JSONException e)
                        {
                            Log.d(TAG, "onSuccess: One room json crashed");
                        }
                    }
                    // onSuccess receives an ArrayList of Room rather than JSON, and the list may
                    // be empty if every entry failed or the array was empty.
                    callback.onSuccess(rooms, "Rooms saved");
                }
                else
                {
                    callback.onFailure(null, "Response null");
                }
            }
            else
            {
                // Reached when rc is -1 or non-numeric, or when there is no message field.
                callback.onFailure(response, "Failed " + response.optJSONObject("message"));
            }
        }
    }

}
