/*
 * Builds a cloud schedule request for a scene in a room at a given time, hour and minute,
 * including each weekday only when it is set. Every object response is reported as success without
 * being read; array responses are ignored.
 */
package com.eldara.protocol_old.basic.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleSceneAPI extends ParentAPI {
    public ScheduleSceneAPI(boolean repeat, int monday, int tuesday, int wednesday,
                            int thursday, int friday, int saturday,
                            int sunday, String roomID, String scene
            , int time, int hour, int minute) {

        super(Manager.sessionToken);
        requestHashMap.put("scene", scene);
        // -1 marks a weekday as absent and omits its key; any other value is sent as text.
        // Example: monday 1 with all others -1 sends only monday=1.
        if (monday != -1) {
            requestHashMap.put("monday", monday + "");
        }
        if (tuesday != -1) {
            requestHashMap.put("tuesday", tuesday + "");
        }
        if (wednesday != -1) {
            requestHashMap.put("wednesday", wednesday + "");
        }
        if (thursday != -1) {
            requestHashMap.put("thursday", thursday + "");
        }
        if (friday != -1) {
            requestHashMap.put("friday", friday + "");
        }
        if (saturday != -1) {
            requestHashMap.put("saturday", saturday + "");
        }
        if (sunday != -1) {
            requestHashMap.put("sunday", sunday + "");
        }

        // false omits repeat rather than sending "false".
        if (repeat) {
            requestHashMap.put("repeat", "true");
        }
        requestHashMap.put("time", time + "");
        // Concatenation turns a null roomID into the text "null".
        requestHashMap.put("roomId", roomID + "");

        requestHashMap.put("hour", hour + "");
        requestHashMap.put("minute", minute + "");


    }

    @Override
    public void handleCloudResponse(JSONObject response) {
        callback.onSuccess(response, "Success");
    }

    @Override
    public void handleCloudResponse(JSONArray response) {

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/user/addSchedule";
    }
}
