/*
 * Wraps the system WifiManager to start scans, look for a network name in scan results and join a
 * WPA2 network by SSID and passphrase. The constructor stores WifiManager, taken from the
 * application context, in a static field, so the static helpers need at least one constructed
 * instance first. connecttoWifi builds a configuration, registers it, enables it while disabling
 * other networks, turns Wi-Fi on and asks to reconnect.
 */
package com.eldara.infra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.eldara.app.EldaraApp;

import java.util.List;

public class WifiConnectionHandler {

    private static WifiManager wifiManager;
    private Context context;
    private int count = 0;
    private String SSID;
    private String password;
    private BroadcastReceiver broadcastreceiver;
    private boolean connected;
    private String TAG = "HomeWifiActivity";

    public WifiConnectionHandler(Context context) {

        wifiManager = (WifiManager) EldaraApp.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

    }


    public static void startScan(){
        wifiManager.startScan();
    }

    public static int addNetwork(WifiConfiguration wc){
        return wifiManager.addNetwork(wc);
    }

    public static boolean enableNetwork(int networkId, boolean disableAllOthers){
        return wifiManager.enableNetwork(networkId, disableAllOthers);
    }

    public static List getScanResults(){
        return wifiManager.getScanResults();
    }

    public static boolean isWifiEnabled(){
        return wifiManager.isWifiEnabled();
    }

    public boolean connecttoWifi(String SSID, String Password){
        WifiConfiguration wifiConfig;
        boolean temp = false;
        wifiConfig = new WifiConfiguration();
        // WifiConfiguration reads ASCII SSIDs and passphrases inside double quotes; unquoted
        // values are taken as hex.
        wifiConfig.SSID = "\"" + SSID + "\"";
        wifiConfig.preSharedKey = "\""+ Password +"\"";
        wifiConfig.status = WifiConfiguration.Status.ENABLED;
        // WPA_PSK with the RSN protocol means WPA2 personal; allowing both TKIP and CCMP for group
        // and pairwise ciphers matches either cipher the access point uses.
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

        // addNetwork returns -1 when the configuration is rejected; the method's result comes only
        // from enableNetwork, and the results of setWifiEnabled and reconnect are not returned.
        int id = addNetwork(wifiConfig);
        temp = enableNetwork(id,true);
        Log.d("Select","Here smoothly1" );
        wifiManager.setWifiEnabled(true);
        wifiManager.reconnect();

        return temp;
    }

    /**
     * WifiInfo.getSSID returns the name in double quotes when it decodes as UTF-8, unlike the
     * unquoted ScanResult.SSID used by isWifiAvailable.
     */
    public String wifiConnected(){
        return wifiManager.getConnectionInfo().getSSID();
    }

    public void disableWifi(){
        wifiManager.disconnect();
    }

    /**
     * Unregisters only when both the context and the receiver are set.
     */
    public void stop(){
        if (context != null && broadcastreceiver != null) {
            context.unregisterReceiver(broadcastreceiver);
        }
    }

    /**
     * Matches the unquoted name against the latest scan results, which can be empty or stale if no
     * scan has finished.
     */
    public boolean isWifiAvailable(String SSID){
        List availableNetworks = getScanResults();
        for (int i = 0; i < availableNetworks.size(); i++) {
            ScanResult config = (ScanResult) availableNetworks.get(i);
            if (SSID.equals(config.SSID)) {
                return true;
            }
        }
        return false;
    }

}
