/*
 * Builds an add-schedule request for a full remote command. The constructor turns every argument
 * into a string map entry: the emit code, device, node, pipe and remote identifiers, the power,
 * temperature, fan, mode and swing settings, the weekdays, the hour and minute, and flags for
 * repeat and multi-button use. An object reply goes to the callback as a success.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleFullRemoteAPI extends ParentAPI {

    public ScheduleFullRemoteAPI(boolean repeat, int monday, int tuesday, int wednesday, int
            thursday, int friday, int saturday, int sunday, String roomId, String emitcode,
                                 String deviceId, String nodeId, String pipeAddr,
                                 String remoteId, int hour, int minute, int power, int temp,
                                 int fanSpeed, int modeValue, String ButtonSelected, int swingValue, boolean isMultiButtonclick) {
        super(Manager.sessionToken);
        // The emit code is stored twice, under IRDATA and emitcode, and modeValue is also stored
        // twice, under mode and modeValue, so each pair always carries the same value.
        requestHashMap.put("IRDATA", emitcode);
        requestHashMap.put("emitcode", emitcode);
        requestHashMap.put("deviceId", deviceId);
        requestHashMap.put("nodeId", nodeId);
        requestHashMap.put("pipeAddr", pipeAddr);
        requestHashMap.put("remoteId", remoteId);
        // The action is always the fixed string "5032"; appending an empty string leaves it
        // unchanged.
        requestHashMap.put("action", "5032" + "");
        // Power is reduced to a boolean string: any positive value, such as 1, gives "true", and 0
        // or a negative value gives "false".
        requestHashMap.put("power", power > 0 ? "true" : "false");
        requestHashMap.put("temperature", temp + "");
        requestHashMap.put("fanspeed", fanSpeed + "");
        requestHashMap.put("mode", modeValue + "");
        requestHashMap.put("modeValue", modeValue + "");
        requestHashMap.put("swingValue", swingValue + "");
        // A weekday argument of -1 leaves that day's key out of the request. Any other value,
        // including 0, is sent as its decimal string, so monday = 1 stores "1".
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

        // Unlike SchedulePolarAPI and ScheduleRGBAPI, repeat is always present here, either "true"
        // or "false".
        if (repeat) {
            requestHashMap.put("repeat", "true");
        } else {
            requestHashMap.put("repeat", "false");
        }


        // Concatenating with "" turns a null roomId into the string "null" rather than a null
        // value.
        requestHashMap.put("roomId", roomId + "");
        requestHashMap.put("hour", hour + "");
        requestHashMap.put("minute", minute + "");

        requestHashMap.put("selectedButton", ButtonSelected);

        // multiCommand is always sent, either "true" or "false", so it follows isMultiButtonclick
        // exactly.
        if (isMultiButtonclick) {
            requestHashMap.put("multiCommand", "true");
        } else {
            requestHashMap.put("multiCommand", "false");
        }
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
