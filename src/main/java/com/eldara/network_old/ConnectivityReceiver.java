package com.eldara.network_old;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Forwards every received broadcast to the listener given at construction. The listener must be
 * non-null, or onReceive throws.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private com.eldara.network_old.ConnectivityReceiver.ConnectivityReceiverListener mConnectivityReceiverListener;

    ConnectivityReceiver(com.eldara.network_old.ConnectivityReceiver.ConnectivityReceiverListener connectivityReceiverListener) {
        mConnectivityReceiverListener = connectivityReceiverListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mConnectivityReceiverListener.onNetworkConnectionChanged(isConnected(context));
    }

    /**
     * Also returns true while a network is still connecting. It returns false when the system
     * reports no active network.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    /**
     * Interface for the Connectivity Receiver listener
     */
    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }

    /**
     * Enum for the Connection States
     */
    public enum ConnectionType {
        Wifi, Mobile, NoNetwork
    }

    /**
     * Method to know what kind of network is available
     * @param context In which it was called
     * @return Enum ConnectionType which tells us what kind of network is available
     */
    public static ConnectionType getWifiState(Context context) {
        // With Mobile active, the result is Wifi when a Wi-Fi network is connecting or failing
        // over. Active network types other than Wi-Fi and mobile map to NoNetwork, the same as
        // having no active network.
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        if (netInfo != null) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return  ConnectionType.Wifi;
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                //Mobile is active; report Wifi if a Wi-Fi network is also connecting or failing over
                NetworkInfo netInfoWifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfoWifi != null && (netInfoWifi.isConnectedOrConnecting() || netInfoWifi.isFailover())) {
                    return  ConnectionType.Wifi;
                } else {
                    return  ConnectionType.Mobile;
                }
            } else {
                return  ConnectionType.NoNetwork;
            }
        } else {
            return  ConnectionType.NoNetwork;
        }
    }
}
