/*
 * Fetches rating data and hands any reply, object or array, to onSuccess without checking it, null
 * included; this class puts nothing in the request map.
 */
package com.eldara.protocol_old.user.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRatingApi extends ParentAPI {


    public GetRatingApi() {
        super(Manager.sessionToken);
    }

    @Override
    public void handleCloudResponse(JSONObject cloudObject) throws JSONException {
        callback.onSuccess(cloudObject, "success");
    }

    @Override
    public void handleCloudResponse(JSONArray cloudArray) {
        callback.onSuccess(cloudArray, "success");

    }

    @Override
    public String getCloudURL() {
        return "https://www.getpostman.com/collections/COLLECTION_ID";
    }
}
