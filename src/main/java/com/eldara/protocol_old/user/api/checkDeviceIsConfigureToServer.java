/*
 * Sends the device ID and SSID of each ConfigSSID entry to the server as one JSON-array string,
 * then reports whether the server's "rc" code signals success. The constructor serializes the list
 * into requestHashMap under "deviceArray". An object reply is judged only by its "rc" value, and a
 * transport failure goes straight to onFailure.
 */
package com.eldara.protocol_old.user.api;

import android.support.annotation.NonNull;

import com.eldara.manager_old.Manager;
import com.eldara.model.ConfigSSID;
import com.eldara.protocol_old.common.ParentAPI;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class checkDeviceIsConfigureToServer extends ParentAPI {

  public  checkDeviceIsConfigureToServer(List<ConfigSSID> scanResults) {
        super(Manager.sessionToken);

        JSONArray mjsonArray = new JSONArray();
        // Each entry becomes an object with "deviceId" and "ssid"; an entry whose put throws is
        // logged and left out, so the array can be shorter than the list, and an empty list yields
        // an empty array.
        for ( int i = 0 ; i < scanResults.size() ; i++ ) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceId", scanResults.get(i).getDeviceId());
                jsonObject.put("ssid", scanResults.get(i).getSsid());
                mjsonArray.put(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


       // The array travels as its JSON text because the map stores only strings.
       requestHashMap.put("deviceArray",mjsonArray.toString());
    }


    @Override
    public HashMap<String, String> getHashMap() {
        return requestHashMap;
    }

    @Override
    public void handleCloudResponse(JSONObject object) throws JSONException {
        // rc equal to 1 is success and any other integer is failure; if "rc" is missing or cannot
        // be read as an int, no callback fires at all.
        if (object.has("rc")) {
            try {
              if(object.getInt("rc")==1){
                  callback.onSuccess(object,"Successful");
              }else {
                  callback.onFailure(object,"Failure");
              }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }




    /**
     * Array replies are ignored, so no callback fires for them.
     */
    @Override
    public void handleCloudResponse(JSONArray jsonArray) {

    }

    @Override
    public void handleFailure(@NonNull Object o) {
                callback.onFailure(o,"Failed");
    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.1/device/getDeviceConfigurationDetails";
    }
}
