/*
 * Queries a device's full status over UDP and hands the reply to the manager to merge as a
 * local-source update. It has no cloud form: the URL and request map are null and the cloud
 * handler does nothing. A reply carrying devices stores fv as firmwareVersion, passes the whole
 * object to updateInformation, then reports success with the device; a reply without devices is
 * only logged and no callback fires.
 */
package com.eldara.protocol_old.basic.commands;

import android.util.Log;

import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.SyncSource;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.common.Device;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EldaraBasicQueryCommand extends DeviceCommandInterface {
    public EldaraBasicQueryCommand(Device device) {
        super(device);
    }

    @Override
    public JSONObject requestJSONForUdp() {
        JSONObject json = new JSONObject();
        try {
            json.put("call", "query");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void handleUdpResponse(JSONObject jsonObject) {
        EldaraBasic slave = (EldaraBasic) device;
        Log.d("Switchboard", "connectionState Query Message parsed");
        try {
            if (jsonObject.has("devices")) {
                if (jsonObject.has("fv")) {
                    // fv is optional; without it the earlier firmwareVersion is kept.
                    slave.firmwareVersion = jsonObject.getInt("fv");
                }
                Log.d("Switchboard", "connectionState Query set connectionState and enable true");
                // Fails with a parsing error if "devices" is not an array
                jsonObject.getJSONArray("devices");
                Manager.getIntance().updateInformation(slave, SyncSource.SOURCE.local, jsonObject);
                callback.onSuccess(slave, "Updated");
            } else {
                Log.e("Switchboard", "Query Message without devices");
            }
        } catch (JSONException e) {
            // A parse error after firmwareVersion was set leaves that new value in place, while
            // updateInformation is skipped.
            e.printStackTrace();
            callback.onFailure(e, "JSON Parsing error");
        }
    }

    @Override
    public String getCloudURL() {
        return null;
    }

    @Override
    public HashMap<String, String> requestJSONForCloud() {
        return null;
    }

    @Override
    public void handleCloudResponse(JSONObject jsonObject) {
    }
}
