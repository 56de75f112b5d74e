/*
 * Sends the RGB type chosen for a device as a decimal string. It reports "Done" or "Failed" to the
 * callback from the rc field of an object reply.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetRGBTypeForDeviceAPI extends ParentAPI {


    public SetRGBTypeForDeviceAPI(String deviceId, int rgbType) {
        super(Manager.sessionToken);
        requestHashMap.put("deviceId", deviceId);
        // Prefixing "" turns the int into its decimal string, so rgbType 3 stores "3".
        requestHashMap.put("rgbType", "" + rgbType);

    }


    @Override
    public void handleCloudResponse(JSONObject response) throws JSONException {
        // A null reply, or one without rc, triggers neither callback. An rc that optInt cannot
        // read as a number becomes -1 and reports "Failed"; any other number reports "Done".
        if (response != null && response.has("rc")) {
            int rc = response.optInt("rc", -1);
            if (rc != -1) {
                callback.onSuccess(response, "Done");
            } else {
                callback.onFailure(response, "Failed");
            }
        }
    }

    @Override
    public void handleCloudResponse(JSONArray response) {

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/device/setRGBType";
    }
}
