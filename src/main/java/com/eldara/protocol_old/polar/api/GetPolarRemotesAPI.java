/*
 * Requests the remote devices of one brand. Only an array reply reaches the caller, through
 * onSuccess. The object overload has an empty body, so an object reply triggers no callback.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPolarRemotesAPI extends ParentAPI {
    public GetPolarRemotesAPI(String brand) {

        super(Manager.sessionToken);
        requestHashMap.put("brand", brand);
    }

    @Override
    public void handleCloudResponse(JSONObject jsonObject) {

    }

    @Override
    public void handleCloudResponse(JSONArray jsonArray) {
        callback.onSuccess(jsonArray, "Got Cloud Response");

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.7/blaster/getDevices";
    }


}
