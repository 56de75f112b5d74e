/*
 * Watches connectivity changes and answers questions about the device's network. The private
 * constructor runs through getInstance(). It stores the application context in a static field and
 * registers the object for connectivity broadcasts. Every static helper reads that field, so
 * getInstance() has to run before any of them. On each connectivity broadcast, onReceive stores
 * the current connection type on the Manager instance and then calls each registered listener in
 * registration order. The other methods read the Wi-Fi and connectivity services or the network
 * interfaces to report the SSID, the connection type, radio states or an IPv4 broadcast address.
 */
package com.eldara.manager_old;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.eldara.CustomInterface_old.NetworkStateChanged;
import com.eldara.app.EldaraApp;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.LinkedHashSet;

public class NetworkUtils extends BroadcastReceiver {

    /**
     * Holds the listeners that onReceive calls. The linked set keeps registration order and
     * ignores a second add of the same object. A listener must not register or unregister from
     * inside OnNetworkStateChanged, because changing the set while onReceive iterates over it
     * throws ConcurrentModificationException.
     */
    static LinkedHashSet<NetworkStateChanged> networkStateChanged = new LinkedHashSet<>();
    /**
     * Set by the constructor and null until getInstance() has run, so the static helpers need that
     * call first.
     */
    static Context context;
    static String TAG = NetworkUtils.class.getName();

    private static  NetworkUtils instance;

    /**
     * The first call builds the instance, which registers the receiver. That call therefore needs
     * EldaraApp.getInstance() to be available already.
     */
    public static  NetworkUtils getInstance(){
        if(instance == null){
            instance = new  NetworkUtils();
        }
        return instance;
    }

    private NetworkUtils(){

        // The application context is used instead of a caller's context, so the registration is
        // not tied to any one screen.
        context = EldaraApp.getInstance().getApplicationContext();

        IntentFilter intentFilter = new IntentFilter();
        // Only CONNECTIVITY_ACTION is registered here.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(NetworkUtils.this, intentFilter);

    }


    /**
     * Adding the same listener twice has no effect, and it is still called once per broadcast.
     */
    public void register(NetworkStateChanged networkStateChangedObj){
        networkStateChanged.add(networkStateChangedObj);
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void unregister(NetworkStateChanged networkStateChangedObj){
        networkStateChanged.remove(networkStateChangedObj);
    }

    /**
     * Returns the SSID only after the supplicant reports COMPLETED, that is, once association and
     * authentication have finished. While scanning, while associating or when disconnected, it
     * returns an empty string.
     */
    public static String getConnectedWifiSSID(){
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo.getSupplicantState() == SupplicantState.COMPLETED) {
            String ssid = connectionInfo.getSSID();
            return ssid;
        }       return "";
    }

    public enum ConnectionType {
        Wifi,
        Mobile,
        NoNetwork
    }


    /**
     * Classifies the currently active network as Wifi or Mobile. It returns NoNetwork both when
     * there is no active network and when the active network is of any other type, such as
     * Ethernet. Each branch logs its outcome.
     */
    public static  ConnectionType getConnectionType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                Log.i(TAG, "device name status updated cal wifi state wifi");
                return  ConnectionType.Wifi;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                Log.i(TAG, "device name status updated cal wifi state mobile isConnectedOrConnecting");
                return  ConnectionType.Mobile;
            } else {
                Log.i(TAG, "device name status updated cal wifi state not connected no condition satisfied");
                return  ConnectionType.NoNetwork;
            }
        } else {
            Log.i(TAG, "device name status updated cal wifi state not connected no active network");
            return  ConnectionType.NoNetwork;
        }
    }

    /**
     * Reads the mobile data switch through the hidden getMobileDataEnabled method, found by
     * reflection. Any exception leaves the result false, including the method not being declared
     * on the runtime class.
     */
    public static boolean getMobileDataStatus() {
        ConnectivityManager dataManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isEnabled = false;
        try {
            // getDeclaredMethod searches only this class, which is the manager's runtime class,
            // and not its superclasses.
            Class<?> connectivityManagerClass = Class.forName(dataManager.getClass().getName());
            Method getMobileDataEnabledMethod = connectivityManagerClass.getDeclaredMethod("getMobileDataEnabled");
            // Make the method callable
            getMobileDataEnabledMethod.setAccessible(true);
            // get the setting for "mobile data"
            isEnabled = (Boolean) getMobileDataEnabledMethod.invoke(dataManager);
        } catch (Exception e) {
            // Some problem accessing the private API
        }
        return isEnabled;
    }

    /**
     * Reports whether the Wi-Fi radio is switched on, not whether a Wi-Fi network is connected.
     */
    public static boolean getWifiStatus(){
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if(wifiManager.isWifiEnabled()){
           return true;
        }
        return  false;
    }

    /**
     * Checks real reachability with a DNS lookup, which blocks. On Android, a call from the main
     * thread throws NetworkOnMainThreadException, and that exception is not caught here. Returns
     * false when the lookup throws UnknownHostException and true when it returns an address.
     */
    public static boolean checkActualConditionOfnet() {
        boolean equals;
        try {
            // resolving a known host fails when there is no working connection
            equals = InetAddress.getByName("www.google.com").equals("");
        } catch (UnknownHostException e) {
            Log.i(TAG, "net working not : - not working");
            e.printStackTrace();
            return  false;
        }
        return !equals;
    }

    /**
     * Works like getConnectionType, with one difference: when the active network is mobile, it
     * still reports Wifi if the Wi-Fi network is connected, connecting or marked as failover.
     */
    public static ConnectionType getWifiStateOnlyForSendingData(){

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return  ConnectionType.Wifi;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {

                NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null && (netInfo.isConnectedOrConnecting() || netInfo.isFailover())) {
                    return  ConnectionType.Wifi;
                }
                return  ConnectionType.Mobile;
            } else {
                return  ConnectionType.NoNetwork;
            }
        } else {
            return  ConnectionType.NoNetwork;
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Log.i(TAG, " device name status updated cal wifi action received is " + action);

        // Both actions get the same handling. The Manager's stored state is updated before the
        // listeners run, so a listener that reads it sees the new connection type.
        if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION) || action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){

            if(networkStateChanged != null){


                // If getIntance() returns null, only the listeners are notified.
                if(Manager.getIntance() != null){
                    Manager.getIntance().currentAppNetConnState = getConnectionType();
                }

                for(NetworkStateChanged stateChanged : networkStateChanged){
                    stateChanged.OnNetworkStateChanged();
                }
            }
        }
    }

    /**
     * Turns an int IPv4 address whose lowest byte is the first octet into an InetAddress. For
     * example, 0x0101A8C0 gives the bytes C0, A8, 01, 01, which is 192.168.1.1. With exactly four
     * bytes, getByAddress does not throw.
     */
    public InetAddress networkAddressToString(int hostAddress)
            throws UnknownHostException {
        byte[] bytes = new byte[4]; // IPv4
        for (int index = 0; index < bytes.length; index++) {
            int offset = index * 8;
            bytes[index] = (byte) ((hostAddress >> offset) & 0xff);
        }
        return InetAddress.getByAddress(bytes);
    }

    public InetAddress getBroadcastAddress() throws UnknownHostException,
            SocketException {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;

        Log.d("broadcast Address", "here " + networkAddressToString(broadcast).getHostAddress());
        return networkAddressToString(broadcast);
    }


    /**
     * Returns the dotted IPv4 broadcast address for the first matching address. Returns null when
     * no address matches or when the interfaces cannot be listed. Without the eldara.udp.bind
     * property, the first non-loopback IPv4 address is used.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // With the "eldara.udp.bind" setting, the network is the one of that address.
                    String bound = System.getProperty("eldara.udp.bind");
                    if ((bound == null ? !inetAddress.isLoopbackAddress() : inetAddress.getHostAddress().equals(bound)) && inetAddress instanceof Inet4Address ) {
                        String ip = inetAddress.getHostAddress();

                        String []ipArr;
                        // Looks the interface up again from the address to read its prefix
                        // lengths. Each interface address, IPv4 or IPv6, is applied to ip in turn,
                        // starting from the value the previous one left.
                        NetworkInterface networkInterface = NetworkInterface.getByInetAddress(inetAddress);
                        if(networkInterface.getInterfaceAddresses().size()>0) {
                            for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                                short subnetLength = interfaceAddress.getNetworkPrefixLength();
                                Log.d(TAG, "subnetLength:" + subnetLength);
                                // A prefix of at most 32 bits is treated as an IPv4 netmask. A
                                // longer prefix, as on an IPv6 entry, sets the last octet to 255.
                                if(subnetLength <= 32) {
                                    String addressWithoutSubnet = "";

                                    // The shift runs on a long because an int shifted by 32 would
                                    // stay all ones. Here prefix 0 gives mask 0, and prefix 24
                                    // gives 0xFFFFFF00, printed as 255.255.255.0.
                                    int mask = (int) (0xffffffffL << (32 - subnetLength));
                                    addressWithoutSubnet = ((mask >>> 24) & 0xff) + "." + ((mask >>> 16) & 0xff)
                                            + "." + ((mask >>> 8) & 0xff) + "." + (mask & 0xff);


                                    ipArr = addressWithoutSubnet.split("\\.");
                                    String[] ipArr2 = ip.split("\\.");

                                    for (int i = 0; i < ipArr.length; i++) {
                                        ipArr2[i] = String.valueOf(Integer.parseInt(ipArr2[i])
                                                | (255 - Integer.parseInt(ipArr[i])));
                                    }
                                    StringBuilder addressWithSubnet = new StringBuilder();
                                    for (int i = 0; i < ipArr2.length; i++) {
                                        addressWithSubnet.append(ipArr2[i]);
                                        if (!(i + 1 == ipArr2.length)) {
                                            addressWithSubnet.append(".");
                                        }
                                    }
                                    ip = addressWithSubnet.toString();
                                }else{
                                    ip = ip.substring(0, ip.lastIndexOf(".") + 1) + "255";
                                }
                            }
                        }else{
                            ip = ip.substring(0, ip.lastIndexOf(".") + 1) + "255";
                        }
                        return ip;
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
