/*
 * Sends a room's latitude, longitude and geoFencing value to the same endpoint as
 * GeofenceLocationAPI. The token is passed only to the parent and is not put in the map. An rc
 * other than -1 is reported as Done, and -1 becomes a "Failed " plus message failure. Without rc,
 * no callback fires.
 */
package com.eldara.protocol_old.geofence;

import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofencingCommandAPI extends ParentAPI {

    public GeofencingCommandAPI(String token, String roomId, String latitude, String longitude, String geoFencing) {
        super(token);
        requestHashMap.put("roomId", roomId);
        requestHashMap.put("latitude", latitude);
        requestHashMap.put("longitude", longitude);
        requestHashMap.put("geoFencing", geoFencing);
    }

    @Override
    public void handleCloudResponse(JSONObject JSONResponse) throws JSONException {
        if (JSONResponse.has("rc")) {
            int rc = JSONResponse.optInt("rc", -1);
            if (rc != -1) {
                callback.onSuccess(JSONResponse, "Done");

            } else {
                String message = JSONResponse.optString("message");
                callback.onFailure(JSONResponse, "Failed " + message);
            }
        }
    }

    @Override
    public void handleCloudResponse(JSONArray jsonArray) {
        // not implemented
    }

    @Override
    public String getCloudURL() {
            return "https://203.0.113.49/room/setLocation";

    }
}
