package com.eldara.protocol_old.room.api;

import android.support.annotation.NonNull;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.SyncSource;
import com.eldara.protocol_old.common.ParentAPI;
import com.eldara.protocol_old.polar.EldaraPolar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Remove a blaster device from a polar and sync the polar with the response.
 */

public class RemoveRemoteFromPolarAPI extends ParentAPI {

    EldaraPolar eldaraPolar;

    /**
     * The polar's id is read here, so eldaraPolar must be non-null; the same instance is later
     * synced with the response.
     */
    public RemoveRemoteFromPolarAPI(EldaraPolar eldaraPolar, String blasterDeviceId) {
        super(Manager.sessionToken);
        this.eldaraPolar = eldaraPolar;
        requestHashMap.put("polarId", eldaraPolar.id);
        requestHashMap.put("blasterDeviceId", blasterDeviceId);
    }

    @Override
    public void handleCloudResponse(JSONObject response) {
        // The polar is synced from the cloud response before onSuccess, so the callback sees the
        // updated polar. No "rc" is checked; every object response counts as success.
        eldaraPolar.sync(SyncSource.SOURCE.cloud, response);
        callback.onSuccess(response, "success");
    }

    @Override
    public void handleCloudResponse(JSONArray response) {

    }

    @Override
    public String getCloudURL() {
        return "https://203.0.113.10/user/removeBlasterDeviceFromBlaster";
    }

    /**
     * Failures are passed on to callback.onFailure.
     */
    @Override
    public void handleFailure(@NonNull Object response) {
        callback.onFailure(response, "failure");
    }
}
