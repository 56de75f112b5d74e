/*
 * Relays broadcasts to an optional BroadcastInterface: it calls onReceive for every intent, then
 * calls onConnected with the "networkInfo" extra when one is attached.
 */
package com.eldara.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

    String TAG = NetworkBroadcastReceiver.class.getName();

    public interface BroadcastInterface {
        void onConnected(NetworkInfo networkInfo);
        void onReceive();
    }

    BroadcastInterface broadcastInterface = null;

    public NetworkBroadcastReceiver(BroadcastInterface broadcastInterface) {
        this.broadcastInterface = broadcastInterface;
    }

    /**
     * The no-argument form leaves broadcastInterface null, so such an instance only logs the
     * action.
     */
    public NetworkBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG + "?????", intent.getAction());

        if (broadcastInterface != null) {
            broadcastInterface.onReceive();

            // onConnected fires whenever the extra exists, whatever its state; for example, a
            // DISCONNECTED NetworkInfo is passed on too.
            if (intent.getParcelableExtra("networkInfo") != null) {
                Log.d(" ????", ((NetworkInfo) intent.getParcelableExtra("networkInfo")).getDetailedState().toString());
                broadcastInterface.onConnected(((NetworkInfo) intent.getParcelableExtra("networkInfo")));
            }
        }
    }
}
