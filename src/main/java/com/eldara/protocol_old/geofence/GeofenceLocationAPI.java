/*
 * Sets a room's location in the cloud. Depending on the flag, the request carries either the full
 * address details of the room's stored location or only that location's id. The roomId is sent as
 * given and is not read from the room. Replies follow the rc rule: rc missing means no callback,
 * -1 means a failure carrying the message, and anything else is reported as Done.
 */
package com.eldara.protocol_old.geofence;

import com.google.gson.Gson;
import com.eldara.manager_old.Manager;
import com.eldara.model.RoomLocation;
import com.eldara.protocol_old.common.ParentAPI;
import com.eldara.protocol_old.room.Room;
import com.eldara.utilities_old.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceLocationAPI extends ParentAPI {


    /**
     * @param roomId           -which room to set geofencing on
     * @param room             -room
     * @param sendFullLocation - send the full location details instead of only the location id
     */
    public GeofenceLocationAPI(String roomId, Room room, boolean sendFullLocation) {
        super(Manager.sessionToken);
        // room.getLocation() is used in both branches, so the room must already have a location.
        RoomLocation roomLocation = room.getLocation();
        requestHashMap.put("roomId", roomId);
        if (sendFullLocation) {
            // The coordinates and postal code go through String.valueOf, so the cloud receives
            // them as text.
            requestHashMap.put("latitude", String.valueOf(roomLocation.getLatitude()));
            requestHashMap.put("longitude", String.valueOf(roomLocation.getLongitude()));
            requestHashMap.put("country", roomLocation.getCountry());
            requestHashMap.put("state", roomLocation.getState());
            requestHashMap.put("city", roomLocation.getCity());
            requestHashMap.put("address", roomLocation.getAddress());
            requestHashMap.put("name", roomLocation.getName());
            requestHashMap.put("TAG", roomLocation.getTAG());
            requestHashMap.put("postalCode", String.valueOf(roomLocation.getPostalCode()));
            // landmark is always sent empty
            requestHashMap.put("landmark", "");
        } else {
            // In this branch only the id is sent; the address fields are left out of the map
            // entirely.
            requestHashMap.put("locationId", roomLocation.getId());
        }
    }

    @Override
    public void handleCloudResponse(JSONObject response) throws JSONException {

        LogHelper.d("fence_LOC_api_res: "+new Gson().toJson(response));

        // Without rc, nothing is called back, so a caller waiting on the callback gets no answer.
        if (response.has("rc")) {
            int rc = response.optInt("rc", -1);
            if (rc != -1) {
                callback.onSuccess(response, "Done");

            } else {
                String message = response.optString("message");
                callback.onFailure(response, "Failed " + message);
            }
        }
    }

    @Override
    public void handleCloudResponse(JSONArray jsonArray) {
        // Array replies are only logged; no callback fires.
        LogHelper.d("fence_LOC_api_arr_res: "+new Gson().toJson(jsonArray));

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.49/room/setLocation";
    }

}
