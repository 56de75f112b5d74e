/*
 * Queues ParentAPI requests in a concurrent map as a lazily created singleton registered with
 * NetworkUtils. executeJSONReq adds a request and at once replays the whole queue, and
 * OnNetworkStateChanged replays it again. Each replay calls execute on every queued entry; the
 * success callback removes its own entry, while failure only logs and leaves it for the next
 * replay.
 */
package com.eldara.protocol_old;

import android.util.Log;

import com.eldara.CustomInterface_old.NetworkStateChanged;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.manager_old.Manager;
import com.eldara.manager_old.NetworkUtils;
import com.eldara.protocol_old.common.ParentAPI;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps API requests keyed by server-adjusted timestamp. It replays those not already running on every
 * queue and network change, removing each one only on success.
 */
public class OfflineManager implements NetworkStateChanged {
    private static OfflineManager offlineManager;
    private String TAG = OfflineManager.class.getName();
    Thread threadOffline;
    int countTried = 0;
    private NetworkUtils networkUtils;
    /**
     * ConcurrentHashMap lets success callbacks remove entries while a replay is still iterating,
     * without a ConcurrentModificationException.
     */
    private ConcurrentHashMap<Long, ParentAPI> offlineJSONReqHashMap;

    /**
     * Registers with NetworkUtils once, at construction, so the single instance receives every
     * network change.
     */
    private OfflineManager() {
        networkUtils = NetworkUtils.getInstance();
        networkUtils.register(this);
        offlineJSONReqHashMap = new ConcurrentHashMap<Long, ParentAPI>();
    }

    public static OfflineManager getInstance() {
        if (offlineManager != null) {
            return offlineManager;
        } else {
            offlineManager = new OfflineManager();
            return offlineManager;
        }
    }

    public ConcurrentHashMap<Long, ParentAPI> getOfflineJSONReqHashMap() {
        return offlineJSONReqHashMap;
    }

    /**
     * A null map is ignored, so the field keeps a non-null map after construction.
     */
    public void setOfflineJSONReqHashMap(ConcurrentHashMap<Long, ParentAPI> offlineJSONReqHashMap) {
        if (offlineJSONReqHashMap != null) {
            this.offlineJSONReqHashMap = offlineJSONReqHashMap;
        }
    }

    public void executeJSONReq(final ParentAPI requestToBeExecutedWhenNetworkIsAvailable) {
        // A key already taken by an earlier request moves on to the next free millisecond.
        Long key = getTimeStamp();
        // putIfAbsent is atomic, so two threads cannot claim one key; if 1000 and 1001 are taken,
        // a request stamped 1000 is stored at 1002.
        while (offlineJSONReqHashMap.putIfAbsent(key, requestToBeExecutedWhenNetworkIsAvailable) != null) {
            key = key + 1;
        }
        // Replays the whole queue, not only the new request, so entries still waiting from earlier
        // are executed again too.
        executeAllJSONReq();

    }

    public void executeAllJSONReq() {
        // The entry's key is captured per iteration, so each success callback removes exactly its
        // own request. Iteration is weakly consistent, so requests added during a replay may or
        // may not be included in it.
        for (@SuppressWarnings("rawtypes") Map.Entry singleJSONReq : offlineJSONReqHashMap.entrySet()) {
            ((ParentAPI) singleJSONReq.getValue()).execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object extraData, String networkInfo) {


                    Log.i(TAG, "all req successfully executed successfully " + singleJSONReq.getValue());

                    offlineJSONReqHashMap.remove(singleJSONReq.getKey());
                    if (offlineJSONReqHashMap.size() == 0) {
                        Log.i(TAG, "all req successfully executed assigned null to thread");
                    }
                }

                @Override
                public void onFailure(Object extraData, String networkInfo) {
                    Log.i(TAG, "all req successfully executed failed " + singleJSONReq.getValue());

                }
            });
        }


    }

    public Long getTimeStamp() {
        // Subtracts the server offset from the local clock, for example a local 10000 ms with a
        // difference of 250 gives 9750.
        Long t = System.currentTimeMillis() - Manager.currentDifferenceTimeOfServer;
        Log.i(TAG, "current server time is " + t);
        return t;
    }

    @Override
    public void OnNetworkStateChanged() {

        Log.i(TAG, "all req network changed found");
        executeAllJSONReq();

    }
}
