/*
 * Collects the home Wi-Fi name and password for a device setup step and checks them against a live
 * Wi-Fi scan. Valid values are saved to the "wifiPrefs" preferences, ConnectDeviceWifiFragment
 * replaces this fragment, and the host NextStepListener is told to advance. After the view is
 * built, setOperation fills both fields from the saved preferences and starts a scan. The inner
 * WifiReceiver then fills listOfProvider and sets isWifiChecked. Tapping the name or password
 * opens CustomInputDialogFragment, whose result comes back through onSave. receiverRegistered is
 * shared by scanning and the pause, resume and detach callbacks, so the receiver is never
 * registered twice.
 */
package com.eldara.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.UI_old.inputdialog.InputDialogListener;
import com.eldara.activities_old.StepActivity;
import com.eldara.adapters_old.NextStepListener;
import com.eldara.app.R;
import com.eldara.infra.WifiConnectionHandler;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The host context must implement NextStepListener, because onAttach throws otherwise.
 */
public class ConnectHomeWifiFragment extends Fragment implements View.OnClickListener, InputDialogListener, ActivityCompat.OnRequestPermissionsResultCallback {


    private static final String TAG = "HomeWifi";

    TextView wifiName;
    TextView wifiPassword;
    TextView editWifiName;
    TextView editWifiPassword;
    Button show;
    Button next;
    /**
     * Holds the non-empty SSIDs from the latest scan, sorted case-insensitively. It backs both the
     * name picker and the availability check in addHomeWifiPassword. Duplicate SSIDs from several
     * access points are kept.
     */
    ArrayList<String> listOfProvider = new ArrayList<>();
    CustomInputDialogFragment dialogFragment;
    static int count;

    List<ScanResult> wifiList;
    SharedPreferences loginPreferences;
    SharedPreferences.Editor loginPrefsEditor;


    WifiReceiver receiverWifiBroadcastReceiver;
    private boolean receiverRegistered = false;
    WifiConnectionHandler wifiConnectionHandler;
    private NextStepListener mListener;
    /**
     * True once a scan result has been handled since the last onResume. It decides whether a name
     * missing from the scan gets the "seems to be down" message or the "Checking if" message.
     */
    private boolean isWifiChecked = false;
    /**
     * Read from the arguments with a default of 0 and passed unchanged to
     * ConnectDeviceWifiFragment, together with oldOrNew.
     */
    private int selectedDeviceType ;
    private int oldOrNew ;
    private boolean checkingWifiEnable = false;

    /**
     * Stores the two ints under "setUpDeviceType" and "configDeviceType", which onCreate reads
     * back into selectedDeviceType and oldOrNew.
     */
    public static ConnectHomeWifiFragment newInstance(int deviceType, int devType) {
        ConnectHomeWifiFragment fragment = new ConnectHomeWifiFragment();
        Bundle args = new Bundle();
        args.putInt("setUpDeviceType", deviceType);
        args.putInt("configDeviceType", devType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedDeviceType = getArguments().getInt("setUpDeviceType", 0);
            oldOrNew = getArguments().getInt("configDeviceType", 0);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a StepActivity host is asked to show its step view; other hosts just get the
        // inflated layout.
        if (getActivity() instanceof StepActivity)
            ((StepActivity) getActivity()).showStepView(true);

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_wifi, container, false);
    }



    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before setOperation, because setOperation writes into wifiName and
        // wifiPassword.
        initView();
        setOperation();
    }

    private void initView() {
        wifiName = (TextView) getView().findViewById(R.id.wifi);
        wifiPassword = (TextView) getView().findViewById(R.id.wifi_password);
        editWifiName = (TextView) getView().findViewById(R.id.edit_wifi_name);
        editWifiPassword = (TextView) getView().findViewById(R.id.edit_wifi_password);
        show = (Button) getView().findViewById(R.id.show);
        wifiName.setOnClickListener(this);
        wifiPassword.setOnClickListener(this);
        editWifiName.setOnClickListener(this);
        editWifiPassword.setOnClickListener(this);
        next = (Button) getView().findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addHomeWifiPassword();
            }
        });
    }

    /**
     * Checks run in order and only the first failure is reported: empty name, empty password, name
     * not in the latest scan, then the device and Wi-Fi check. For example, name "HomeNet" with a
     * password but no scan handled yet gives "Checking if HomeNet is available". After a scan that
     * lacks it, the message is "HomeNet seems to be down. Please turn it on."
     */
    private void addHomeWifiPassword() {

        String wifi = wifiName.getText().toString();
        String password = wifiPassword.getText().toString();
        if (wifi.trim().isEmpty())
            Utils.operationFeedback("Please select Wifi", -1,
                    -1, getActivity(), false, 1000);
        else if (password.trim().isEmpty())
            Utils.operationFeedback("Please enter your password", -1,
                    -1, getActivity(), false, 1000);
        else if (listOfProvider.contains(wifi)) {
            // The network is accepted only when Utils.isDeviceWifi returns -1 for its name and
            // Wi-Fi is enabled. The pair is then saved so that setOperation can fill it in next
            // time.
            if (Utils.isDeviceWifi(null, null, wifi, -1) == -1 && WifiConnectionHandler.isWifiEnabled()) {
                loginPreferences = FacebookSdk.getApplicationContext().getSharedPreferences("wifiPrefs", Context.MODE_PRIVATE);
                loginPrefsEditor = loginPreferences.edit();
                loginPrefsEditor.putString("wifiSSID", wifi);
                loginPrefsEditor.putString("wifiPassword", password);
                loginPrefsEditor.apply();
                // When the activity is gone or finishing, neither the fragment swap nor nextStep
                // happens.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ConnectDeviceWifiFragment connectDeviceWifiFragment = new ConnectDeviceWifiFragment();
                    connectDeviceWifiFragment = ConnectDeviceWifiFragment.newInstance(selectedDeviceType, oldOrNew);
                    // Adding the transaction to the back stack under "deviceConfig" lets Back
                    // return to this fragment.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.config_frg, connectDeviceWifiFragment)
                            .addToBackStack("deviceConfig")
                            .commit();
                    if (mListener != null) {
                        mListener.nextStep();
                    }
                }

            } else
                Utils.operationFeedback("Please connect to your home wifi",
                        -1,
                        -1, getActivity(), false, 1000);
        } else if (isWifiChecked)
            Utils.operationFeedback(wifi + " seems to be down. Please turn it on.", -1,
                    -1, getActivity(), false, 1000);
        else
            Utils.operationFeedback("Checking if " + wifi + " is available", -1,
                    -1, getActivity(), false, 1000);

    }

    private void setOperation() {
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifiPassword.getInputType();
                // Input type 129 is treated as the hidden state. A press switches to plain
                // multi-line text with the visible icon, and the next press restores 129 with the
                // hidden icon. The icons change only on Lollipop and later.
                if (wifiPassword.getInputType() == 129) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                        v.setBackground(FacebookSdk.getApplicationContext().getDrawable(R.drawable.ic_visibility_grey_900_24dp));

                    wifiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    wifiPassword.setSingleLine(false);
                    wifiPassword.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                        v.setBackground(FacebookSdk.getApplicationContext().getDrawable(R.drawable.ic_visibility_off_grey_900_24dp));

                    wifiPassword.setInputType(129);
                }
            }
        });

        // Missing keys yield empty strings, which leaves the name blank so that the receiver can
        // fill it in.
        loginPreferences = getActivity().getSharedPreferences("wifiPrefs", Context.MODE_PRIVATE);
        String wifi = loginPreferences.getString("wifiSSID", "");
        String password = loginPreferences.getString("wifiPassword", "");
        wifiConnectionHandler = new WifiConnectionHandler(getActivity());

        // With Wi-Fi off, the method returns before scanning and before filling the fields. No
        // receiver is then created, so onResume has nothing to re-register.
        if (!WifiConnectionHandler.isWifiEnabled()) {
            Utils.operationFeedback("Turn on the Wifi", -1,
                    -1, getActivity(), false, 0);
            return;
        }


        listOfProvider = new ArrayList<>();
        scanning();

        wifiName.setText(wifi);
        wifiPassword.setText(password);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any context that is not a NextStepListener makes the attach fail with a
        // RuntimeException.
        if (context instanceof NextStepListener) {
            mListener = (NextStepListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement HomwWifiListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // The receiver is unregistered only if it is still registered.
        if (receiverRegistered) {
            FacebookSdk.getApplicationContext().unregisterReceiver(receiverWifiBroadcastReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.wifi:
            case R.id.edit_wifi_name:
                // Without fine location permission the picker is not opened. Permission is
                // requested instead, and onRequestPermissionsResult opens the picker once it is
                // granted.
                if (ContextCompat.checkSelfPermission(FacebookSdk.getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                MY_PERMISSIONS_REQUEST_LOCATION);
                    } else {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                MY_PERMISSIONS_REQUEST_LOCATION);
                    }
                    return;
                }
                openWifiList();

                break;
            case R.id.wifi_password:
            case R.id.edit_wifi_password:
                // The password dialog starts with the current field text, and its result returns
                // through onSave under the PASSWORD hint.
                dialogFragment =
                        CustomInputDialogFragment.newInstance(this,
                                CustomInputDialogFragment.InputType.PASSWORD,
                                HintConstants.PASSWORD,
                                wifiPassword.getText().toString());
                FragmentManager fragmentPwdManager = getChildFragmentManager();
                dialogFragment.show(fragmentPwdManager, CustomInputDialogFragment.TAG);
                break;

        }
    }

    /**
     * Shows listOfProvider as a pick list, starting from the current name text. The choice returns
     * through onSave under WIFI_NAME. If no scan has been handled yet, the list may be empty.
     */
    private void openWifiList() {
        dialogFragment =
                CustomInputDialogFragment.newInstance(this,
                        CustomInputDialogFragment.InputType.LIST,
                        HintConstants.WIFI_NAME,
                        wifiName.getText().toString(),
                        listOfProvider);
        FragmentManager fragmentManager = getChildFragmentManager();
        dialogFragment.show(fragmentManager, CustomInputDialogFragment.TAG);
    }


    /**
     * Request code that onRequestPermissionsResult matches to know the location request has
     * finished.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant starts a fresh scan and opens the picker at once. A denial does
                    // nothing, so the user must tap the name again.
                    scanning();
                    openWifiList();
                }
                return;
            }
        }
    }

    private void scanning() {
        // Each call unregisters the previous receiver, then registers a fresh one.
        if (receiverRegistered)
            FacebookSdk.getApplicationContext().unregisterReceiver(receiverWifiBroadcastReceiver);
        receiverWifiBroadcastReceiver = new WifiReceiver();
        FacebookSdk
                .getApplicationContext()
                .registerReceiver(receiverWifiBroadcastReceiver,
                        new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        receiverRegistered = true;

        // The scan starts only after the receiver is registered, so the results broadcast finds a
        // listener.
        WifiConnectionHandler.startScan();

    }


    @Override
    public void onPause() {
        super.onPause();
        // The receiver is unregistered on pause if it is registered.
        if (receiverRegistered) {
            // The receiver object is kept while unregistered, so onResume can register the same
            // instance again.
            FacebookSdk.getApplicationContext().unregisterReceiver(receiverWifiBroadcastReceiver);
            receiverRegistered = false;
        }
    }


    @Override
    public void onResume() {
        // Reset so that a missing network reads as still being checked until the receiver handles
        // another result.
        isWifiChecked = false;
        if (receiverWifiBroadcastReceiver != null && !receiverRegistered) {
            FacebookSdk
                    .getApplicationContext()
                    .registerReceiver(receiverWifiBroadcastReceiver,
                            new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            receiverRegistered = true;
        }
        super.onResume();
    }

    /**
     * These strings are also the keys that onSave switches on, so a dialog only writes into a
     * field when it is created with one of them.
     */
    interface HintConstants {
        String PASSWORD = "Password";
        String WIFI_NAME = "Wifi Name";
    }


    @Override
    public void onSave(String hint, String value) {
        // A hint that matches neither constant is ignored.
        switch (hint) {
            case HintConstants.PASSWORD:
                wifiPassword.setText(value);
                break;
            case HintConstants.WIFI_NAME:
                wifiName.setText(value);
                break;
        }
    }

    /**
     * Runs on each scan-results broadcast while it is registered, rebuilding listOfProvider and
     * refreshing any open picker.
     */
    class WifiReceiver extends BroadcastReceiver {

        // Called when wifi scan results are available
        @Override
        public void onReceive(Context c, Intent intent) {

            wifiList = WifiConnectionHandler.getScanResults();
            // sort the list based on name in ascending order
            Collections.sort(wifiList, new Comparator<ScanResult>() {
                @Override
                public int compare(ScanResult o1, ScanResult o2) {
                    return o1.SSID.compareToIgnoreCase(o2.SSID);
                }
            });

            // The dialog's selection is read before listOfProvider is cleared and restored after
            // notifyUpdate, so a rescan while the picker is open keeps the user's choice.
            String selected = null;
            if (dialogFragment != null
                    && dialogFragment.isVisible())
                selected = dialogFragment.getSelected();

            listOfProvider.clear();
            Log.d(TAG, "WifiList: " + wifiList);

            for (int i = 0; i < wifiList.size(); i++) {

                String Provider = wifiList.get(i).SSID;

                // Empty SSIDs are skipped, so they never appear in the picker and never pass the
                // check in addHomeWifiPassword.
                if (!Provider.isEmpty()) {
                    listOfProvider.add(Provider);

                }
            }
            // sort the list based on name in ascending order
            Collections.sort(listOfProvider, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareToIgnoreCase(o2);
                }
            });
            // Only an empty name field is filled automatically. It gets the connected network name
            // with quotes removed, so "\"HomeNet\"" becomes HomeNet. If that name contains "pico"
            // in any case, the first scanned name is used instead, if there is one.
            if (wifiName != null && wifiName.getText().toString().isEmpty()) {
                if (!wifiConnectionHandler.wifiConnected().toLowerCase().contains("pico"))
                    wifiName.setText(wifiConnectionHandler.wifiConnected().replace("\"", ""));
                else if (listOfProvider.size() > 0)
                    wifiName.setText(listOfProvider.get(0));
            }

            // This is set even when the list ends up empty. After that, a Next press with an
            // unknown name reports the network as down rather than still being checked.
            isWifiChecked = true;
            if (dialogFragment != null
                    && dialogFragment.isVisible()) {
                dialogFragment.notifyUpdate();
                if (selected != null)
                    dialogFragment.setSelected(selected);
            }

        }
    }


}
