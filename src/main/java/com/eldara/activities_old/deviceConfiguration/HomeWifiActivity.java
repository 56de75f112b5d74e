/*
 * Lets the user pick a home Wi-Fi network from a live scan and enter its password, storing both in
 * the "wifiPrefs" preferences before moving on to DeviceConfigurationActivity. onCreate does one
 * of three things: it closes when Wi-Fi is off, it skips straight ahead when both values are
 * already stored and no "change" extra is set, or it starts a scan loop in which WifiReceiver
 * refills wifiList and listOfProvider on each result broadcast and asks for the next scan three
 * seconds later. Tapping a field opens CustomInputDialogFragment, whose onSave callback writes the
 * chosen value back into the matching text view. The next button rechecks Wi-Fi and, on Android M
 * and newer, GPS, then addHomeWifiPassword checks the chosen network's WPA2 capability against
 * wifiList before saving. wifiList, listOfProvider and dialogFragment are shared between the
 * receiver, the input dialog and the validation methods.
 */
package com.eldara.activities_old.deviceConfiguration;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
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
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.UI_old.inputdialog.InputDialogListener;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.infra.WifiConnectionHandler;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeWifiActivity extends ExtendedActivity implements View.OnClickListener, InputDialogListener {

    Button show, nextButton, EnterPass;
    TextView wifiName, wifiPassword, editWifiName, editWifiPassword;
    /**
     * Latest scan results, sorted by SSID ignoring case; replaced on every scan broadcast and null
     * until the first one arrives.
     */
    List<ScanResult> wifiList;
    WifiConnectionHandler wifiConnectionHandler;
    boolean connectionsuccessful = false;
    boolean doSend = false;
    String SSID = "";
    Device device;
    Boolean saveLogin;
    SharedPreferences loginPreferences;
    SharedPreferences.Editor loginPrefsEditor;
    String homePassword, homessid;
    /**
     * Non-empty SSIDs from wifiList, sorted ignoring case. It is created only in the picker branch
     * of onCreate, and WifiReceiver clears and refills this same instance instead of replacing it.
     */
    ArrayList<String> listOfProvider;
    private ProgressBar process;
    private String TAG = HomeWifiActivity.class.getSimpleName();
    static int count;
    /**
     * The input dialog opened most recently; WifiReceiver reads it to refresh the list and carry
     * the current selection over a rescan.
     */
    CustomInputDialogFragment dialogFragment;
    /**
     * Registered in scanning and again in onResume, and unregistered in onPause.
     */
    WifiReceiver receiverWifiBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_wifi_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        wifiName = (TextView) findViewById(R.id.wifi);
        wifiPassword = (TextView) findViewById(R.id.wifi_password);
        editWifiName = (TextView) findViewById(R.id.edit_wifi_name);
        editWifiPassword = (TextView) findViewById(R.id.edit_wifi_password);
        wifiName.setOnClickListener(this);
        wifiPassword.setOnClickListener(this);
        editWifiName.setOnClickListener(this);
        editWifiPassword.setOnClickListener(this);
        show = (Button) findViewById(R.id.show);
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the input type is exactly the masked password combination, the field
                // switches to plain text and the button shows the "hide" icon; any other type
                // switches back to masked. Context.getDrawable(int) needs API 21, so older devices
                // still toggle masking but keep their icon.
                if (wifiPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        v.setBackground(getDrawable(R.drawable.hide));
                    }
                    wifiPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    if (Build.VERSION.SDK_INT >= 21) {
                        v.setBackground(getDrawable(R.drawable.view));
                    }
                    wifiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        nextButton = (Button) findViewById(R.id.next);

        // The "wifiPrefs" file holds the keys wifiSSID and wifiPassword, read here and written by
        // addHomeWifiPassword and CustomDialogClass.
        loginPreferences = getSharedPreferences("wifiPrefs", MODE_PRIVATE);


        // On Android M and newer, LOCATION_PROVIDERS_ALLOWED lists the enabled location providers
        // as a comma-separated string. When "gps" is missing from it, the user is asked to turn
        // location on, since on these versions Wi-Fi scan results generally need location enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (!provider.contains("gps")) {
                Log.d("YO", "Here");
                displayLocationSettingsRequest(getApplicationContext());
            }
        }

        // The empty-string defaults make a missing key count the same as a stored empty value.
        String restoredText = loginPreferences.getString("wifiSSID", "");
        String restoredPassword = loginPreferences.getString("wifiPassword", "");
        boolean isChangeIntent = getIntent().getBooleanExtra("change", false);
        wifiConnectionHandler = new WifiConnectionHandler(this);

        // Example: with "Home" and "pw" stored and no "change" extra, the last branch runs and the
        // screen closes at once. A "change" extra, or either stored value being empty, shows the
        // picker.
        if (!WifiConnectionHandler.isWifiEnabled()) {
            Toast.makeText(HomeWifiActivity.this, "Turn on the Wifi", Toast.LENGTH_SHORT).show();
            finish();
        } else if (isChangeIntent || restoredText.equals("") || restoredPassword.equals("")) {

            listOfProvider = new ArrayList<>();
            nextButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Hides the soft keyboard before any feedback snackbar appears.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // Wi-Fi and GPS are checked again at click time because either may have been
                    // switched off since onCreate. When GPS is off, only the settings request is
                    // shown, and the user must tap again after enabling it.
                    if (!WifiConnectionHandler.isWifiEnabled()) {
                        operationFeedback("Please turn on your wifi", -1);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                        if (!provider.contains("gps")) { //if gps is disabled
                            Log.d("YO", "Here");
                            displayLocationSettingsRequest(getApplicationContext());
                        } else {
                            addHomeWifiPassword();
                        }
                    } else {
                        addHomeWifiPassword();
                    }
                }
            });


            // The fields are prefilled with the stored values. When the stored SSID is empty,
            // WifiReceiver later fills in the first SSID it finds.
            scanning();

            wifiName.setText(restoredText);
            wifiPassword.setText(restoredPassword);
        } else {
            startActivity(new Intent(HomeWifiActivity.this, DeviceConfigurationActivity.class));
            finish();
        }
    }

    /**
     * Saves only when the selected network reports WPA2, both fields are non-blank after trimming,
     * and the SSID does not start with "eldara" in any letter case. The stored values are the
     * untrimmed text.
     */
    public void addHomeWifiPassword() {


        // A name that is not in the current scan list also lands in the else branch, after
        // isRouterWPA2Enabled has already asked the user to select an SSID.
        if (isRouterWPA2Enabled(listOfProvider.indexOf(wifiName.getText().toString()))) {
            homessid = wifiName.getText().toString();
            Log.d("spinnerposion",listOfProvider.indexOf(wifiName.getText().toString())+"");
            Log.d("homessid", homessid);
            homePassword = wifiPassword.getText().toString();
            if (homessid.trim().isEmpty()) {
                operationFeedback("Please select Wifi", -1);
            } else if (homePassword.trim().isEmpty()) {
                operationFeedback("Please enter your password", -1);

            } else if (!homessid.toLowerCase().startsWith("eldara") && homePassword != null && WifiConnectionHandler.isWifiEnabled()) {

                loginPreferences = getSharedPreferences("wifiPrefs", MODE_PRIVATE);
                loginPrefsEditor = loginPreferences.edit();
                loginPrefsEditor.putString("wifiSSID", homessid);
                loginPrefsEditor.putString("wifiPassword", homePassword);
                // commit writes to storage synchronously, so both keys are stored before
                // DeviceConfigurationActivity starts.
                loginPrefsEditor.commit();
                startActivity(new Intent(HomeWifiActivity.this, DeviceConfigurationActivity.class));
                finish();
            }
        } else {
            // LENGTH_INDEFINITE keeps the message on screen until OK is tapped.
            Snackbar snackBar = Snackbar.make(findViewById(R.id.activity_home_wifi), "set router encryption to WPA2", Snackbar.LENGTH_INDEFINITE);

            snackBar.setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    snackBar.dismiss();
                }
            });
            snackBar.show();

        }
    }


    /**
     * Returns true only when the text in wifiName is in listOfProvider and the first scan result
     * with that exact SSID has "WPA2" in its capabilities string. Otherwise it returns false, and
     * it shows "Please select a SSID" when the name is not in the list.
     */
    public boolean isRouterWPA2Enabled(int spinnerposion) {


        if (listOfProvider.size() > 0 && listOfProvider.contains(wifiName.getText().toString())) {

            // Look the scan result up by SSID, since listOfProvider skips hidden networks
            String selectedName = wifiName.getText().toString();
            ScanResult wifiSelected = null;
            for (ScanResult scanResult : wifiList) {
                if (selectedName.equals(scanResult.SSID)) {
                    wifiSelected = scanResult;
                    break;
                }
            }

            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            String capabilities = wifiSelected.capabilities;

            Log.i(TAG, "capabilities " + capabilities);
            // This is a plain substring test. Example: "[WPA2-PSK-CCMP][ESS]" and the mixed
            // "[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]" both pass, while "[WPA-PSK-TKIP][ESS]" fails.
            if (capabilities.contains("WPA2"))
                return true;


        } else {
            operationFeedback("Please select a SSID", -1);
        }

        return false;
    }

    //display dialog to turn on gps
    private void displayLocationSettingsRequest(Context context) {
        // A new client is built on each call and is disconnected inside the callback once the
        // settings result arrives.
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        // The high-accuracy request with 10-second intervals only describes the requirement being
        // checked; no location updates are requested here.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(10000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                googleApiClient.disconnect();
                // Only RESOLUTION_REQUIRED leads to user interaction: the system dialog is
                // launched with request code 10. The other status codes are only logged.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(TAG, "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

                        try {
                            // Show the dialog by calling startResolutionForResult()
                            status.startResolutionForResult(HomeWifiActivity.this, 10);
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


    //scanning list of wifi
    private void scanning() {

        // The receiver is registered before the scan starts, so a scan that finishes quickly still
        // delivers its broadcast to it.
        receiverWifiBroadcastReceiver = new WifiReceiver();
        registerReceiver(receiverWifiBroadcastReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        WifiConnectionHandler.startScan();
    }


    /**
     * The null check is needed because the receiver exists only when onCreate took the picker
     * branch.
     */
    protected void onPause() {
        super.onPause();
        if (receiverWifiBroadcastReceiver != null) {
            unregisterReceiver(receiverWifiBroadcastReceiver);

        }
    }

    protected void onResume() {
        registerReceiver(receiverWifiBroadcastReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        super.onResume();

    }

    /**
     * Each label and its edit view open the same dialog. The name dialog is a list over
     * listOfProvider, seeded with the current name; the password dialog is seeded with the current
     * password. The choice comes back through onSave.
     */
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.wifi:
            case R.id.edit_wifi_name:


                dialogFragment = CustomInputDialogFragment.newInstance(this,
                        CustomInputDialogFragment.InputType.LIST,
                        HintConstants.WIFI_NAME,
                        wifiName.getText().toString(),
                        listOfProvider);
                FragmentManager frameManager = getSupportFragmentManager();

                dialogFragment.show(frameManager, CustomInputDialogFragment.TAG);
                break;

            case R.id.wifi_password:

            case R.id.edit_wifi_password:

                dialogFragment = CustomInputDialogFragment.newInstance(this,
                        CustomInputDialogFragment.InputType.PASSWORD, HintConstants.PASSWORD, wifiPassword.getText().toString());
                FragmentManager frameManagerSecond = getSupportFragmentManager();
                dialogFragment.show(frameManagerSecond, CustomInputDialogFragment.TAG);
                break;


        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches on the hint string, so the hints passed to newInstance double as keys here;
     * HintConstants keeps the two sides matching.
     */
    @Override
    public void onSave(String hint, String input) {
        switch (hint) {
            case HintConstants.WIFI_NAME:

                wifiName.setText(input);

                break;
            case HintConstants.PASSWORD:
                wifiPassword.setText(input);

        }
    }

    interface HintConstants {
        String WIFI_NAME = "Wifi Name";
        String PASSWORD = "Password";
    }



    /**
     * Confirmation dialog that shows the SSID and the password as plain text. Its "yes" button
     * saves the same two keys and moves on like addHomeWifiPassword, but without the WPA2,
     * blank-field or prefix checks.
     */
    public class CustomDialogClass extends Dialog implements View.OnClickListener {

        public Activity context;
        public Button enter;
        String ssid, password;
        public Manager manager;


        public CustomDialogClass(Activity a, String ssid, String password) {
            super(a);
            this.context = a;
            this.ssid = ssid;
            this.password = password;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.confirmwifidetails);

            TextView textView1 = (TextView) findViewById(R.id.tv1);
            textView1.setText("Home Wifi: " + ssid + "\nPassword: " + password + "\nAre you sure you want to continue?");

            ((Button) findViewById(R.id.yes)).setOnClickListener(this);
            ((Button) findViewById(R.id.no)).setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yes:
                    // As an inner class, loginPreferences, getSharedPreferences, startActivity and
                    // finish resolve to the enclosing activity, while dismiss is the dialog's own.
                    loginPreferences = getSharedPreferences("wifiPrefs", MODE_PRIVATE);
                    loginPrefsEditor = loginPreferences.edit();
                    loginPrefsEditor.putString("wifiSSID", ssid);
                    loginPrefsEditor.putString("wifiPassword", password);
                    loginPrefsEditor.commit();
                    Intent confirmIntent = new Intent(HomeWifiActivity.this, DeviceConfigurationActivity.class);
                    startActivity(confirmIntent);
                    // The dialog is dismissed before the activity finishes, so its window closes
                    // first.
                    dismiss();
                    finish();
                    break;
                case R.id.no:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each broadcast rebuilds both lists and then requests another scan three seconds later. The
     * result of that scan arrives here again, so scanning keeps cycling while the receiver is
     * registered.
     */
    class WifiReceiver extends BroadcastReceiver {

        // Called when new wifi scan results are available
        public void onReceive(Context c, Intent intent) {

            wifiList = WifiConnectionHandler.getScanResults();
            Log.d(TAG, "Last");
            Collections.sort(wifiList, new Comparator<ScanResult>() {

                public int compare(ScanResult srl, ScanResult sr2) {
                    int result = srl.SSID.compareToIgnoreCase(sr2.SSID);
                    return result;                }
            });

            // The dialog's current selection is read before listOfProvider is cleared and handed
            // back after notifyUpdate, so a rescan passes the user's pick back to the dialog.
            String selected = null;
            if (dialogFragment != null && dialogFragment.isVisible())
                selected = dialogFragment.getSelected();

            listOfProvider.clear();
            Log.d(TAG, "WifiList: " + wifiList);
            for (int i = 0; i < wifiList.size(); i++) {
                // Inside this loop the local wifiName hides the TextView field. Networks with an
                // empty SSID are skipped, but duplicates are kept. Example: two access points both
                // named "Home" add "Home" twice.
                String wifiName = wifiList.get(i).SSID.toString();

                if (!(wifiName.isEmpty())) {
                    listOfProvider.add(wifiName);
                }
            }

            Collections.sort(listOfProvider, new Comparator<String>() {
                public int compare(String srl, String sr2) {
                    int result = srl.compareToIgnoreCase(sr2);
                    return result;
                }
            });

            // Here wifiName is the field again. Example: a scan of "beta" and "Alpha" sorts to
            // "Alpha", "beta", and an empty name field becomes "Alpha".
            if (wifiName != null && wifiName.getText().toString().isEmpty() && listOfProvider.size() > 0)
                wifiName.setText(listOfProvider.get(0));

            if (dialogFragment != null && dialogFragment.isVisible()) {
                dialogFragment.notifyUpdate();
                if (selected != null)
                    dialogFragment.setSelected(selected);
            }

            Log.d(TAG, "index" + 0);

            // The three-second wait runs on a new background thread so the main thread is not
            // blocked; each broadcast starts one such thread.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    WifiConnectionHandler.startScan();
                }
            };
            Thread thread = new Thread(runnable);
            thread.start();


        }
    }

    /**
     * The snackbar is anchored to the first child of the content view. A positive result uses
     * color_on_button, a negative one uses color_off_button, and zero keeps the default; every
     * call in this activity passes -1.
     */
    @Override
    public void operationFeedback(String message, int result) {

        Snackbar snackbar = Snackbar.make((ViewGroup) ((ViewGroup) this
                .findViewById(android.R.id.content)).getChildAt(0), message, Snackbar.LENGTH_SHORT);

        if (result > 0)
            snackbar.getView().setBackgroundResource(R.color.color_on_button);
        else if (result < 0)
            snackbar.getView().setBackgroundResource(R.color.color_off_button);

        snackbar.show();
    }
}
