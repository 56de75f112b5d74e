/*
 * Fetches the rules set on one switch port of a device. The session token is read from Manager at
 * construction and written again each time the request map is read, so the newest token is sent.
 * Only the array reply acts: a non-empty array succeeds, and a null or empty one fails.
 */
package com.eldara.protocol_old.motionSensor;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchMotionRulesAPI extends ParentAPI {


    public FetchMotionRulesAPI(String deviceId, String port) {
        super(Manager.sessionToken);
        requestHashMap.put("deviceId", deviceId);
        // The port is prefixed, e.g. "2" is sent as "BAS.switch.port.2".
        requestHashMap.put("port", "BAS.switch.port." + port);
    }

    @Override
    public HashMap<String, String> getHashMap() {
        requestHashMap.put("token", Manager.sessionToken);
        return requestHashMap;
    }

    @Override
    public void handleCloudResponse(JSONObject json) {
    }

    @Override
    public void handleCloudResponse(JSONArray public_api) {
        if (public_api == null)
            callback.onFailure(null, "Failure");
        else if (public_api.length() > 0) {
            callback.onSuccess(public_api, "Success");
        } else
            callback.onFailure(null, "Failure");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/ruleEngine/getRules";
    }


}
