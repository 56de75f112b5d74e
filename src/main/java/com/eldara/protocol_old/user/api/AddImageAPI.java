/*
 * Builds a request that carries an image string and the session token held at construction; both
 * response handlers are empty, so this class never fires the callback.
 */
package com.eldara.protocol_old.user.api;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddImageAPI extends ParentAPI {


    public AddImageAPI(String image) {
        super(Manager.sessionToken);
        requestHashMap.put("image", image);

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/user/addImage";
    }


    @Override
    public void handleCloudResponse(JSONObject cloudObject) {

    }
    @Override
    public void handleCloudResponse(JSONArray cloudObject) {

    }

}
