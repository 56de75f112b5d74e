/*
 * Requests brand data with no preset parameters and passes any reply to onSuccess. Callers add any
 * parameters they need through putInRequestJson.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBrandsAPI extends ParentAPI {
    public GetBrandsAPI() {

        super(Manager.sessionToken);
    }
    public HashMap<String, String> getHashMap() {
        return super.getHashMap();
    }
    /**
     * Puts the pair into the map that the inherited getHashMap returns; an existing key is
     * overwritten.
     */
    public void putInRequestJson( String key, String val) {
        super.getHashMap().put(key, val);
    }

    @Override
    public void handleCloudResponse(JSONObject jsonObject) {
        callback.onSuccess(jsonObject,"Got Cloud Response");
    }

    @Override
    public void handleCloudResponse(JSONArray jsonArray) {
        callback.onSuccess(jsonArray,"Got Cloud Response");

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.7/blaster/get";
    }


}
