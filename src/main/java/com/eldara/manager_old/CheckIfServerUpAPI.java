package com.eldara.manager_old;

import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both response shapes go to the callback unchanged, with an empty second argument.
 */
public class CheckIfServerUpAPI extends ParentAPI{


    public CheckIfServerUpAPI(){
        // Takes Manager's session token as it stands when this object is built.
        super(Manager.sessionToken);
        this.timeout = 2000;
    }

    //after getting an response, we create a callback.onSuccess
    @Override
    public void handleCloudResponse(JSONObject jsonResponse) throws JSONException {
        this.callback.onSuccess(jsonResponse, "");
    }

    //after getting an response, we create a callback.onSuccess
    @Override
    public void handleCloudResponse(JSONArray jsonResponse) {
        this.callback.onSuccess(jsonResponse, "");
    }

    //returns the cloud url on which you want to make your request
    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/";
    }
}
