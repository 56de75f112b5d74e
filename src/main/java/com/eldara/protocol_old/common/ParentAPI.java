/*
 * Base for cloud API requests: it seeds a request map with the session token, and execute hands
 * the request to CommunicationCenter only when no offline requests are queued. isExecuting keeps
 * the same request from being sent twice and is reset through setIsExecuting. executeOffline sets
 * isExecuteOffline, which lets execute run even while the offline queue holds requests.
 */
package com.eldara.protocol_old.common;

import android.support.annotation.NonNull;
import android.util.Log;

import com.eldara.CustomInterface_old.APIInterface;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.protocol_old.CommunicationCenter;
import com.eldara.protocol_old.OfflineManager;

import java.util.HashMap;

public abstract class ParentAPI implements APIInterface {
    String TAG = ParentAPI.class.getSimpleName();
    protected int timeout = 15000;
    boolean isExecuteOffline = false;
    protected volatile boolean isExecuting = false;
    public ParentAPI(String token){
        if(token != null && !token.isEmpty()) {
            requestHashMap.put("token", token);
        }else {
            Log.i(TAG, "token not present");
        }
    }

    /**
     * Field initializers run before the constructor body, so this map already exists when the
     * token is put into it.
     */
    protected HashMap<String, String> requestHashMap = new HashMap<>();
    public SuccessFailureCallback callback;

    @Override
    public HashMap<String, String> getHashMap() {

        return requestHashMap;
    }

    public synchronized void execute(@NonNull SuccessFailureCallback callback){
        this.callback = callback;
        // A call that is not a replay fails at once while any offline request is pending, so new
        // calls never run ahead of queued ones.
        if(OfflineManager.getInstance().getOfflineJSONReqHashMap().size()>0 && !isExecuteOffline){
            Log.i(CommunicationCenter.class.getName()," OfflineManager failed due to commands in offline manager without executing the api call");
            callback.onFailure("commands pending in offline manager", "commands pending in offline manager");
            return;
        }
        // A call while isExecuting is true returns without any callback; only the stored callback
        // is replaced.
        if(!isExecuting) {
            // Marked here, not only on the request's thread, so a replay before that thread runs
            // sends nothing twice.
            isExecuting = true;
            CommunicationCenter.getInstance().executeAPI(this,timeout);
        }
    }


    public void executeOffline(){
        isExecuteOffline = true;
        OfflineManager.getInstance().executeJSONReq(this);
    }

    @Override
    public void handleFailure(@NonNull Object data) {
        // Uses the callback from the latest execute; before any execute it is null.
        callback.onFailure(data, "Failed");
    }

    @Override
    public void setIsExecuting(Boolean isExecuting) {
        this.isExecuting = isExecuting;
    }

    @Override
    public boolean getIsExecuting() {
        return isExecuting;
    }
}
