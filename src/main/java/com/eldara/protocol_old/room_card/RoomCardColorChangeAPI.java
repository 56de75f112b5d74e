/*
 * Sets the color of a room's card using the Manager session token, logs each object reply, and
 * then decides success or failure from its "rc".
 */
package com.eldara.protocol_old.room_card;

import android.util.Log;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Change the card color of a room
 */
public class RoomCardColorChangeAPI extends ParentAPI {

    public RoomCardColorChangeAPI(String roomId, String roomcolor) {
        super(Manager.sessionToken);
        requestHashMap.put("roomId", roomId);
        requestHashMap.put("color", roomcolor);
    }

    @Override
    public void handleCloudResponse(JSONObject response) throws JSONException {
        Log.d("RoomCardColorChangeAPI", "handleCloudResponse: " + response);
        // Only an rc of exactly 1 is success. rc 0 or 2 goes to onFailure with "Error", and a
        // reply lacking "rc" fires no callback.
        if (response.has("rc")) {
            try {
                if (response.getInt("rc") == 1) {
                    callback.onSuccess(response, "Done");
                } else {
                    callback.onFailure(response, "Error");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure(response, "Error");
            }
        }

    }

    @Override
    public void handleCloudResponse(JSONArray response) {

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/room/addColorForRoom";
    }
}
