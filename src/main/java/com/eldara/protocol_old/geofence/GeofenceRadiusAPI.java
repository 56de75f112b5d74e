/*
 * Sends a room's geofence active flag and radius to the same endpoint as GeofenceActivateDeactive,
 * with the token also placed in the map. Only the constructor order differs: roomId comes second
 * here, not last. Replies follow the same rc rule, so a missing rc gives no callback.
 */
package com.eldara.protocol_old.geofence;

import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceRadiusAPI extends ParentAPI {

    public GeofenceRadiusAPI(String token, String roomId, String active, String radius) {
        super(token);
        requestHashMap.put("token", token);
        requestHashMap.put("active", active);
        requestHashMap.put("radius", radius);
        requestHashMap.put("roomId", roomId);
    }

    @Override
    public void handleCloudResponse(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("rc")) {
            // Here -1 also stands for an rc that cannot be read as an integer.
            int rc = jsonObject.optInt("rc", -1);
            if (rc != -1) {
                callback.onSuccess(jsonObject, "Done");

            } else {
                String message = jsonObject.optString("message");
                callback.onFailure(jsonObject, "Failed " + message);
            }
        }
    }

    @Override
    public void handleCloudResponse(JSONArray jsonArray) {
        // not implemented in geofence activation/deactivation
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.49/room/setGeoFencing";
    }
}
