/*
 * Fetches the remotes registered for the user, optionally filtered by node type, and unwraps the
 * message array from an object reply.
 */
package com.eldara.protocol_old.polar.api;

import com.eldara.protocol_old.common.ParentAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRemoteHistoryAPI extends ParentAPI {
    public GetRemoteHistoryAPI(String session_token, String nodeType) {
        super(session_token);
        if(!nodeType.isEmpty())
            getHashMap().put("nodeType", nodeType);
    }

    @Override
    public void handleCloudResponse(JSONObject jsonObject) throws JSONException {
        // Without rc, no callback fires. Any rc other than -1, including 0, passes on the message
        // array, or null if message is not an array. rc -1 reports failure with the message object
        // appended, e.g. "Failed null".
        if(jsonObject.has("rc")){
            int rc = jsonObject.optInt("rc",-1);
            if(rc != -1){
                callback.onSuccess(jsonObject.optJSONArray("message"),"Got Cloud Response");

            }else{
                callback.onFailure(jsonObject,"Failed "+jsonObject.optJSONObject("message"));
            }


        }

    }

    @Override
    public void handleCloudResponse(JSONArray jsonArray) {
        callback.onSuccess(jsonArray, "Got Cloud Response");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.7/blaster/getRemotesForUser";
    }
}
