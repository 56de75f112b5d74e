/*
 * Walks the user through reconnecting the phone to the home Wi-Fi whose SSID is stored under
 * "wifiSSID" in the "wifiPrefs" preferences. It then polls once a second, for up to 45 seconds,
 * until the device being set up shows up for a room. On success it swaps SwitchesFragment into
 * config_frg and tells the host activity to advance. On timeout it asks DeviceConfigurationHelper
 * for the cause and shows it in a bottom sheet. The next button, the handler-driven runnable and
 * the CountDownTimer share timeoutCount and the overlay state, and onDetach stops both timers.
 */
package com.eldara.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.DeviceConfigurationHelper;
import com.eldara.activities_old.StepActivity;
import com.eldara.adapters_old.NextStepListener;
import com.eldara.app.R;
import com.eldara.infra.WifiConnectionHandler;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.network.router.DeviceDiscoveryAgent;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.User;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.List;

public class ConnectHomeWifiAgainFragment extends Fragment {
    WifiConnectionHandler wifiConnectionHandler;
    SharedPreferences loginPreferences;
    String wifiSSID;
    SharedPreferences.Editor loginPrefsEditor;
    SwitchesFragment switchesFragment;
    User user;
    Device device;
    TextView hintWifi;
    ProgressBar progress;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so the
     * polling runnable runs on that thread and can touch views.
     */
    Handler handler = new Handler();
    private Button next;
    Button go_to_wifi;
    ListView lv;
    View blur;
    private String deviceId;
    private int selectedDeviceType;


    public ConnectHomeWifiAgainFragment() {
    }

    /**
     * Arguments go into a Bundle so they survive the fragment being recreated; onCreate reads them
     * back under the same keys.
     */
    public static ConnectHomeWifiAgainFragment newInstance(String deviceId, int setUpDeviceType) {
        ConnectHomeWifiAgainFragment fragment = new ConnectHomeWifiAgainFragment();
        Bundle args = new Bundle();
        args.putString("deviceId", deviceId);
        args.putInt("setUpDeviceType", setUpDeviceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, deviceId stays null and selectedDeviceType stays 0.
        if (getArguments() != null) {
            deviceId = getArguments().getString("deviceId", null);
            selectedDeviceType = getArguments().getInt("setUpDeviceType", 0);
        }
        user = User.getInstance();
        // Mode 0 is Context.MODE_PRIVATE.
        loginPreferences = getActivity().getSharedPreferences("wifiPrefs", 0);
        loginPrefsEditor = loginPreferences.edit();
        // This instance is the one placed into config_frg once polling finds devices.
        switchesFragment = new SwitchesFragment();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_device_wifi_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        check();
    }

    /**
     * Runs from onViewCreated, so getView() is already non-null here.
     */
    private void initView() {
        hintWifi = (TextView) getView().findViewById(R.id.hintWifi);
        go_to_wifi = (Button) getView().findViewById(R.id.go_to_wifi);
        progress = (ProgressBar) getView().findViewById(R.id.progressBar2);
        lv = (ListView) getView().findViewById(R.id.lv);
        blur = getView().findViewById(R.id.blur);
        loginPreferences = getActivity().getSharedPreferences("wifiPrefs", 0);
        wifiSSID = loginPreferences.getString("wifiSSID", "");
        // The SSID is wrapped in <b> tags, which Html.fromHtml in CustomAdapter renders as bold.
        String[] wifi_need_hint = new String[]{"Go to the Wifi settings", "Select <b>" + wifiSSID + "</b> on which device is configured", "Once connected return to the Eldara app", "Tap next"};
        CustomAdapter customAdapter = new CustomAdapter(getActivity(), wifi_need_hint);
        lv.setAdapter(customAdapter);
        go_to_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the user comes back from the system Wi-Fi settings, onResume runs check()
                // again to refresh the buttons.
                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 0);
            }
        });
        next = (Button) getView().findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wifiConnectionHandler = new WifiConnectionHandler(getActivity());
                // Double quotes are stripped, so a reported "\"Home\"" matches a stored Home.
                String wifiNameConnected = wifiConnectionHandler.wifiConnected().replace("\"", "");
                if (wifiSSID.equals(wifiNameConnected)) {
                    progress.setIndeterminate(true);
                    progress.setVisibility(View.VISIBLE);
                    // Blocks a second tap, so only one polling chain and one countdown run at a
                    // time.
                    next.setClickable(false);
                    // Reset to 45 so each attempt gets its own 45 one-second polls, matching the
                    // 45000 ms countdown.
                    timeoutCount = 45;
                    handler.postDelayed(runnable, 1000);
                    blur.setVisibility(View.VISIBLE);
                    setCountDownTimer();
                    ((StepActivity) getActivity()).showBlurView(true);
                } else {
                    Utils.operationFeedback("Please connect to " + wifiSSID, -1, -1, getActivity(), false, 8000);
                }
            }
        });
    }


    CountDownTimer countDownTimer;


    private void setCountDownTimer() {
        // 45000 ms in 1000 ms ticks; onTick divides with integers, so 44999 ms left shows as "44
        // sec".
        countDownTimer = new CountDownTimer(45000, 1000) {

            public void onTick(long millisUntilFinished) {

                next.setText("Estimated Time : " + millisUntilFinished / 1000 + " sec");
            }

            public void onFinish() {
                // The timer can fire after the host is gone or finishing, so views and the
                // activity cast are only used while it is still alive.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    next.setText("NEXT");
                    hideProgressbar();
                    blur.setVisibility(View.GONE);
                    ((StepActivity) getActivity()).showBlurView(false);
                }
            }

        }.start();
    }

    private void hideProgressbar() {
        next.setClickable(true);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the numbered setup hints; getView ignores convertView and inflates a new row each
     * time, numbering from 1 (position 0 becomes "1. ").
     */
    class CustomAdapter extends ArrayAdapter<String> {
        Context context;
        String[] title;

        CustomAdapter(Context c, String[] title) {
            super(c, R.layout.lisitem, title);
            this.context = c;
            this.title = title;
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.lisitem, parent, false);
            TextView myTitle = view.findViewById(R.id.textView1);
            TextView rowNum = view.findViewById(R.id.row);
            rowNum.setText((position + 1) + ". ");

            // Html.fromHtml is needed so the <b> markup around the SSID shows as formatting rather
            // than as literal text.
            myTitle.setText(Html.fromHtml(title[position]));
            return view;

        }
    }

    /**
     * Called at view creation and on every resume, so the button layout follows whichever network
     * is connected at that moment.
     */
    private void check() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Re-enables next and hides the spinner before the visibility of each control is set
            // below.
            hideProgressbar();
            wifiConnectionHandler = new WifiConnectionHandler(getActivity());
            // Only the connected network name is supplied; the other arguments are null or -1.
            int checkresult = Utils.isDeviceWifi(null, null, wifiConnectionHandler.wifiConnected(), -1);
            switch (checkresult) {
                // A result of -1 shows the current network name and the next button; any other
                // value hides them and offers the go-to-Wi-Fi button.
                case -1: {
                    hintWifi.setVisibility(View.VISIBLE);
                    hintWifi.setText(wifiConnectionHandler.wifiConnected());
                    next.setVisibility(View.VISIBLE);
                    go_to_wifi.setVisibility(View.INVISIBLE);
                }
                break;
                default: {
                    hintWifi.setVisibility(View.INVISIBLE);
                    progress.setVisibility(View.GONE);
                    next.setVisibility(View.GONE);
                    go_to_wifi.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * Combines the unconfigured devices and the not-yet-added-to-room devices from the discovery
     * agent and reports whether any id occurs inside deviceId. This is a substring test, so
     * deviceId "abc123" matches a device with id "abc". It returns false when Manager is null or
     * both lists are empty.
     */
    private boolean isDeviceWifi(String deviceId) {
        Manager manager = Manager.getIntance();
        List<Device> deviceList = null, electDeviceList = null;

        if (manager != null) {
            DeviceDiscoveryAgent deviceDiscoveryAgent = manager.getDeviceDiscoveryAgent();
            deviceList = Utils.getValuesFromMap(deviceDiscoveryAgent.getUnconfiguredDevice());
            electDeviceList = Utils.getValuesFromMap(deviceDiscoveryAgent.getNotAccessAddedToRoomDev());
        }

        List<Device> allDiscoveredDevices = new ArrayList<>();
        if (deviceList != null) allDiscoveredDevices.addAll(deviceList);
        if (electDeviceList != null) allDiscoveredDevices.addAll(electDeviceList);

        if (allDiscoveredDevices.size() > 0)
            for (Device device : allDiscoveredDevices) {
                if (deviceId.contains(device.id)) {
                    return true;
                }
            }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        check();
    }

    /**
     * Shared between the next button, which resets it, and the runnable, which counts it down.
     */
    int timeoutCount = 45;
    /**
     * Each run uses one second of the budget and asks DeviceConfigurationHelper for the device's
     * switches and room: element 0 is the device list and element 1 is the Room. Starting from 45,
     * it runs at most 45 times, and the run that brings the count to 0 goes to error reporting
     * instead of posting again.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                timeoutCount--;
                ArrayList<Object> roomAndSwitches = DeviceConfigurationHelper.getDeviceToAddToRoom(selectedDeviceType, deviceId);
                // Success means the helper returned a result whose first element is a non-empty
                // list.
                if (roomAndSwitches != null && ((List) roomAndSwitches.get(0)).size() > 0) {
                    hideProgressbar();
                    blur.setVisibility(View.GONE);
                    ((StepActivity) getActivity()).showBlurView(false);
                    // Cancelled so onFinish cannot reset the button text and overlay after the
                    // screen has moved on.
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    if (((List) roomAndSwitches.get(0)).size() > 0) {
                        switchesFragment.newInstance(((List) roomAndSwitches.get(0)), new ArrayList(), true, ((Room) roomAndSwitches.get(1)), false, true, wifiSSID, selectedDeviceType);
                        // Committing a transaction on a finishing activity would fail, so the
                        // replace only happens while it is alive.
                        if (getActivity() != null && !getActivity().isFinishing())
                            getActivity().getSupportFragmentManager().beginTransaction().
                                    replace(R.id.config_frg,
                                            switchesFragment).addToBackStack("switch").commit();
                        if (mListener != null) {
                            mListener.nextStep();
                        }
                        // Returns without posting again, which ends the polling chain.
                        return;
                    }

                }
                if (timeoutCount > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // The SSID is read from preferences again just before it is passed to the
                        // error lookup.
                        loginPreferences = getActivity().getSharedPreferences("wifiPrefs", 0);
                        wifiSSID = loginPreferences.getString("wifiSSID", "");
                        // Success and failure both end in the same message sheet, carrying the
                        // helper's message.
                        DeviceConfigurationHelper.findErrorInConfiguration(deviceId, wifiSSID, selectedDeviceType, new SuccessFailureCallback() {
                            @Override
                            public void onSuccess(Object object, String errorMsg) {
                                openMsgDialogSheet(errorMsg);
                            }

                            @Override
                            public void onFailure(Object object, String errorMsg) {
                                openMsgDialogSheet(errorMsg);
                            }
                        });

                    }
                }
            }
        }
    };

    /**
     * Set in onAttach from the host activity and cleared in onDetach, so callers check it for
     * null.
     */
    private NextStepListener mListener;

    public List<Room> getAllRooms() {
        return user.getAllRooms();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement NextStepListener; any other host makes attachment fail at once.
        if (context instanceof NextStepListener) {
            mListener = (NextStepListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement HomwWifiListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Stops any pending poll and the countdown so neither touches views or the activity after
        // detach.
        handler.removeCallbacks(runnable);
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Shows the configuration error as a bottom sheet that cannot be dismissed by cancelling,
     * using the device type and the given message, and re-enables next first.
     */
    private void openMsgDialogSheet(String errorMsg) {
        hideProgressbar();
        ConfigBottomSheetDialogFragment errorDialogFragment = new ConfigBottomSheetDialogFragment();
        errorDialogFragment = ConfigBottomSheetDialogFragment.newInstance(selectedDeviceType, errorMsg, false);
        errorDialogFragment.setCancelable(false);
        FragmentActivity activity = getActivity();
        errorDialogFragment.show(activity.getSupportFragmentManager(), errorDialogFragment.getTag());
    }
}
