/*
 * Builds a repeating weekly away schedule for one room. Each non-null day gives its fromTime to
 * one JSON object and its tillTime to another, and each object also gets its own hour and minute.
 * Both objects are stored as strings in requestHashMap, together with the room id and a fixed
 * repeat flag. The reply's "rc" then selects the success or failure path of the inherited
 * callback, and both paths receive the server message.
 */
package com.eldara.protocol_old.room.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Set the away Schedule
 */
public class ScheduleAwayApi extends ParentAPI {

    /**
     * A null day is left out of both objects. Passing null for sunday, for example, drops the
     * "sunday" key from onTime and offTime rather than sending a null value.
     */
    public ScheduleAwayApi(com.eldara.model.RoomAwayTimeObject sunday, com.eldara.model.RoomAwayTimeObject monday, com.eldara.model.RoomAwayTimeObject tuesday, com.eldara.model.RoomAwayTimeObject wednesday,
                           com.eldara.model.RoomAwayTimeObject thursday, com.eldara.model.RoomAwayTimeObject friday, com.eldara.model.RoomAwayTimeObject saturday,
                           String roomId, int overrideHour, int overrideMinute, int turnOffHour, int turnOffMinutes) {
        super(Manager.sessionToken);
        // awayObject gathers each day's fromTime plus overrideHour and overrideMinute, and is
        // stored under "onTime".
        JSONObject awayObject = new JSONObject();
        try {
            if (monday != null)
                awayObject.put("monday", monday.fromTime);
            if (tuesday != null)
                awayObject.put("tuesday", tuesday.fromTime);
            if (wednesday != null)
                awayObject.put("wednesday", wednesday.fromTime);
            if (thursday != null)
                awayObject.put("thursday", thursday.fromTime);
            if (friday != null)
                awayObject.put("friday", friday.fromTime);
            if (saturday != null)
                awayObject.put("saturday", saturday.fromTime);
            if (sunday != null)
                awayObject.put("sunday", sunday.fromTime);
            awayObject.put("hour", overrideHour);
            awayObject.put("minute", overrideMinute);
        } catch (JSONException e) {
            // A JSONException is only printed, so the constructor still finishes and keeps
            // whatever keys were added before the failing put.
            e.printStackTrace();
        }
        // onObject mirrors awayObject with each day's tillTime plus turnOffHour and
        // turnOffMinutes, and is stored under "offTime".
        JSONObject onObject = new JSONObject();
        try {
            if (monday != null)
                onObject.put("monday", monday.tillTime);
            if (tuesday != null)
                onObject.put("tuesday", tuesday.tillTime);
            if (wednesday != null)
                onObject.put("wednesday", wednesday.tillTime);
            if (thursday != null)
                onObject.put("thursday", thursday.tillTime);
            if (friday != null)
                onObject.put("friday", friday.tillTime);
            if (saturday != null)
                onObject.put("saturday", saturday.tillTime);
            if (sunday != null)
                onObject.put("sunday", sunday.tillTime);
            onObject.put("hour", turnOffHour);
            onObject.put("minute", turnOffMinutes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both objects go in as JSON text. With overrideHour 8 and overrideMinute 30, for example,
        // onTime contains "hour":8 and "minute":30 next to the day keys.
        requestHashMap.put("onTime", awayObject.toString());
        requestHashMap.put("offTime", onObject.toString());
        // repeat is always the string "true", so every schedule built here is sent as repeating.
        requestHashMap.put("repeat", "true");
        requestHashMap.put("roomId", roomId);
    }

    @Override
    public void handleCloudResponse(JSONObject response) throws JSONException {
        // A null or rc-less reply fires no callback. Otherwise rc -1, or a non-numeric rc, is
        // failure and any other value is success, each carrying the message or an empty string.
        if (response == null || !response.has("rc"))
            return;
        if (response.optInt("rc", -1) != -1) {
            callback.onSuccess(response, response.optString("message"));
        } else {
            callback.onFailure(response, response.optString("message"));
        }
    }

    @Override
    public void handleCloudResponse(JSONArray response) {

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/room/addAwaySchedule";
    }
}
