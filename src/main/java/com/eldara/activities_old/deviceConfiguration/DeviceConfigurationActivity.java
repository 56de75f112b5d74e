/*
 * Lets the user join a Wi-Fi network by name and password, and sends saved home Wi-Fi credentials
 * to a device when the phone is joined to a network whose SSID contains "eldara" in any letter
 * case. onCreate wires the buttons, asks for location settings when GPS is off, and schedules a
 * network job. onResume reads the saved SSID and password from the "wifiPrefs" preferences, sends
 * the user to HomeWifiActivity when either is empty, and sets up the configure button. That button
 * takes a device id from the connected SSID, gets a Device from Manager and runs an
 * EldaraWifiCommand over UDP; the outcome is shown through operationFeedback. WifiReceiver
 * refreshes a spinner of nearby networks from scan results and starts the next scan.
 */
package com.eldara.activities_old.deviceConfiguration;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.StepActivity;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.infra.EldaraCustomEvent;
import com.eldara.infra.EldaraCustomEventListener;
import com.eldara.infra.WifiConnectionHandler;
import com.eldara.manager_old.Manager;
import com.eldara.manager_old.NetworkUtils;
import com.eldara.network_old.ConnectivityReceiver;
import com.eldara.network_old.NetworkSchedulerService;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.common.EldaraWifiCommand;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceConfigurationActivity extends ExtendedActivity implements View.OnClickListener, EldaraCustomEventListener<Boolean> {
  /**
   * Set only by the field initializer in this class.
   */
  boolean connectionsuccessful = false;
  /**
   * Set true right after the configuration command is started, and reset to false by its failure
   * callback.
   */
  boolean doSend = false;
  /**
   * Holds the name of the currently connected network, read when the configure button is pressed.
   */
  String SSID = "";
  NetworkUtils networkUtils;
  /**
   * Static, so it is shared by every instance of this activity; onPause unregisters the scan
   * receiver only when it equals 1.
   */
  static int count;
  Handler handler;
  TextView home_SSID;
  TextView home_password;
  private Button con_wifi;
  private ProgressBar process;
  WifiConnectionHandler wifiConnectionHandler;
  private String TAG = "HomeWifiActivity";
  WifiReceiver receiverWifiBroadcastReceiver;
  Spinner wifiSSIDSpinner;
  /**
   * Latest scan results, sorted by signal strength in WifiReceiver.
   */
  List<ScanResult> wifiList;
  Boolean saveLogin;
  CheckBox saveLoginCheckBox;
  Button EnterPass;
  private Button steps;
  SharedPreferences loginPreferences;
  SharedPreferences.Editor loginPrefsEditor;
  Button show, btnConfigure, btnChange;
  Runnable runnableWifi;

  String homessid;
  String wifiSSID;
  String wifiPassword;
  String homePassword;
  Device device;
  Handler handlerWifi;
  WifiManager wifiManager;
  ArrayAdapter<String> ssidAdapter;
  /**
   * Backing list for ssidAdapter; WifiReceiver clears and refills it on every scan.
   */
  List<String> listOfProvider;
  TextView tvConfigDevice;
  EditText editText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.configuration);
    networkUtils = NetworkUtils.getInstance();
    wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // On API 23 and later the platform returns Wi-Fi scan results only when location is on, so a
    // missing "gps" provider triggers the location settings prompt.
    if (Build.VERSION.SDK_INT >= 23) {
      if (!Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED).contains("gps")) {
        // gps is NOT enabled
        displayLocationSettingsRequest(getApplicationContext());
      }
    }
    btnConfigure = findViewById(R.id.button_config);
    tvConfigDevice = findViewById(R.id.tv_config_device);
    btnChange = findViewById(R.id.change);
    con_wifi = (Button) findViewById(R.id.con_wifi);
    steps = (Button) findViewById(R.id.steps);
    home_SSID = (TextView) findViewById(R.id.home_ssid);
    home_password = (TextView) findViewById(R.id.wifi_password);
    // Joins whatever network name and password the two text views hold.
    con_wifi.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        connectToWiFi(home_SSID.getText().toString(), home_password.getText().toString());
      }
    });

    steps.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(DeviceConfigurationActivity.this, StepActivity.class);
        startActivity(intent);
      }
    });
    // JobScheduler exists only from API 21, matching the @RequiresApi on scheduleJob.
    if (Build.VERSION.SDK_INT >= 21)
      scheduleJob();
  }

  @RequiresApi(21)
  private void scheduleJob() {
    // Job id 0, so scheduling again replaces the earlier job with that id. The job waits at least
    // 1 s, runs by 2 s at the latest, needs the device charging and any network, and persists
    // across reboots.
    JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(this, NetworkSchedulerService.class))
        .setRequiresCharging(true)
        .setMinimumLatency(1000)
        .setOverrideDeadline(2000)
        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        .setPersisted(true);

    JobInfo myJobInfo = builder.build();
    JobScheduler tm = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
    tm.schedule(myJobInfo);
  }

  @Override
  protected void onStop() {
    // Pairs with the startService call in onStart, so the service runs only while the activity is
    // visible.
    stopService(new Intent(this, NetworkSchedulerService.class));
    super.onStop();
  }

  @Override
  protected void onStart() {
    super.onStart();
    startService(new Intent(this, NetworkSchedulerService.class));

  }

  /**
   * Adds the network with the given name and password, switches to it, then checks the result
   * after 2 s. WifiConfiguration needs SSID and preSharedKey wrapped in double quotes, so "Home"
   * and "secret" become "\"Home\"" and "\"secret\"".
   */
  private void connectToWiFi(final String wifiName, String password) {

    wifiManager.setWifiEnabled(true);
    WifiConfiguration wifiConfig = new WifiConfiguration();
    wifiConfig.SSID = String.format("\"%s\"", wifiName);
    wifiConfig.preSharedKey = String.format("\"%s\"", password);

    if (wifiManager != null) {
      // addNetwork returns -1 when the system refuses the configuration; nothing else is tried
      // then.
      int netId = wifiManager.addNetwork(wifiConfig);
      if (netId == -1) {
        Log.e("WF", "run: network configuration was rejected");
        return;
      }
      // Drops the current link first; enableNetwork with true then turns off the other saved
      // networks so reconnect picks the new one.
      wifiManager.disconnect();
      wifiManager.enableNetwork(netId, true);

      if (wifiManager.reconnect()) {
        // The 2 s delay gives the supplicant time to move through its states before
        // checkSSIDIsConnected reads them.
        new Handler().postDelayed(new Runnable() {


          public void run() {
            // The check is skipped only when there is a connection but its type is not Wi-Fi. With
            // no connection at all it still runs, so the user sees why the join failed.
            if (ConnectivityReceiver.isConnected(getApplicationContext())) {
              if (ConnectivityReceiver.getWifiState(getApplicationContext()).equals(ConnectivityReceiver.ConnectionType.Wifi))
                checkSSIDIsConnected(wifiName);
            } else
              checkSSIDIsConnected(wifiName);
          }
        }, 2000);
      } else {
        Log.e("WF", "run: command requested not send successfully");
      }

    }
  }

  /**
   * Reports the supplicant state of the current link through a toast. COMPLETED counts as success
   * only if the connected SSID equals the requested name wrapped in quotes, the form getSSID uses
   * for names readable as UTF-8. States not listed here produce no toast.
   */
  private void checkSSIDIsConnected(String wifiName) {

    if (wifiManager != null) {
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      SupplicantState supState = wifiInfo.getSupplicantState();

      Log.e("WF", "run: supState " + wifiName + " " + supState);
      int currentIpAddress = wifiInfo.getIpAddress();
      String currentSSID = wifiInfo.getSSID();
      switch (supState) {
        case COMPLETED:
          if (currentSSID.equals("\"" + wifiName + "\"")) {
            Log.e("WF", "run: Connection to " + wifiName + " " + currentIpAddress);
            Toast.makeText(DeviceConfigurationActivity.this, "Connection to " + wifiName + " was successfully completed...", Toast.LENGTH_SHORT).show();
          } else {
            Log.e("WF", "run: not connected " + wifiName);
            Toast.makeText(DeviceConfigurationActivity.this, "Connection to " + wifiName + " was not successfully completed... " + currentIpAddress, Toast.LENGTH_SHORT).show();
          }
          break;
        case DISCONNECTED:
          Toast.makeText(DeviceConfigurationActivity.this, "Disconnected....", Toast.LENGTH_SHORT).show();
          break;
        case AUTHENTICATING:
          Toast.makeText(DeviceConfigurationActivity.this, "Authenticating....", Toast.LENGTH_SHORT).show();
          break;
        case FOUR_WAY_HANDSHAKE:
          // The toast reports a link stuck in the key handshake as a wrong password.
          Toast.makeText(DeviceConfigurationActivity.this, "Wrong password....", Toast.LENGTH_SHORT).show();
          break;
        case SCANNING:
          Toast.makeText(DeviceConfigurationActivity.this, "Scanning for a network....", Toast.LENGTH_SHORT).show();
          break;
        case UNINITIALIZED:
          Toast.makeText(DeviceConfigurationActivity.this, "No connection....", Toast.LENGTH_SHORT).show();
          break;
      }
    }
  }


  /**
   * Rebuilds the SSID spinner on each scan-results broadcast and then starts the next scan. This
   * keeps a scan loop going for as long as the receiver stays registered.
   */
  class WifiReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
      wifiList = WifiConnectionHandler.getScanResults();
      Log.d(TAG, "Last");
      Collections.sort(wifiList, new Comparator<ScanResult>() {
        @Override
        public int compare(ScanResult result1, ScanResult result2) {
          // Sorts strongest signal first: a result at -40 dBm comes before one at -70 dBm, and
          // equal levels keep their order.
          return result1.level > result2.level ? -1 : (result1.level == result2.level ? 0 : 1);
        }
      });
      // Remembers the current spinner choice before the list is cleared, so the same network can
      // be selected again afterwards.
      String oldString = "";
      if (wifiSSIDSpinner.getSelectedItem() != null)
        oldString = wifiSSIDSpinner.getSelectedItem().toString();
      listOfProvider.clear();

      Log.d(TAG, "WifiList: " + wifiList);
      int index = 0;

      for (int i = 0; i < wifiList.size(); i++) {
        String temp = wifiList.get(i).SSID.toString();
        // Networks whose SSID starts with "EldaRa" are left out, so the device's own access
        // point is not offered as the home network.
        if (!temp.startsWith("EldaRa"))
          listOfProvider.add(temp);

      }
      // The adapter must be told about the refilled list or the spinner keeps showing the old
      // entries.
      ssidAdapter.notifyDataSetChanged();
      // With no current choice, falls back to the network name saved under "wifiname" in the
      // preferences.
      if (oldString.isEmpty())
        oldString = loginPreferences.getString("wifiname", "");
      // index stays 0, the strongest network, when there is neither a current choice nor a saved
      // name.
      if (!oldString.isEmpty()) {
        // advance until the previously selected SSID is found
        while (index < wifiList.size() && !oldString.equals(wifiList.get(index).SSID.toString()))
          index++;
      }
      Log.d(TAG, "index" + index);
      wifiSSIDSpinner.setSelection(index);
      // scan again after a short delay
      new Thread(new Runnable() {
        public void run() {
          try {
            Thread.sleep(3000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          WifiConnectionHandler.startScan();
        }
      }).start();

    }

  }

  /**
   * Always returns false, so the mobile-data check in the configure handler never stops
   * configuration.
   */
  public boolean isMobileDataEnabledFromLollipop() {
    return false;
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (count == 1)
      unregisterReceiver(receiverWifiBroadcastReceiver);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Turns error messages into a snackbar. Codes "1", "2" and "3" map to readable texts; any
    // other value is shown as it is. Every message whose data bundle is not null ends in error
    // feedback.
    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg != null && msg.getData() != null) {
          String rc = msg.getData().getString(getResources().getString(R.string.string_rc_value));
          switch (rc) {
            case "1":
              rc = "WiFi not found by device";
              break;
            case "2":
              rc = "Wrong WiFi Password";
              break;
            case "3":
              rc = "Connection problem";
              break;
          }

          operationFeedback("Error while configuring wifi. Error is " + rc, -1);
          return;
        }
      }
    };
    // Registered on every resume, in step with the unregister in onPause.
    registerReceiver(receiverWifiBroadcastReceiver, new IntentFilter(
        WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

    loginPreferences = getSharedPreferences("wifiPrefs", MODE_PRIVATE);

    wifiSSID = loginPreferences.getString("wifiSSID", "");
    wifiPassword = loginPreferences.getString("wifiPassword", "");

    // Both saved credentials are needed to configure a device. Without them the user goes to
    // HomeWifiActivity with "change" set to true, and this activity finishes.
    if (wifiSSID.equals("") || wifiPassword.equals("")) {
      Intent intent = new Intent(this, HomeWifiActivity.class);
      intent.putExtra("change", true);
      startActivity(intent);
      finish();
    }
    wifiConnectionHandler = new WifiConnectionHandler(DeviceConfigurationActivity.this);


    // With Wi-Fi off there is nothing to configure, so the activity closes.
    if (!WifiConnectionHandler.isWifiEnabled()) {
      finish();
      return;
    } else {
      if (!wifiSSID.equals("")) {
        String wifi = wifiConnectionHandler.wifiConnected();
        home_password.setText(wifiPassword);
        home_SSID.setText(wifiSSID);


        //Make it possible to see password by doing following lines
        show = (Button) findViewById(R.id.show);

        show.setOnClickListener(new View.OnClickListener() {
          @Override


          public void onClick(View v) {


            int type = home_password.getInputType();
            // 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128). Switching to
            // plain TYPE_CLASS_TEXT shows the characters, and switching back hides them.
            int previous_type = 129; //129 stands for password mode
            if (home_password.getInputType() == previous_type) {
              // setBackground with getDrawable(int) is called only on API 21 and later.
              if (Build.VERSION.SDK_INT >= 21)
                v.setBackground(getDrawable(R.drawable.hide)); //when hide show icon
              home_password.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
              if (Build.VERSION.SDK_INT >= 21)
                v.setBackground(getDrawable(R.drawable.view)); //when see show hide icon
              //noinspection ResourceType
              home_password.setInputType(previous_type);
            }


          }
        });

        Log.i(TAG, "wifi ssid name is " + wifi.toLowerCase());
        // The phone counts as joined to a device when the SSID contains "eldara" in any letter
        // case.
        if (wifi.toLowerCase().contains("eldara")) {
          Log.d("WifiIs", "Here");
          String text = "Would you like to configure " + wifi;
          TextView tv = findViewById(R.id.tv_config_device);
          tv.setText(text);
          // The configure button is visible only while the phone is joined to such a network.
          btnConfigure.setVisibility(View.VISIBLE);
        } else {
          btnConfigure.setVisibility(View.GONE);
          TextView tv = findViewById(R.id.tv_config_device);
          tv.setText("Please connect to EldaRa device and come back");
        }


      }
    }


    // Opens HomeWifiActivity to change the saved credentials, without finishing this activity.
    btnChange.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(DeviceConfigurationActivity.this, HomeWifiActivity.class);
        intent.putExtra("change", true);
        startActivity(intent);
      }
    });
    // Sends the saved home credentials to the device that owns the connected SSID.
    btnConfigure.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (isMobileDataEnabledFromLollipop()) {

          operationFeedback("Please switch off your mobile data and try again", -1);
          return;
        }

        {

          // Reads the connected network name again at press time, since the user may have switched
          // networks after onResume ran.
          SSID = wifiConnectionHandler.wifiConnected();
          Log.d(TAG, "Will configure the Device now");
          Manager manager = Manager.getIntance();
          StringBuffer sb = new StringBuffer(SSID);
          StringBuffer wifiName = new StringBuffer();
          StringBuffer reverseSSID = null;
          // SSIDs shorter than 18 characters are ignored with no feedback.
          if (sb.length() < 18) {
            return;
          } else {
            // Reversing, taking indexes 1 to 16 and reversing back drops the last character and
            // keeps the 16 before it. For a 20-character SSID s the result is s.substring(3, 19).
            reverseSSID = sb.reverse();
            reverseSSID = new StringBuffer(reverseSSID.subSequence(1, 17));
            Log.d("Ho gaya", "Ho gaya " + reverseSSID);
            wifiName = reverseSSID.reverse();
            // Manager returns the Device for the extracted id; the command below is addressed to
            // it.
            device = manager.putDeviceInConfiguration(wifiName.toString());
            Log.d(TAG, "onReceive: device id " + device.id);
            // Uses wifiSSID and wifiPassword read from preferences in onResume, not the current
            // text of home_SSID and home_password.
            EldaraWifiCommand command = new EldaraWifiCommand(device, wifiSSID, wifiPassword);

            command.execute(new SuccessFailureCallback() {
              @Override
              public void onSuccess(Object object, String deviceId) {

                // The callbacks may arrive off the main thread, so UI work is posted with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    operationFeedback("Device configured To your Wifi", 1);
                    Intent intent = new Intent(DeviceConfigurationActivity.this, DeviceConfiguredActivity.class);
                    startActivity(intent);
                    // On success the user moves to DeviceConfiguredActivity and this screen
                    // closes.
                    finish();
                  }
                });
              }

              @Override
              public void onFailure(Object object, String deviceId) {
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    doSend = false;
                    operationFeedback("Error while configuring wifi", -1);
                  }
                });
              }
            }, CommonDeviceHelper.TransportPath.udp);

            runOnUiThread(new Runnable() {
              @Override
              public void run() {


              }
            });
            doSend = true;
          }
        }


      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The action bar's up arrow, enabled in onCreate, behaves like the back button.
    if (id == android.R.id.home) {

      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void operationFeedback(String feedback, int success) {
    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
    Snackbar snackbar = Snackbar.make(viewGroup, feedback, Snackbar.LENGTH_SHORT);
    if (success > 0) {
      snackbar.getView().setBackgroundResource(R.color.color_on_button);
    } else if (success < 0) {
      snackbar.getView().setBackgroundResource(R.color.color_off_button);
    }
    snackbar.show();

  }

  /**
   * Checks high-accuracy location settings through Google Play services and, if they can be fixed,
   * shows the system dialog to turn location on. setAlwaysShow(true) shows that dialog without a
   * "never" choice. The client is connected here and disconnected as soon as the result arrives.
   */
  private void displayLocationSettingsRequest(Context context) {
    final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
        .addApi(LocationServices.API).build();
    googleApiClient.connect();

    LocationRequest locationRequest = LocationRequest.create();
    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    // A 10 s interval for both the normal and the fastest update. Only the accuracy matters for
    // the settings check.
    locationRequest.setInterval(10000);
    locationRequest.setFastestInterval(10000);
    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
    builder.setAlwaysShow(true);

    PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
    result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

      @Override
      public void onResult(LocationSettingsResult result) {
        googleApiClient.disconnect();
        final Status status = result.getStatus();
        switch (status.getStatusCode()) {
          case LocationSettingsStatusCodes.SUCCESS:
            // All location settings are satisfied. The client can initialize location requests here.
            Log.i(TAG, "All location settings are satisfied.");
            break;
          case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
            Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
            try {
              // Show the dialog by calling startResolutionForResult(),
              // and check the result in onActivityResult().
              status.startResolutionForResult(DeviceConfigurationActivity.this, 10);
            } catch (IntentSender.SendIntentException e) {
              Log.i(TAG, "PendingIntent unable to execute request.");
            }
            break;
          case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
            Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
            break;
        }
      }
    });
  }

  @Override
  public void onClick(View v) {

  }


  /**
   * Creates and registers the scan receiver, then starts the first scan; each later scan is
   * started by WifiReceiver itself.
   */
  private void scanning() {


    receiverWifiBroadcastReceiver = new WifiReceiver();
    registerReceiver(receiverWifiBroadcastReceiver, new IntentFilter(
        WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    WifiConnectionHandler.startScan();
  }

  @Override
  public void eventHappened(Boolean object, EldaraCustomEvent<Boolean> customEvent) {

  }
}
