package com.eldara.infra.network;

import com.eldara.manager_old.Manager;
import com.eldara.manager_old.NetworkUtils;

/**
 * Publishes the phone's network state as Manager.currentAppNetConnState at app start.
 */
public class NetworkManager {

    private static NetworkManager instance;

    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Reads the active network now; NetworkUtils, registered here, keeps the state current on
     * later connectivity changes. Needs EldaraApp.getInstance() to be set.
     */
    public void checkInternetAvailability() {
        NetworkUtils.getInstance();
        Manager.currentAppNetConnState = NetworkUtils.getConnectionType();
    }
}
