/*
 * Moves one device from the room fromRoomId into another room, which is named either by id or by
 * name, and reports the reply's "rc" to the inherited callback.
 */
package com.eldara.protocol_old.room.api;

import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shift A device from one room to another
 */

public class ShiftDeviceBetweenRoomsAPI extends ParentAPI {

    /**
     * Provide any one of the new room name or new room id
     */
    public ShiftDeviceBetweenRoomsAPI(String token, String deviceId, String fromRoomId, String newRoomId, String roomName) {
        super(token);
        requestHashMap.put("devices", deviceId);
        requestHashMap.put("roomId", fromRoomId);
        // An empty newRoomId selects the name instead: ("", "Kitchen") sends roomname=Kitchen,
        // while ("r2", "Kitchen") sends only newRoomId=r2 and ignores the name. newRoomId must be
        // non-null, since equals is called on it.
        if (newRoomId.equals("")) {
            requestHashMap.put("roomname", roomName);
        } else {
            requestHashMap.put("newRoomId", newRoomId);
        }
    }

    @Override
    public void handleCloudResponse(JSONObject response) {
        // Replies that are null or lack "rc" end without a callback. rc -1 fails with the server
        // message, and any other rc succeeds with "Done".
        if (response == null || !response.has("rc"))
            return;
        if (response.optInt("rc", -1) != -1) {
            callback.onSuccess(response, "Done");
        } else {
            callback.onFailure(response, response.optString("message"));
        }

    }

    @Override
    public void handleCloudResponse(JSONArray response) {

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/device/shiftDeviceBetweenRooms";
    }
}
