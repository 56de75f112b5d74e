/*
 * Asks the cloud for the blaster device record with the given blasterDeviceId, using the session
 * token held by Manager. Object and array replies both reach onSuccess unchanged with the tag
 * "Success", so the caller must tell them apart.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBlasterRemoteAPI extends ParentAPI {
    String blasterRemoteId;

    public GetBlasterRemoteAPI(String blasterDeviceId) {
        super(Manager.sessionToken);
        requestHashMap.put("blasterDeviceId", blasterDeviceId);
    }

    @Override
    public void handleCloudResponse(JSONObject jsonObject) throws JSONException {
        callback.onSuccess(jsonObject, "Success");
    }

    @Override
    public void handleCloudResponse(JSONArray jsonArray) {
        callback.onSuccess(jsonArray, "Success");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.7/blaster/getBlasterDevice";
    }
}
