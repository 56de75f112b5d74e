/*
 * Builds an add-schedule request that sets an RGB device's four port values at a given hour and
 * minute on selected weekdays, with optional repeat. It tags the request with a fixed actiontype.
 * An object reply goes to the callback as a success.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleRGBAPI extends ParentAPI {
    public ScheduleRGBAPI(boolean repeat, int monday, int tuesday, int wednesday, int thursday,
                          int friday, int saturday, int sunday, String deviceID,
                          int port1Value, int port2Value, int port3Value, int port4Value, String roomId,
                          int hour, int minute) {
        super(Manager.sessionToken);
        requestHashMap.put("deviceId", deviceID);
        // Each port value is sent as its decimal string, for example port1Value = 255 stores
        // "255". No range is enforced here.
        requestHashMap.put("port1", port1Value + "");
        requestHashMap.put("port2", port2Value + "");
        requestHashMap.put("port3", port3Value + "");
        requestHashMap.put("port4", port4Value + "");
        // A weekday of -1 omits that day's key; every other value is sent as a decimal string.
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
        // repeat appears only when it is true; a false repeat leaves the key out.
        if (repeat) {
            requestHashMap.put("repeat", "true");
        }
        requestHashMap.put("roomId", roomId + "");
        requestHashMap.put("hour", hour + "");
        requestHashMap.put("minute", minute + "");
        // Concatenating the int 2 with "" gives the constant "2" on every request.
        requestHashMap.put("actiontype", 2 + "");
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
