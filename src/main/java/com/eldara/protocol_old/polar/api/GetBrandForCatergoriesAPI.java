/*
 * Requests the brand list for an appliance type number, optionally narrowed to a node type, and
 * hands the reply to onSuccess. The object and array overloads differ only in the message tag.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBrandForCatergoriesAPI extends ParentAPI {
    public GetBrandForCatergoriesAPI(int type, String node_type) {

        super(Manager.sessionToken);
        requestHashMap.put("type", "" + type);
        // node_type must not be null, since isEmpty is called on it; an empty string leaves
        // nodeType out of the request.
        if(!node_type.isEmpty())
            requestHashMap.put("nodeType", node_type);
    }

    @Override
    public void handleCloudResponse(JSONObject jsonObject) {
        callback.onSuccess(jsonObject, "Got");
    }

    @Override
    public void handleCloudResponse(JSONArray jsonArray) {
        callback.onSuccess(jsonArray, "Got Cloud Response");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.7/blaster/getBrands";
    }
}
