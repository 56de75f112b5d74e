/*
 * Contract for a cloud request: it supplies the URL and a map of string parameters, takes a JSON
 * object or array response or a failure object, and exposes an executing flag.
 */
package com.eldara.CustomInterface_old;

import android.support.annotation.NonNull;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface APIInterface {

    boolean getIsExecuting();

    void setIsExecuting(Boolean isExecuting);

    void handleCloudResponse(JSONObject response) throws JSONException;
    void handleCloudResponse(JSONArray  response);
    void handleFailure(@NonNull Object response);
    String getCloudURL();
    HashMap<String, String> getHashMap();


}
