/*
 * Builds an add-schedule request for an IR command sent through a polar device. It stores the
 * device, room, time, weekday, button and climate settings as strings, together with fixed Freq
 * and Irpin values. An object reply goes to the callback as a success.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchedulePolarAPI extends ParentAPI {

    public SchedulePolarAPI(boolean repeat, int monday, int tuesday, int wednesday, int thursday, int friday,
                            int saturday, int sunday, int modeValue, String bdid, String emitcode, String fanSpeed,
                            String temp, String deviceID, String roomId, int value, int type, int hour, int minute) {
        super(Manager.sessionToken);
        requestHashMap.put("deviceId", deviceID);
        // Freq and Irpin are constant strings on every request and are not taken from any
        // argument.
        requestHashMap.put("Freq", "26");
        requestHashMap.put("Irpin", "7F");
        // A weekday of -1 leaves that day's key out; any other value is sent as a decimal string,
        // for example friday = 0 stores "0".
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
        // repeat is added only when it is true. When it is false the key is absent, unlike
        // ScheduleFullRemoteAPI, which sends "false".
        if (repeat) {
            requestHashMap.put("repeat", "true");
        }
        requestHashMap.put("roomId", roomId + "");
        requestHashMap.put("hour", hour + "");
        requestHashMap.put("minute", minute + "");
        // bdid, emitcode, fanSpeed and temp are stored as the strings passed in. roomId, hour and
        // minute are converted with + "".
        requestHashMap.put("bdid", bdid);
        requestHashMap.put("emitcode", emitcode);
        // The type key is always the constant "1".
        requestHashMap.put("type", "1" + "");
        requestHashMap.put("fanspeed", fanSpeed);
        // Power is sent as the raw integer, so value 1 stores "1". ScheduleFullRemoteAPI maps
        // power to "true" or "false" instead.
        requestHashMap.put("power", value + "");
        requestHashMap.put("temperature", temp);
        requestHashMap.put("mode", modeValue + "");

    }

    @Override
    public void handleCloudResponse(JSONObject response) {
        callback.onSuccess(response, "Succeded");
    }

    @Override
    public void handleCloudResponse(JSONArray response) {

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/user/addSchedule";
    }

}
