/*
 * Guides the user through handing home Wi-Fi credentials to a nearby device that runs its own
 * access point. The user first types the home network name and password, which are kept in static
 * fields. If location is on, the screen then lists scanned networks whose name contains the device
 * pattern. Tapping one joins that access point, and a network receiver waits until the phone has
 * an address on it before sendDataToDevice derives a device id and sends the credentials over UDP.
 * Success opens DeviceConfiguredActivity; if location is off, the flow goes through the system
 * settings screen and onActivityResult, which recreates the screen once location is on.
 */
package com.eldara.activities_old.deviceConfiguration;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.adapters_old.ListAdapter;
import com.eldara.app.R;
import com.eldara.broadcastReceivers.NetworkBroadcastReceiver;
import com.eldara.infra.EldaraCustomEvent;
import com.eldara.infra.EldaraCustomEventListener;
import com.eldara.infra.WifiConnectionHandler;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.common.EldaraWifiCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * eventHappened has an empty body; device results arrive only through the SuccessFailureCallback
 * in sendDataToDevice.
 */
public class WifiDeviceAutoConfigActivity extends AppCompatActivity implements EldaraCustomEventListener<Boolean> {

    WifiManager wifiManager;
    LocationManager lm;
    /**
     * Boxed result of the location check, re-read in onCreate, in the refresh listener and in
     * onActivityResult before each use.
     */
    Boolean gps_enabled;
    TextView wifistatetext;
    ListView list;
    ListAdapter listAdapter;
    /**
     * Static, so the entered name and password outlive this activity instance, including each
     * recreate(); onCreate shows the input form only while either value is still null.
     */
    public static String wifiusername;
    public static String wifipassword;
    /**
     * Set by sendDataToDevice from Manager.putDeviceInConfiguration and handed to the
     * configuration command.
     */
    Device device;
    /**
     * The errorloc button, which onActivityResult reveals only while location is still off, to
     * reopen the location settings.
     */
    Button button=null;
    LinearLayout userinfoLayout, wifiinfoLayout;
    Handler handler;
    /**
     * Holds the receiver registered in onCreate so that onDestroy can unregister it from the same
     * application context.
     */
    NetworkBroadcastReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_device_auto_config);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        userinfoLayout= (LinearLayout) findViewById(R.id.getwifiinfo);//For Getting Wifi Info
        wifiinfoLayout= (LinearLayout) findViewById(R.id.getwifilists);//for Available Wifi SSIDs

        final EditText username = (EditText) findViewById(R.id.wifiusername);
        final EditText userpass = (EditText) findViewById(R.id.wifipassword);
        button = (Button)findViewById(R.id.errorloc);
        final Button userinfo= (Button) findViewById(R.id.usrinfobtn);

        lm = (LocationManager) Manager.context.getSystemService(Context.LOCATION_SERVICE); //To Check if Location is Enabled in Device

        // When either credential is missing, the form is shown and the network list hidden; the
        // list appears only after the submit listener accepts both values.
        if (wifiusername==null || wifipassword==null){
            username.setText(wifiusername);
            userpass.setText(wifipassword);

            userinfoLayout.setVisibility(View.VISIBLE);
            wifiinfoLayout.setVisibility(View.GONE);
        }

        //Listener To get Wifi Informartion from Edittext and go ahead with the scanning
        userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wifiusername=username.getText().toString();
                wifipassword=userpass.getText().toString();
                // An empty field keeps the form up and puts an error on that field. For example,
                // name "Home" with an empty password flags only the password field. When both
                // fields are non-empty, the network list replaces the form and the submit button
                // is hidden.
                if (wifiusername.length()<=0){
                    username.setError("Wifi Username can't be null");
                }else if (wifipassword.length()<=0){
                    userpass.setError("Wifi Password can't be null");
                }else {
                    if (wifiusername.length()>0 && wifipassword.length()>0){
                        wifiinfoLayout.setVisibility(View.VISIBLE);
                        userinfoLayout.setVisibility(View.GONE);
                        userinfo.setVisibility(View.GONE);
                    }

                }

            }
        });


        //Check if Location Service Enabled
        try {
            // A provider check that throws leaves gps_enabled unchanged; either GPS or network
            // location counts as enabled.
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        } catch (Exception ex) {
        }

        //Ask user to enable gps location
        if (gps_enabled) {

            System.out.println(gps_enabled + "ENALBE_GPS");
        } else {
            // Broadcasts a request to turn GPS on. If sending throws, the location settings screen
            // opens instead with request code 4, which onActivityResult matches.
            try {
                System.out.println(gps_enabled + "ENALBE_GPS");
                Intent gpsPref = new Intent("android.location.GPS_ENABLED_CHANGE");
                gpsPref.putExtra("enabled", true);
                sendBroadcast(gpsPref);
            } catch (Exception e) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 4);
                }
                e.printStackTrace();
            }
        }

        wifistatetext = (TextView) findViewById(R.id.wifi_text);
        list = (ListView) findViewById(R.id.wifilistview);
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        wifiManager = (WifiManager) WifiDeviceAutoConfigActivity.this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A single WifiConfiguration is shared: the item click listener fills it, and the network
        // receiver compares its SSID with the current connection.
        final android.net.wifi.WifiConfiguration wifiConfiguration = new android.net.wifi.WifiConfiguration();

        // A case-sensitive substring match used by both scans: "Home-EldaRa-01" is listed,
        // "eldara" is not.
        final Pattern pattern = Pattern.compile("EldaRa");



        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                try {
                    // Each pull re-reads the location state, so turning location on after the
                    // screen opened lets a refresh scan without a restart.
                    gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                } catch (Exception ex) {
                }
                if (gps_enabled) {
                    try {

                        if (wifiManager.isWifiEnabled()) {
                            // startScan only begins an asynchronous scan, and getScanResults
                            // returns the last finished scan, so a newly appeared network may need
                            // another pull.
                            wifiManager.startScan();
                            List<ScanResult> scanResults = wifiManager.getScanResults();
                            String[] ssid = new String[scanResults.size()];
                            final List<String> ssids = new ArrayList<String>();
                            for (ScanResult scanResult : scanResults) {
                                Matcher matcher = pattern.matcher(scanResult.SSID);
                                if (matcher.find()) {
                                    ssids.add(scanResult.SSID);
                                }
                            }
                            // The adapter is created here if location was off at creation time;
                            // otherwise its contents are replaced in place.
                            if (listAdapter == null) {
                                listAdapter = new ListAdapter(WifiDeviceAutoConfigActivity.this, ssids);
                            } else {
                                listAdapter.clear();
                                listAdapter.addAll(ssids);

                            }

                            list.setAdapter(listAdapter);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        swipeRefreshLayout.setRefreshing(false);
                        // Any failure while scanning rebuilds the activity; the static credentials
                        // survive, so the form is not shown again.
                        recreate();

                    }

                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });

        // The receiver, the first scan and the click listener are set up only if location was on
        // at creation; otherwise the form is hidden and a prompt is shown.
        if (gps_enabled) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);

            final NetworkBroadcastReceiver receiver = new NetworkBroadcastReceiver(new NetworkBroadcastReceiver.BroadcastInterface() {
                @Override
                public void onReceive() {

                    // Acts only after a network was chosen (SSID non-null), an address is
                    // assigned, and the connected network is the chosen one. The config SSID is
                    // stored in quotes to match the quoted form that getConnectionInfo().getSSID()
                    // returns.
                    if (wifiConfiguration.SSID!=null && wifiManager.getConnectionInfo().getIpAddress()>0 && wifiConfiguration.SSID.equals(wifiManager.getConnectionInfo().getSSID())){
                        Log.d("??????",wifiManager.getConnectionInfo().toString()+"|"+wifiManager.getConnectionInfo().getIpAddress()+"|"+
                                wifiManager.getWifiState()+"|"+wifiConfiguration.SSID);

                        sendDataToDevice(wifiusername,wifipassword);
                        // Sent once for this joining: later broadcasts send nothing until a board is chosen again.
                        wifiConfiguration.SSID = null;
                    }

                }

                @Override
                public void onConnected(NetworkInfo networkInfo) {
                    System.out.println("Obtaining IP ..." + networkInfo.getDetailedState() + " |" + networkInfo.getExtraInfo());
                    // Shows connection progress, such as obtaining an address, followed by the
                    // network's extra info.
                    wifistatetext.setText(networkInfo.getDetailedState()+" to "+networkInfo.getExtraInfo());
                }
            });
            // Registered on the application context, so it must be unregistered there; onDestroy
            // does this through networkReceiver.
            getApplication().registerReceiver(receiver, filter);
            networkReceiver = receiver;
            // If Wi-Fi is off, it is switched on and the status line hidden; the scan below may
            // return nothing until Wi-Fi is up, and a pull to refresh repeats it.
            if (!wifiManager.isWifiEnabled()){
                wifistatetext.setText("WiFi is not enabled , Enabling ....");

                wifiManager.setWifiEnabled(true);
                wifistatetext.setVisibility(View.GONE);
            }

            wifiManager.startScan();
            List<ScanResult> scanResults = wifiManager.getScanResults();
            String[] ssid = new String[scanResults.size()];
            final List<String> ssids = new ArrayList<String>();
            for (ScanResult scanResult : scanResults){
                Matcher matcher = pattern.matcher(scanResult.SSID);
                if (matcher.find()){
                    ssids.add(scanResult.SSID);
                }
            }
            listAdapter = new ListAdapter(WifiDeviceAutoConfigActivity.this, ssids);

            list.setAdapter(listAdapter);

        // The listener looks up the tapped position in the ssids list built just above.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("ITEML",ssids.get(position));
                // Stored with surrounding double quotes, as WifiConfiguration expects for a
                // plain-text name; the pre-shared key below is quoted the same way.
                wifiConfiguration.SSID ="\""+ssids.get(position)+"\"";
                wifiConfiguration.preSharedKey="\"DEVICE_AP_PASSWORD\"";
                wifiConfiguration.status= WifiConfiguration.Status.ENABLED;
                // Allows both TKIP and CCMP with WPA-PSK key management over RSN, so the join can
                // use either cipher the access point offers.
                wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                wifiConfiguration.priority=20;
                // Drops the current network before adding the chosen one. addNetwork returns -1 on
                // failure, and enableNetwork with true disables the other saved networks so the
                // phone joins this one.
                wifiManager.disconnect();
                int netid = wifiManager.addNetwork(wifiConfiguration);

                if (wifiManager.enableNetwork(netid,true)){
                    Log.d("ITEML","connected enable"+wifiConfiguration.priority);
                }else {
                    Log.d("ITEML","connected not enable");
                    // If enabling fails, updateNetwork is tried with the same config; its result
                    // is only logged.
                    int updateid= wifiManager.updateNetwork(wifiConfiguration);
                    if (updateid>-1){
                        Log.d("ITEML","update enable");

                    }else {
                        Log.d("ITEML","update not enable");

                    }
                }
                // reconnect starts the join. The outcome arrives through the network receiver,
                // whose onReceive then sends the credentials.
                if (wifiManager.reconnect()){
                    Log.d("ITEML","connected reconnect");

                }else {
                    Log.d("ITEML","connected not reconnect");

                }
            }
        });
    }else {
            // With location off at creation, the credential form is hidden and only the prompt
            // shows.
            userinfoLayout.setVisibility(View.GONE);

            wifistatetext.setText("Please enable gps location ");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is the one passed whenever the location settings screen is opened.
        if (requestCode==4){
            try {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            } catch (Exception ex) {
            }
            if (gps_enabled){
                // recreate reruns onCreate, which now registers the receiver, scans and lists
                // networks.
                recreate();
            }else {
                // Location is still off: shows the prompt and the errorloc button, which reopens
                // settings with the same request code, so this branch repeats until location is
                // enabled.
                userinfoLayout.setVisibility(View.GONE);

                wifistatetext.setText("Please enable gps location ");
                wifiinfoLayout.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 4);
                        }
                    }
                });
            }
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the action bar Up arrow as Back, and returns true to mark the event handled.
        super.onSupportNavigateUp();
        onBackPressed();
        return true;
    }

    @Override
    public void eventHappened(Boolean isSuccess, EldaraCustomEvent<Boolean> event) {

    }



    /**
     * Sends the saved home network name and password to the device over the current connection.
     * Called from the network receiver once the chosen access point has assigned an address.
     */
    private void sendDataToDevice( final String ssid , final String password) {
        final WifiConnectionHandler wifiConnectionHandler = new WifiConnectionHandler(getApplicationContext());
        Log.d("STTT", "Will configure the Device now");

        Manager cnt = Manager.getIntance();
        StringBuffer buffer = new StringBuffer(wifiConnectionHandler.wifiConnected());
        // The string from wifiConnected must have at least 18 characters, or nothing is sent.
        // Reversing it, taking positions 1 to 16, then reversing back keeps the 16 characters
        // before the last one. For a 20-character string that is original indices 3 to 18; for 18
        // characters, indices 1 to 16.
        if (buffer.length() < 18) {
            return;

        } else {
            buffer = new StringBuffer(buffer.reverse().subSequence(1, 17));
        }

        Log.d("Ho gaya", "Ho gaya " + buffer);
        // The 16-character id is passed to Manager, and the device it returns supplies the logged
        // id and the command's target.
        this.device = cnt.putDeviceInConfiguration(buffer.reverse().toString());
        Log.d("STTT", "onReceive: device id " + device.id);
        EldaraWifiCommand configureDeviceCommand = new EldaraWifiCommand(device, ssid, password);
        // The command runs over UDP. Both callbacks post to the UI thread, so the toasts and
        // navigation run on the main thread whichever thread reports.
        configureDeviceCommand.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object dev, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WifiDeviceAutoConfigActivity.this, "Device configured To your Wifi", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(WifiDeviceAutoConfigActivity.this,DeviceConfiguredActivity.class);
                        startActivity(intent);
                        // Finishing removes this screen, so Back from DeviceConfiguredActivity
                        // does not return here.
                        WifiDeviceAutoConfigActivity.this.finish();

                    }
                });

            }

            @Override
            public void onFailure(Object dev, final String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WifiDeviceAutoConfigActivity.this, "Error while configuring wifi. Error is " + response, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, CommonDeviceHelper.TransportPath.udp);
        // This toast appears as soon as execute returns, regardless of the success or failure
        // callback, and possibly before either.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WifiDeviceAutoConfigActivity.this, "Wifi Information Sent to Device", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Maps the result code stored under the string_rc_value key to a message: "1" means
        // network not found, "2" wrong password, "3" connection problem; any other code is shown
        // as received.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null && msg.getData() != null) {
                    String error = msg.getData().getString(getResources().getString(R.string.string_rc_value));
                    switch (error) {
                        case "1":
                            error = "WiFi not found by device";
                            break;
                        case "2":
                            error = "Wrong WiFi Password";
                            break;
                        case "3":
                            error = "Connection problem";
                    }
                    Toast.makeText(WifiDeviceAutoConfigActivity.this.getBaseContext(), "Error while configuring wifi. Error is " + error, Toast.LENGTH_SHORT).show();

                }
            }
        };

    }

    @Override
    protected void onDestroy() {
        // Unregistering only a registered receiver avoids the IllegalArgumentException Android
        // throws for an unknown one, and clearing the field keeps a repeat call from trying again.
        if (networkReceiver != null) {
            getApplication().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        super.onDestroy();
    }


}
