/*
 * Requests motion notification logs for one device port. The filter is packed as a one-element
 * JSON array in the types field, sent along with the entry count and an update time. A reply whose
 * rc is not -1 hands its logs array to the success callback, and rc -1 reports failure.
 */
package com.eldara.protocol_old.motionSensor;

import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchMotionLogsAPI extends ParentAPI {


    public FetchMotionLogsAPI(String t, String deviceId, String type, String eventType, int port, int noOfEntries, String updateTime) {
        super(t);

        requestHashMap.put("types", String.valueOf(noOfEntries));
        // The array holds a single filter object, e.g.
        // [{"type":…,"eventType":…,"deviceId":…,"port":3}], and is serialized to text before it
        // goes into the map.
        JSONArray array = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("eventType", eventType);
            json.put("deviceId", deviceId);
            json.put("port", port);
            array.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestHashMap.put("types", array.toString());
        requestHashMap.put("noOfEntries", String.valueOf(noOfEntries));
        requestHashMap.put("updateTime", updateTime);
    }

    @Override
    public void handleCloudResponse(JSONObject json) throws JSONException {

        if (json.has("rc")) {
            if (json.optInt("rc", -1) != -1) {
                callback.onSuccess(json.optJSONArray("logs"), "Done");
            } else {

                callback.onFailure(json, "Failed " + json.optJSONObject("message"));
            }
        }

    }

    @Override
    public void handleCloudResponse(JSONArray public_api) {


    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/notification/getNotifications";
    }


}
