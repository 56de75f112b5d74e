/*
 * Fetches one page of test codes for a brand, appliance type and button, with the page set by
 * startIndex and max. The constructor writes all the paging keys, and the setPage overloads
 * rewrite them in the same map for later pages. Every reply goes to onSuccess.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteTestingAPI extends ParentAPI {
    public RemoteTestingAPI(int type, String brand, int max, int startIndex, String btnName,
                            String nodeType) {

        super(Manager.sessionToken);
        getHashMap().put("type", String.valueOf(type));
        getHashMap().put("brand", brand);
        getHashMap().put("btnname", btnName);
        getHashMap().put("max", String.valueOf(max));
        getHashMap().put("startIndex", String.valueOf(startIndex));
        if(!nodeType.isEmpty())
            getHashMap().put("nodeType", nodeType);
    }
    /**
     * Replaces the button along with the paging keys, e.g. setPage(20, 10, "power") writes
     * startIndex "20", max "10" and btnname "power".
     */
    void setPage(int startIndex, int max, String btnName) {
        getHashMap().put("btnname", btnName);
        getHashMap().put("startIndex", String.valueOf(startIndex));
        getHashMap().put("max", String.valueOf(max));
    }
    /**
     * Keeps the current button name and rewrites only startIndex and max.
     */
    void setPage(int startIndex, int max) {
        getHashMap().put("startIndex", String.valueOf(startIndex));
        getHashMap().put("max", String.valueOf(max));
    }
    public HashMap<String, String> getHashMap() {
        return super.getHashMap();
    }

    @Override
    public void handleCloudResponse(JSONObject jsonObject) throws JSONException {
        callback.onSuccess(jsonObject, "Got Cloud Response");
    }

    @Override
    public void handleCloudResponse(JSONArray jsonArray) {
        callback.onSuccess(jsonArray, "Got Cloud Response");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.7/blaster/getTestBlaster";
    }
}
