/*
 * Builds the device list of one room screen: translateAndStoreRoomData turns the room's scenes and
 * devices into data holders for a DeviceAdapter and wires each holder's listeners to device
 * commands, and most command results call notifyUpdate to rebuild the list. Each rebuild stores
 * the lists it is given in the devices and scenes fields, and every resume rebuilds again. In the
 * configuration flow (isFromConfig) it also watches the wifi network, polls the server through
 * addToRoomRunner and finishServerCheck to see whether each new device is online, and runs a 45
 * second countdown that ends in a redirect sheet. newInstance must run before onCreate, since
 * onCreate reads isFromConfig.
 */
package com.eldara.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldara.CustomInterface_old.ColorDataChangeListner;
import com.eldara.CustomInterface_old.ItemTouchHelperInterface;
import com.eldara.CustomInterface_old.ItemTouchhelperCallback;
import com.eldara.CustomInterface_old.OnAddSceneClickListener;
import com.eldara.CustomInterface_old.OnDataChangeListener;
import com.eldara.CustomInterface_old.OnSceneClickListener;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.AddToRoomDialog;
import com.eldara.UI_old.CustomAlertDialogBuilder;
import com.eldara.UI_old.EldaraSwitchButton;
import com.eldara.UI_old.TVSTBRemoteDialog;
import com.eldara.UI_old.bottomdialog.BlackBottomSheetDialog;
import com.eldara.UI_old.deviceselector.MultipleDeviceSelectionDialog;
import com.eldara.activities_old.SceneActivity1;
import com.eldara.activities_old.Setting.PolarSettingsActivity;
import com.eldara.activities_old.StepActivity;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.activities_old.polar.CustomRemoteActivity;
import com.eldara.activities_old.polar.RemoteLearnerActivity;
import com.eldara.activities_old.room.RoomActivity;
import com.eldara.adapters_old.Room.DataHolders.ACIRRemoteData;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.ButtonDataHolder;
import com.eldara.adapters_old.Room.DataHolders.ColorDataHolder;
import com.eldara.adapters_old.Room.DataHolders.CurtainDataHolder;
import com.eldara.adapters_old.Room.DataHolders.EnergyDataHolder;
import com.eldara.adapters_old.Room.DataHolders.PolarDataHolder;
import com.eldara.adapters_old.Room.DataHolders.PolarNodeDataHolder;
import com.eldara.adapters_old.Room.DataHolders.SceneDataHolder;
import com.eldara.adapters_old.Room.DataHolders.SceneInformation;
import com.eldara.adapters_old.Room.DataHolders.SwitchDataHolder;
import com.eldara.adapters_old.Room.DataHoldersCollection.AcSchedulerDataCollection;
import com.eldara.adapters_old.Room.DataHoldersCollection.BasicDataCollection;
import com.eldara.adapters_old.Room.DataHoldersCollection.OtherDevicesCollection;
import com.eldara.adapters_old.Room.DataHoldersCollection.PolarDataCollection;
import com.eldara.adapters_old.Room.DataHoldersCollection.PolarNodeDataCollection;
import com.eldara.adapters_old.Room.DeviceAdapter;
import com.eldara.adapters_old.Scheduler.DataHolders.ACSchedulerDataHolder;
import com.eldara.adapters_old.Scheduler.DataHolders.TvSTBSchedulerDataHolder;
import com.eldara.adapters_old.Scheduler.DevicesSelectionAdapter;
import com.eldara.app.EldaraApp;
import com.eldara.app.R;
import com.eldara.broadcastReceivers.NetworkBroadcastReceiver;
import com.eldara.callback.DeviceSelectionCallback;
import com.eldara.constants.FirebaseConstants;
import com.eldara.infra.WifiConnectionHandler;
import com.eldara.manager_old.Manager;
import com.eldara.manager_old.NetworkUtils;
import com.eldara.protocol_old.analytics.LogEventCustomAnalytics;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.basic.commands.EldaraBasicActionCommand;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.curtain.EldaraCurtain;
import com.eldara.protocol_old.energy.EldaraEnergyMonitoring;
import com.eldara.protocol_old.energy.commands.EldaraEnergyReadEnergyCommand;
import com.eldara.protocol_old.motionSensor.ArmDisarmRuleAPI;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.polar.PolarRemoteACHelper;
import com.eldara.protocol_old.polar.api.SendLocalCommandToServerAPI;
import com.eldara.protocol_old.polar.commands.PolarEmitCommandHelper;
import com.eldara.protocol_old.rgb.EldaraRGBController;
import com.eldara.protocol_old.rgb.commands.EldaraRGBMultipleActionCommand;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.room.Scene;
import com.eldara.protocol_old.room.api.DeleteSceneFromRoomAPI;
import com.eldara.protocol_old.room.api.FetchTrashedDataAPI;
import com.eldara.protocol_old.room.api.SetAwayNowApi;
import com.eldara.protocol_old.user.api.checkIfDeviceConnectedToServer;
import com.eldara.utilities_old.DrawableUtil;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the ItemTouchHelperInterface for the list's ItemTouchHelper, but onItemSwipe is empty
 * and onItemMove returns false. Most fields are package-private flags that listeners built during
 * a rebuild read when they fire, so a listener sees the flag's current value, not the value it had
 * when the row was built, except where a value was copied into a final local.
 */
public class SwitchesFragment extends Fragment implements ItemTouchHelperInterface {
    String TAG = SwitchesFragment.class.getName();
    RecyclerView deviceListRecyclerView;
    DeviceAdapter deviceListRecylerViewAdapter;
    /**
     * Holds one ButtonDataHolder per device id, created the first time a server check for that
     * device returns. Once a device has an entry, each rebuild shows that entry instead of the
     * "Checking if device is connected to server" placeholder and re-evaluates its text through
     * updateDataHolderForNewDevice. Nothing in this class removes entries, so a holder and its
     * click listener survive later rebuilds.
     */
    HashMap<String, ButtonDataHolder> addToRoomDataHolder = new HashMap<>();
    /**
     * The row list handed to the DeviceAdapter in onCreateView. translateAndStoreRoomData clears
     * and refills this same object and then calls notifyDataSetChanged, instead of assigning a new
     * list. Rebuilds made before onCreateView, such as the one in newInstance, fill the list while
     * the adapter is still null and skip the notification.
     */
    private ArrayList<BaseDataHolder> basisDataHolders = new ArrayList<>();
    List<Device> devices = new ArrayList<>();
    List<Scene> scenes = new ArrayList<>();
    Room room;
    FirebaseAnalytics mFirebaseAnalytics;
    ProgressBar progressBar;
    RelativeLayout rlAwayMode;
    EldaraSwitchButton toggleAway;
    /**
     * True while the room is not yet a real room: scene taps then show "Please add a device to a
     * room first" instead of opening SceneActivity1, and newInstance starts the add-to-room
     * polling thread.
     */
    boolean temporary = false;
    /**
     * True for the normal room screen. False turns the list into a selection view: no scene row
     * and no away mode bar, polar remotes become AC or TV scheduler rows, curtains hide the pause
     * control, and curtain, switch and remote rows take their disable flag from isDisabled.
     */
    boolean showScene = true;
    /**
     * When true, EldaraPolar devices get no rows of their own in a rebuild, though the add-to-room
     * handling at the end of the device loop still applies to them.
     */
    boolean filterPolar = false;
    /**
     * Entries that isDisabled matches against; read only while showScene is false.
     */
    ArrayList<DevicesSelectionAdapter.DeviceList> selectedDevices = new ArrayList<>();
    /**
     * Scene whose saved TV commands pre-fill the TV and set-top-box scheduler rows, matched by
     * polar id and node id.
     */
    Scene sceneOld;
    /**
     * Passed to the DeviceAdapter when it is built and, if it already exists, again on each
     * newInstance call.
     */
    Boolean hideSwitches = false;
    /**
     * Marks the configuration flow: onCreate registers the wifi receiver, onResume and onPause
     * start and stop polling, devices without a server result show a "Checking" placeholder row,
     * the away mode bar stays hidden and the RGB sync button is off.
     */
    boolean isFromConfig = false;
    /**
     * Thread started by newInstance for a temporary room. Its run body starts one check round and
     * then sleeps 5 seconds before ending, so the isAlive test in newInstance holds back a second
     * thread only while that start and sleep are running.
     */
    public Thread addToRoomPollingThread = null;
    /**
     * Server checks still outstanding in the current round, and whether a polling chain is running.
     * Both are guarded by this fragment's lock.
     */
    private int pendingServerChecks = 0;
    private boolean serverCheckChainActive = false;
    /**
     * Lets onResume skip the room refresh on the first resume; from the second resume on, room is
     * replaced with Manager's object for the same id.
     */
    boolean isFirstTime = true;

    /**
     * Receiver for the wifi actions in wifiIntentFilter, built only in the configuration flow.
     * isWifiBroadcastRegistered keeps registration paired: onCreate sets it after registering,
     * onResume registers only while it is false and onPause unregisters only while it is true,
     * since unregistering a receiver that is not registered throws.
     */
    BroadcastReceiver wifiBroadcastReceiver;
    IntentFilter wifiIntentFilter;
    boolean isWifiBroadcastRegistered = false;
    /**
     * The wifi message sheet. bottomSheetShown is set when openMsgDialogSheet shows the sheet and
     * cleared only by closeMsgDialogSheet, and while it is set no second message sheet is stacked
     * on the first.
     */
    ScheduleBottomSheet bottomSheetFragment;
    boolean bottomSheetShown = false;
    /**
     * Name of the network the device was configured on. Quotes are ignored when it is compared
     * with the current network, and a value containing "unknown" is replaced for good by the text
     * "configured wifi" the first time a mismatch is reported.
     */
    String wifiSSID;
    /**
     * Device type code from the configuration flow, turned into a display name by getDeviceName
     * (codes 1, 2, 3, 5, 6 and 11) and passed on to StepActivity and its pending setup redirect.
     */
    int selectedDeviceType;
    CountDownTimer countDownTimer;
    /**
     * Which case the running countdown was started for. updateDataHolderForNewDevice restarts the
     * 45 second timer only when the case changes, so check results for the same case arriving
     * every round do not keep resetting it; a configured device sets COUNTDOWN_STOPPED.
     */
    int COUNTDOWN_STOPPED = 0, COUNTDOWN_FOR_NO_INTERNET = 1, COUNTDOWN_FOR_LOCALLY = 2, COUNTDOWN_FOR_DEVICE = 3;
    int countdownShowingFor = COUNTDOWN_STOPPED;
    /**
     * refreshApiCall keeps the server check chain going, since finishServerCheck starts another
     * round only while it is true; refreshDeviceSelected marks the selected-device case. Either
     * one being true when the countdown ends opens the redirect sheet; onPause clears both.
     */
    boolean refreshApiCall = false;
    boolean refreshDeviceSelected = false;
    /**
     * Set when the countdown ends. onResume then closes the message sheet and opens the redirect
     * sheet, which covers a countdown that finished while the screen was paused and both polling
     * flags were false.
     */
    boolean countdownTimerFinish = false;
    /**
     * True when the configured SSID contains the first device's id. It selects the "is not
     * configured" branch in updateDataHolderForNewDevice and keeps newInstance and onResume from
     * turning refreshApiCall on.
     */
    boolean isDeviceSelected = false;
    /**
     * Once the redirect sheet has been shown, neither it nor the wifi message sheet opens again
     * for this fragment instance.
     */
    boolean redirectDialogShown = false;
    /**
     * Double-tap guard for the "Add node" row: a tap less than 300 ms after the last accepted one
     * is dropped. Example: taps at 1000 and 1200 ms differ by 200, which is below 300, so the
     * second is ignored. mLastClickTime starts at construction time, so a tap within 300 ms of
     * creating the fragment is dropped too.
     */
    private final long CLICK_TIME_INTERVAL = 300;
    private long mLastClickTime = System.currentTimeMillis();

    /**
     * Public no-argument constructor, which the Fragment framework needs to recreate the fragment;
     * the data arrives afterwards through newInstance and setParameters.
     */
    public SwitchesFragment() {
    }

    /**
     * Not a static factory: this configures the current instance with the room data and returns
     * it. The room is also published to EldaraApp.room, and the list is rebuilt at once. For a
     * temporary room a background thread starts the add-to-room check. A new thread is started
     * only when no earlier one is still alive.
     */
    public SwitchesFragment newInstance(List<Device> devices, List<Scene> scenes, boolean temporary, Room room,
                                        Boolean hideSwitches, boolean isFromConfig) {
        this.temporary = temporary;
        this.devices = devices;
        this.isFromConfig = isFromConfig;
        this.hideSwitches = hideSwitches;
        // The adapter exists only after onCreateView, so on an early call this is skipped and the
        // value reaches the adapter through its constructor instead.
        if (this.deviceListRecylerViewAdapter != null) {
            this.deviceListRecylerViewAdapter.setHideSwitches(hideSwitches);
        }
        this.room = room;
        // Publishes the room through the app-wide static field as well as through this fragment's
        // own field.
        EldaraApp.room = room;
        // Rebuilds the rows from the new lists at once; the rebuild is also what stores devices
        // and scenes in the fields.
        notifyUpdate(devices, scenes);
        if (temporary) {
            // At most one polling thread is started at a time; a call made while the earlier
            // thread is still starting its round or sleeping leaves that thread alone and starts
            // none.
            if (this.addToRoomPollingThread == null || !this.addToRoomPollingThread.isAlive()) {
                this.addToRoomPollingThread = new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Runs once: turns polling on unless the device was picked through
                                // the wifi name, starts a check round, then sleeps 5 seconds and
                                // ends. Later rounds are started by finishServerCheck, not by this
                                // thread, and addToRoomRunner returns at once if a chain is
                                // already running or the device list is empty.
                                if (!isDeviceSelected) {
                                    try {
                                        refreshApiCall = true;
                                    } catch (Exception e) {
                                    }
                                }
                                addToRoomRunner();
                                try {
                                    Thread.sleep(5000);
                                } catch (Exception e) {
                                }
                            }
                        });
                this.addToRoomPollingThread.start();
            }
        }
        return this;
    }

    public SwitchesFragment newInstance(List<Device> devices, List<Scene> scenes, boolean temporary, Room room,
                                        Boolean hideSwitches, boolean isFromConfig, String wifiSSID, int selectedDeviceType) {
        // The device counts as selected when the given wifi SSID contains the id of the first device
        if (devices != null && devices.size() > 0 && wifiSSID != null) {
            // Example: a first device with id "D7" and an SSID of "net-D7" match, so the screen
            // goes straight to the selected-device case and both selection flags are set.
            if (wifiSSID.contains(devices.get(0).id)) {
                isDeviceSelected = true;
                refreshDeviceSelected = true;
            }
        }
        this.wifiSSID = wifiSSID;
        this.selectedDeviceType = selectedDeviceType;
        // The countdown is already running when the delegated newInstance builds the list and
        // starts the first round. isDeviceSelected is set before delegating because the polling
        // thread started there reads it.
        setCountDownTimer();
        return newInstance(devices, scenes, temporary, room, hideSwitches, isFromConfig);
    }

    /**
     * Stores selection-mode options. They take effect only on the next rebuild, so this is called
     * before newInstance or followed by notifyUpdate; selectedDevices is read by isDisabled and
     * scene by the TV scheduler rows.
     */
    public void setParameters(boolean showScene, boolean filterPolar, ArrayList<DevicesSelectionAdapter.DeviceList> selectedDevices, Scene scene) {
        this.showScene = showScene;
        this.filterPolar = filterPolar;
        this.selectedDevices = selectedDevices;
        this.sceneOld = scene;
    }

    public Room getCurrentRoom() {
        return this.room;
    }

    public List<Device> getDevices() {
        return this.devices;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden while this screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Wifi tracking exists only in the configuration flow, which is why isFromConfig must
        // already be set by newInstance when onCreate runs.
        if (isFromConfig) {
            wifiIntentFilter = new IntentFilter();
            wifiIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            wifiIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
            WifiConnectionHandler wifiConnectionHandler = new WifiConnectionHandler(getActivity());
            NetworkBroadcastReceiver.BroadcastInterface networkBroadcastInterface = new NetworkBroadcastReceiver.BroadcastInterface() {
                @Override
                public void onConnected(NetworkInfo currentNetworkInfo) {

                }

                @Override
                public void onReceive() {
                    // Quotes are stripped from both names before comparing, so "\"Home\"" and
                    // "Home" count as the same network. A match closes the message sheet; any
                    // other network, or a null wifiSSID, opens a prompt to reconnect.
                    if (wifiSSID != null && wifiSSID.replace("\"", "").equals(wifiConnectionHandler.wifiConnected().replace("\"", ""))) {
                        // Connected to the expected wifi, hide the message
                        closeMsgDialogSheet();
                        Log.d(TAG, wifiConnectionHandler.wifiConnected() + "|" + wifiSSID);
                    } else {
                        // Rewrites the field itself, so later prompts and comparisons use
                        // "configured wifi" as well.
                        if (wifiSSID != null && wifiSSID.toLowerCase().contains("unknown")) {
                            wifiSSID = "configured wifi";
                        }
                        // The wording depends on whether the device was selected through the SSID;
                        // openMsgDialogSheet shows nothing while another message sheet is up or
                        // after the redirect sheet.
                        if (isDeviceSelected) {
                            openMsgDialogSheet("To test " + wifiSSID + ". Please connect to " + wifiSSID);
                        } else {
                            openMsgDialogSheet("Please connect to " + wifiSSID + " to add device to room");
                        }
                        Log.d(TAG, "Wifi changed");
                    }
                }
            };
            wifiBroadcastReceiver = new NetworkBroadcastReceiver(networkBroadcastInterface);
            // Registered on the Application context rather than the Activity, so onPause
            // unregisters from that same Application context.
            getActivity().getApplication().registerReceiver(wifiBroadcastReceiver, wifiIntentFilter);
            isWifiBroadcastRegistered = true;
        }
        // Guest users cannot edit or delete scenes, open polar settings, learn remotes or add
        // nodes; each of those listeners checks isGuestUser before acting.
        if (getActivity() instanceof RoomActivity) {
            if (((RoomActivity) getActivity()).isGuestUser) {
                // this is guest user
                isGuestUser = true;
            }
        }
    }

    boolean isGuestUser = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.switch_fragment, container, false);

        deviceListRecyclerView = (RecyclerView) view.findViewById(R.id.devicelist);
        progressBar = (ProgressBar) view.findViewById(com.facebook.R.id.progress_bar);
        rlAwayMode = view.findViewById(R.id.rl_awayMode);
        toggleAway = view.findViewById(R.id.toggle_away_mode);
        // No animation and blank labels; the toggle's checked state is set by showAwayMode from
        // room.isAwayActive().
        toggleAway.setAnimationDuration(0);
        toggleAway.setText("   ", "   ");
        toggleAway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks a request in flight so showAwayMode, which runs at the start of every
                // rebuild, does not overwrite the toggle with the room's stored away state before
                // the server answers.
                awayModeApiCall = true;
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.AWAY_MODE_EXECUTED);
                LogEventCustomAnalytics.getInstance(getActivity()).logEventCustom(FirebaseConstants.AWAY_MODE_EXECUTED, bundle);
                // Show the away mode info only once
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);
                boolean isAwayModePopupShown = sharedPreferences.getBoolean("awayMode", false);
                if (!isAwayModePopupShown) {
                    sharedPreferences.edit().putBoolean("awayMode", true).apply();
                    CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(getContext(), "Away Mode", getString(R.string.away_mode_info));
                    builder.setTitle("Away Mode");
                    builder.setMessage(getString(R.string.away_mode_info));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                // The toggle stays disabled until the request returns, so it cannot be tapped
                // again while the server call runs.
                toggleAway.setEnabled(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Sends the toggle's checked state as read on this background thread, for
                        // the room of this fragment.
                        SetAwayNowApi setAwayApi = new SetAwayNowApi(room.id, toggleAway.isChecked());
                        setAwayApi.execute(new SuccessFailureCallback() {
                            @Override
                            public void onSuccess(Object response, String cookie) {
                                // Both result paths check that the activity still exists before
                                // touching views; a result that arrives after the activity is gone
                                // is dropped.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Success copies the toggle's state into the room,
                                                    // re-enables the toggle and reports "enabled" or
                                                    // "disabled" through RoomActivity.
                                                    room.setAwayActive(toggleAway.isChecked());
                                                    toggleAway.setEnabled(true);
                                                    String message = !toggleAway.isChecked() ? "Away mode " + "disabled" : "Away mode " + "enabled";
                                                    if (getActivity() instanceof RoomActivity)
                                                        ((RoomActivity) getActivity()).operationFeedback(message, 1);
                                                    awayModeApiCall = false;
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onFailure(Object response, String description) {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    toggleAway.setEnabled(true);
                                                    // Failure re-enables the toggle and reverses it with
                                                    // toggleImmediately, then reports the failure
                                                    // through RoomActivity.
                                                    toggleAway.toggleImmediately();
                                                    if (getActivity() instanceof RoomActivity)
                                                        ((RoomActivity) getActivity()).operationFeedback("Away mode update failed", -1);
                                                    awayModeApiCall = false;
                                                }
                                            });
                                }
                            }
                        });
                    }
                }).start();

            }
        });
        ImageView ivIcon = view.findViewById(R.id.iv_icon);

        // Tints the shield icon with the theme colour; an IllegalArgumentException from the colour
        // lookup is only logged and the icon is set untinted.
        Drawable drawable = DrawableUtil.initIcon(ivIcon, R.drawable.home_shield);
        try {
            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getActivity(), R.color.theme_color), PorterDuff.Mode.MULTIPLY));
        } catch (IllegalArgumentException e) {
            Log.d("color_error", "onBindViewHolder IllegalArgumentException: ");
        }
        ivIcon.setImageDrawable(drawable);



        Log.i(TAG, "item long press registered ");
        // Attaches drag and swipe handling with this fragment as the interface; since onItemSwipe
        // is empty and onItemMove returns false, gestures change no rows here.
        ItemTouchhelperCallback objectItemTouchhelperCallback = new ItemTouchhelperCallback(this);
        ItemTouchHelper objectItemTouchHelper = new ItemTouchHelper(objectItemTouchhelperCallback);
        objectItemTouchHelper.attachToRecyclerView(deviceListRecyclerView);
        // The trashed-data request runs on each view creation; both outcomes are only logged.
        new FetchTrashedDataAPI().execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object response, String cookie) {
                Log.i("deleted device ", "success");
            }

            @Override
            public void onFailure(Object response, String description) {
                Log.i("deleted device ", "fail");
            }
        });
        // The adapter is created over the basisDataHolders list, which earlier rebuilds may
        // already have filled.
        deviceListRecylerViewAdapter = new DeviceAdapter(basisDataHolders, hideSwitches);
        deviceListRecyclerView.setAdapter(deviceListRecylerViewAdapter);
        deviceListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Analytics value: 1 when CommonDeviceHelper reports its data fetched by the time the view
        // is built, else 0.
        int canUseDevice = 0;
        if (CommonDeviceHelper.isDataFetched) {
            canUseDevice = 1;
            Log.d("DataTime", "Device can be used. Time:" + new Date().getTime());
        } else {
            Log.d("DataTime", "Device cannot be used. Time:" + new Date().getTime());
        }

        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseConstants.RoomScreenUtility, canUseDevice);
        LogEventCustomAnalytics.getInstance(getActivity()).logEventCustom(FirebaseConstants.TimeToFetch, bundle);
        return view;
    }

    boolean awayModeApiCall = false;

    /**
     * Runs at the start of every rebuild. It returns while an away mode request is in flight and
     * before onCreateView has found the views; otherwise the bar is hidden in the configuration
     * flow and in selection mode, and elsewhere mirrors room.isAwayActive() when a room is set.
     */
    private void showAwayMode() {
        if(awayModeApiCall){
            return;
        }
        if (rlAwayMode == null || toggleAway == null) {
            return;
        }
        if (isFromConfig || !showScene) {
            rlAwayMode.setVisibility(View.GONE);
        } else {
            rlAwayMode.setVisibility(View.VISIBLE);
            if (room != null) {
                toggleAway.setChecked(room.isAwayActive());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFromConfig) {
            // While paused both polling flags are false, so a countdown ending then opens no
            // sheet; this shows the redirect sheet on return, and openRedirectDialogSheet itself
            // shows it only once.
            if (countdownTimerFinish) {
                closeMsgDialogSheet();
                openRedirectDialogSheet("Your " + getDeviceName(selectedDeviceType) + " didn't responded. Please setup your " + getDeviceName(selectedDeviceType) + " from pending setup");
            }
            if (wifiBroadcastReceiver != null && !isWifiBroadcastRegistered) {
                getActivity().getApplication().registerReceiver(wifiBroadcastReceiver, wifiIntentFilter);
                isWifiBroadcastRegistered = true;
            }
            // Restarts the polling that onPause stopped. A selected device only needs its flag
            // set; otherwise a new check round is started as well, unless the earlier chain is
            // still running.
            if (isDeviceSelected) {
                refreshDeviceSelected = true;
            } else {
                refreshApiCall = true;
                addToRoomRunner();
            }

        }
        // Passes the device type code to StepActivity each time the fragment resumes.
        if (getActivity() instanceof StepActivity) {
            ((StepActivity) getActivity()).selectedDeviceType = selectedDeviceType;
        }
        if (getActivity() instanceof RoomActivity) {
            // From the second resume on, room is replaced with Manager's object for the same id,
            // and when one is found the title is refreshed from its name, type, sub type and
            // image.
            if (!isFirstTime) {
                if (Manager.getIntance() != null && room != null) {
                    room = Manager.getIntance().getRoomObjectForId(room.id);
                    if (room != null) {
                        ((RoomActivity) getActivity()).changeTitle(room.name, room.type, room.subType, room.imageId, room.imageData, room.id, false);
                    }
                }
            }
            isFirstTime = false;
        }
        // Every resume rebuilds the rows from the stored devices and scenes.
        translateAndStoreRoomData(devices, scenes);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setRetainInstance(boolean retain) {
        super.setRetainInstance(retain);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops through the flags alone: callbacks already in flight still finish, and the
        // last one of the round ends the chain instead of starting a new round.
        if (isFromConfig) {
            // stop polling
            refreshApiCall = false;
            refreshDeviceSelected = false;
            // unregister the wifi broadcast receiver
            if (wifiBroadcastReceiver != null && isWifiBroadcastRegistered) {
                getActivity().getApplication().unregisterReceiver(wifiBroadcastReceiver);
                isWifiBroadcastRegistered = false;
            }
        }
    }

    /**
     * Rebuilds from the stored fields; command callbacks call this on the UI thread after each
     * result.
     */
    public void notifyUpdate() {
        translateAndStoreRoomData(this.devices, this.scenes);
    }

    /**
     * Rebuilds from new lists, which then replace the stored fields.
     */
    public void notifyUpdate(List<Device> devices, List<Scene> scenes) {
        translateAndStoreRoomData(devices, scenes);
    }

    /**
     * Counts RGB controllers; sync needs at least two, because a controller is synced to the
     * room's other RGB controllers. Example: one RGB controller and three switches give a count of
     * 1, so false; a null list also gives false.
     */
    public boolean canShowSyncButton(List<Device> devices) {
        int counter = 0;
        if (devices != null) {
            for (Device device : devices) {
                if (device instanceof EldaraRGBController) {
                    counter += 1;
                }
            }
        }
        if (counter > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds every row in this order: the scene row, then each device's add-to-room row in
     * device order, then the AC and TV scheduler group, the polar node group, the curtain, colour
     * and energy group, and the switch group last. Each group is added only if it holds at least
     * one holder. Listeners built here capture the device and holder objects of this pass, and
     * most of them call notifyUpdate when a command returns, which runs this method again.
     */
    public void translateAndStoreRoomData(List<Device> devices, List<Scene> scenes) {
        // Add switches etc..., one by one...
        showAwayMode();
        this.devices = devices;
        this.scenes = scenes;
        // Cleared in place because the adapter was built over this list object.
        basisDataHolders.clear();
        final PolarNodeDataCollection polarNodeDataHolders = new PolarNodeDataCollection();
        final PolarDataCollection polarDataHolders = new PolarDataCollection();
        final BasicDataCollection basicDataCollection = new BasicDataCollection();
        final OtherDevicesCollection otherDevicesDataGroup = new OtherDevicesCollection();
        final AcSchedulerDataCollection acSchedulerDataCollection = new AcSchedulerDataCollection();

        // Scenes only show on the normal screen of a room that is not temporary.
        if (showScene && room != null && !room.isTemporary()) {
            final SceneDataHolder sceneDataHolder = new SceneDataHolder();
            // A failure inside the loop, for example a null scene list, is logged, and the row is
            // still added with the scenes read so far.
            try {
                for (Scene scene : scenes) {
                    SceneInformation sceneInfo = new SceneInformation();
                    sceneInfo.name = scene.name;
                    sceneInfo.sceneImageString = scene.sceneImageData;
                    sceneDataHolder.scenes.add(sceneInfo);
                }
            } catch (Exception e) {
                Log.e("switch", "translateAndStoreRoomData: " + e.getMessage());
            }

            // The add-scene entry opens the scene editor for this room, or shows a hint for a
            // temporary room.
            sceneDataHolder.setOnAddClickListener(new OnAddSceneClickListener() {
                @Override
                public void onSceneClick() {
                    if (temporary) {
                        Utils.operationFeedback("Please add a device to a room first", -1, -1, getActivity(), false, 0);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseConstants.NEXT_SCREEN, SceneActivity1.class.getSimpleName());
                        LogEventCustomAnalytics.getInstance(getActivity()).logEventCustom(FirebaseConstants.ADD_SCENE_CLICKED, bundle);
                        Intent myIntent = new Intent(getActivity(), SceneActivity1.class);
                        myIntent.putExtra("roomId", room.id);
                        getActivity().startActivity(myIntent);
                    }
                }
            });

            sceneDataHolder.setOnSceneClickListener(new OnSceneClickListener() {
                @Override
                public void onSceneClick(SceneInformation sceneInfo, View view) {
                    // Add entries and unnamed scenes open the editor just like the add button; a
                    // named scene is run on the room's devices.
                    if (sceneInfo.addScene || sceneInfo == null || sceneInfo.name == null) {
                        if (temporary) {
                            Utils.operationFeedback("Please add a device to a room first", -1, -1, getActivity(), false, 0);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseConstants.NEXT_SCREEN, SceneActivity1.class.getSimpleName());
                            LogEventCustomAnalytics.getInstance(getActivity()).logEventCustom(FirebaseConstants.ADD_SCENE_CLICKED, bundle);
                            Intent myIntent = new Intent(getActivity(), SceneActivity1.class);
                            myIntent.putExtra("roomId", room.id);
                            getActivity().startActivity(myIntent);
                        }
                    } else {
                        // Runs the scene by name, then logs the event and refreshes the adapter's
                        // views; this path does not rebuild the rows.
                        room.executeScene(sceneInfo.name, getActivity());
                        getActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        Bundle bundle = new Bundle();
                                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
                                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Click");
                                        mFirebaseAnalytics.logEvent("SceneExecuted", bundle);
                                        deviceListRecylerViewAdapter.notifyDataSetChanged();
                                    }
                                });
                    }
                }
            });

            sceneDataHolder.setOnSceneLongPressListener(new OnSceneClickListener() {
                @Override
                public void onSceneClick(SceneInformation scene, View view) {
                    //Scene Popup on Long Press
                    // Guest users are not allowed to edit or delete scenes.
                    if (scene.addScene) return;
                    if (isGuestUser) return;

                    // The popup offers edit and delete for the pressed scene.
                    PopupMenu popup = new PopupMenu(getActivity(), view);
                    //inflating menu from xml resource
                    popup.getMenuInflater().inflate(R.menu.popup_scene, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.editScene:
                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseConstants.NEXT_SCREEN,
                                            SceneActivity1.class.getSimpleName());
                                    LogEventCustomAnalytics.getInstance(getActivity()).logEventCustom(
                                            FirebaseConstants.EDIT_SCENE_CLICKED, bundle);
                                    // Pass the scene name to the scene activity
                                    Scene sceneToEdit = room.getScene(scene.name);
                                    if (sceneToEdit != null) {
                                        // The scene is run on the devices before the editor opens
                                        // with the room id and scene name as extras; a scene no
                                        // longer in the room does nothing, yet the menu event
                                        // still counts as handled.
                                        sceneToEdit.executeScene(room, getActivity(), Manager.getIntance());
                                        Intent myIntent = new Intent(getActivity(), SceneActivity1.class);
                                        myIntent.putExtra("roomId", room.id);
                                        myIntent.putExtra("sceneName", scene.name);
                                        getActivity().startActivity(myIntent);
                                    }
                                    return true;

                                // Delete shows feedback, then calls the server on a new thread.
                                // Only on success is the scene removed from room.scenes and the
                                // rows rebuilt; a failure leaves everything as it was and shows no
                                // message.
                                case R.id.deleteScene:
                                    showFeedback("Deleting Scene");
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DeleteSceneFromRoomAPI deleteSceneFromRoomAPI = new DeleteSceneFromRoomAPI(room.id, scene.name);
                                            deleteSceneFromRoomAPI.execute(new SuccessFailureCallback() {
                                                @Override
                                                public void onSuccess(Object object, String description) {
                                                    final Scene removedScene = room.getScene(scene.name);
                                                    if (removedScene != null) {
                                                        room.scenes.remove(removedScene);
                                                        Activity activity = getActivity();
                                                        // The room's scene list is already updated at this
                                                        // point, so a detached fragment only misses the
                                                        // rebuild.
                                                        if (activity == null) return;
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                notifyUpdate();
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.SCENE_DELETED);
                                                                LogEventCustomAnalytics.getInstance(getActivity()).logEventCustom(FirebaseConstants.SCENE_DELETED, bundle);
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Object object, String description) {
                                                }
                                            });
                                        }
                                    }).start();
                            }
                            // Any menu item counts as handled, including delete right after its
                            // thread starts.
                            return true;
                        }
                    });

                    popup.show();
                }
            });

            basisDataHolders.add(sceneDataHolder);
        }

        // Worked out once per rebuild and used by each RGB row below.
        boolean showSyncButton = canShowSyncButton(devices);
        for (Device device : devices) {
            if (device instanceof EldaraRGBController) {
                final EldaraRGBController eldaraRGBController = (EldaraRGBController) device;
                final ColorDataHolder colorDataHolder = new ColorDataHolder();
                colorDataHolder.name = device.deviceName;
                // Falls back to the device id when the controller has no name.
                if (colorDataHolder.name == null || colorDataHolder.name.isEmpty())
                    colorDataHolder.name = device.id;
                colorDataHolder.addTAG("device", device);
                commonDeviceFeatures(eldaraRGBController, colorDataHolder);

                // Needs at least red, green and blue channels; with fewer, the row is still added
                // but keeps only what commonDeviceFeatures set, with no colour values or
                // listeners.
                if (eldaraRGBController.switches.size() >= 3) {
                    // A null first channel means no state has been read yet: the row shows a black
                    // spinner with count 4 and gets no colour values or listeners.
                    if (eldaraRGBController.switches.get(0).state == null) {
                        colorDataHolder.animatePB = true;
                        colorDataHolder.spinColor = DeviceAdapter.StripColor.BLACK;
                        colorDataHolder.countPB = 4;
                    } else {
                        colorDataHolder.animatePB = false;
                        colorDataHolder.spinColor = colorDataHolder.stripColor;
                        // countPB follows the connection: cloud 3, local 4, not connected 2, any
                        // other state 4. The same mapping is used for curtains, switches, polar
                        // nodes and scheduler rows.
                        switch (device.getConnectionState()) {
                            case cloud:
                                colorDataHolder.countPB = 3;break;
                            case local:
                                colorDataHolder.countPB = 4;break;
                            case notConnected:
                                colorDataHolder.countPB = 2;break;
                            default:
                                colorDataHolder.countPB = 4;break;
                        }
                        colorDataHolder.rgbType = eldaraRGBController.rgbType;
                        // Each channel's raw state is divided by that channel's scale factor and
                        // truncated to int. Example: raw 600 with scale factor 2 gives 300, which
                        // the clamp below cuts to 255.
                        colorDataHolder.red = (int) (eldaraRGBController.switches.get(0).state / eldaraRGBController.switches.get(0).scaleFactor);
                        colorDataHolder.green = (int) (eldaraRGBController.switches.get(1).state / eldaraRGBController.switches.get(1).scaleFactor);
                        colorDataHolder.blue = (int) (eldaraRGBController.switches.get(2).state / eldaraRGBController.switches.get(2).scaleFactor);
                        // White is taken raw, without a scale factor, and is 0 for three-channel
                        // controllers.
                        colorDataHolder.white = eldaraRGBController.switches.size() > 3 ? eldaraRGBController.switches.get(3).state : 0;
                        //Show sync button
                        if (!showSyncButton || isFromConfig || !showScene) {
                            colorDataHolder.showSyncButton = false;
                        } else {
                            colorDataHolder.showSyncButton = true;
                        }
                        if (colorDataHolder.red > 255) colorDataHolder.red = 255;
                        if (colorDataHolder.green > 255) colorDataHolder.green = 255;
                        if (colorDataHolder.blue > 255) colorDataHolder.blue = 255;
                        if (colorDataHolder.white > 255) colorDataHolder.white = 255;
                        // The light counts as off only when all four values are 0; for example (0,
                        // 0, 0, 40) is on.
                        if (colorDataHolder.red == 0 && colorDataHolder.green == 0
                                && colorDataHolder.blue == 0 && colorDataHolder.white == 0) {
                            colorDataHolder.on = false;
                        } else {
                            colorDataHolder.on = true;
                        }
                        // For rgbType 2, isWhiteSet marks a white-only setting: red, green and
                        // blue all 0 and white not 0. Every other type gets false.
                        if (eldaraRGBController.rgbType == 2) {
                            if (colorDataHolder.red == 0 && colorDataHolder.green == 0
                                    && colorDataHolder.blue == 0 && colorDataHolder.white != 0) {
                                colorDataHolder.isWhiteSet = true;
                            } else {
                                colorDataHolder.isWhiteSet = false;
                            }
                        } else {
                            colorDataHolder.isWhiteSet = false;
                        }
                        if (colorDataHolder.showSyncButton) {
                            colorDataHolder.setOnSyncClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The device tag set earlier in this rebuild identifies this
                                    // row's controller, which is then left out of the choices.
                                    Device currentDevice = (Device) colorDataHolder.getTAG("device");
                                    // The choices are the room's other RGB controllers (each is
                                    // sent an RGB command). Working on a copy leaves the devices
                                    // field unchanged.
                                    ArrayList<Device> devicesList = new ArrayList<>(devices);
                                    devicesList.removeIf(d -> !(d instanceof EldaraRGBController));
                                    if (currentDevice != null) {
                                        devicesList.remove(currentDevice);
                                    }
                                    MultipleDeviceSelectionDialog multipleDeviceSelectionDialog = new MultipleDeviceSelectionDialog(getActivity(), devicesList, "Sync Mode", "SYNC", "Cancel");
                                    multipleDeviceSelectionDialog.setDeviceSelectionCallback(new DeviceSelectionCallback() {
                                        @Override
                                        public void onClickYes(List<Device> devicesList) {
                                            // Each chosen controller gets its own thread and
                                            // command, carrying this row's red, green, blue and
                                            // white as read at the last rebuild; each success
                                            // rebuilds the list, failures are silent.
                                            if (devicesList != null && devicesList.size() > 0) {
                                                for (Device device : devicesList) {
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            new EldaraRGBMultipleActionCommand((EldaraRGBController) device, colorDataHolder.red, colorDataHolder.green, colorDataHolder.blue
                                                                    , colorDataHolder.white).execute(new SuccessFailureCallback() {
                                                                @Override
                                                                public void onSuccess(Object response, String description) {
                                                                    Activity activity = getActivity();
                                                                    if (activity == null) return;
                                                                    activity.runOnUiThread(
                                                                            new Runnable() {
                                                                                public void run() {
                                                                                    notifyUpdate();
                                                                                }
                                                                            });
                                                                }

                                                                @Override
                                                                public void onFailure(Object response, String description) {

                                                                }
                                                            }, CommonDeviceHelper.TransportPath.auto);
                                                        }
                                                    }).start();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onClickNo() {

                                        }
                                    });
                                    multipleDeviceSelectionDialog.show();
                                }
                            });
                        }

                        colorDataHolder.setOnSwitchClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.RGB_EXECUTED);
                                LogEventCustomAnalytics.getInstance(getActivity()).logEventCustom(FirebaseConstants.RGB_EXECUTED, bundle);
                                // The row button toggles between off and full light: an on light
                                // gets 0, 0, 0 and an off one 255, 255, 255, with the white
                                // channel 0 in both cases.
                                final int redf, bluef, greenf;
                                if (colorDataHolder.on) {
                                    redf = 0;
                                    greenf = 0;
                                    bluef = 0;
                                } else {
                                    redf = 255;
                                    greenf = 255;
                                    bluef = 255;
                                }
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new EldaraRGBMultipleActionCommand(eldaraRGBController, redf, greenf, bluef, 0).execute(new SuccessFailureCallback() {
                                            @Override
                                            public void onSuccess(Object response, String description) {
                                                Activity activity = getActivity();
                                                if (activity == null) return;
                                                activity.runOnUiThread(
                                                        new Runnable() {
                                                            public void run() {
                                                                notifyUpdate();
                                                            }
                                                        });
                                            }

                                            @Override
                                            public void onFailure(Object response, String description) {

                                            }
                                        }, CommonDeviceHelper.TransportPath.auto);
                                    }
                                }).start();
                            }
                        });
                        // A colour change from the row sends r, g, b and w as given, on the thread
                        // the listener is called from; unlike the toggle above, no new thread is
                        // started here.
                        colorDataHolder.setOnColorDataChangeListener(new ColorDataChangeListner() {
                            @Override
                            public void OnColorDataChange(int r, int g, int b, int w) {
                                new EldaraRGBMultipleActionCommand(eldaraRGBController, r, g, b, w).execute(new SuccessFailureCallback() {
                                    @Override
                                    public void onSuccess(Object response, String description) {
                                        Activity activity = getActivity();
                                        if (activity == null) return;
                                        activity.runOnUiThread(
                                                new Runnable() {
                                                    public void run() {
                                                        notifyUpdate();
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onFailure(Object response, String description) {

                                    }
                                }, CommonDeviceHelper.TransportPath.auto);
                            }
                        });
                    }
                }
                otherDevicesDataGroup.colorDataHolders.add(colorDataHolder);
            } else if (device instanceof EldaraCurtain) {
                // Curtain rows carry the device tag, its connection colour, and no pause control
                // in selection mode.
                final EldaraCurtain eldaraCurtain = (EldaraCurtain) device;
                final CurtainDataHolder curtainDataHolder = new CurtainDataHolder();
                curtainDataHolder.name = device.deviceName;
                curtainDataHolder.addTAG("device", device);
                curtainDataHolder.hidePause = !showScene;
                commonDeviceFeatures(device, curtainDataHolder);
                // Needs two channel states; the first is read as the up channel and the second as
                // the down channel.
                if (eldaraCurtain.switches.size() >= 2) {
                    if (eldaraCurtain.switches.get(0).state == null || eldaraCurtain.switches.get(1).state == null) {
                        curtainDataHolder.animatePB = true;
                        curtainDataHolder.spinColor = DeviceAdapter.StripColor.BLACK;
                        curtainDataHolder.countPB = 4;
                    } else {
                        // Direction comes from the difference between the two channels: equal
                        // gives 0, down larger gives -1, up larger gives 1. Example: up 0 and down
                        // 60 give a difference of 60, so state -1.
                        final int ups = eldaraCurtain.switches.get(0).state;
                        final int downs = eldaraCurtain.switches.get(1).state;
                        int diff = downs - ups;
                        if (diff == 0) {
                            curtainDataHolder.state = 0;
                        } else if (diff > 0) {
                            curtainDataHolder.state = -1;
                        } else {
                            curtainDataHolder.state = 1;
                        }
                        curtainDataHolder.animatePB = false;
                        curtainDataHolder.spinColor = curtainDataHolder.stripColor;
                        switch (device.getConnectionState()) {
                            case cloud:
                                curtainDataHolder.countPB = 3;break;
                            case local:
                                curtainDataHolder.countPB = 4;break;
                            case notConnected:
                                curtainDataHolder.countPB = 2;break;
                            default:
                                curtainDataHolder.countPB = 4;break;
                        }
                    }
                    // The listener is added whenever two channels exist, even while their states
                    // are still unknown.
                    curtainDataHolder.setStateChangeListener(new OnDataChangeListener<Integer>() {
                        @Override
                        public void onDataChange(Integer data) {
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.CURTAIN_EXECUTED);
                            LogEventCustomAnalytics.getInstance(getActivity()).logEventCustom(FirebaseConstants.CURTAIN_EXECUTED, bundle);
                            // -1 first sets port 1 to 0 and, only after that succeeds, port 2 to
                            // 60; 1 does the same with the ports swapped; 0 sends 0 to both ports
                            // without waiting. If the first command of a move fails, the second is
                            // not sent, and no outcome here rebuilds the rows.
                            switch (data) {
                                case -1:
                                    // Move down
                                    new EldaraBasicActionCommand(device, 1, 0).execute(new SuccessFailureCallback() {
                                        @Override
                                        public void onFailure(Object response, String description) {

                                        }

                                        @Override
                                        public void onSuccess(Object response, String description) {
                                            new EldaraBasicActionCommand(device, 2, 60).execute(new SuccessFailureCallback() {
                                                @Override
                                                public void onFailure(Object response, String description) {

                                                }

                                                @Override
                                                public void onSuccess(Object response, String description) {

                                                }
                                            }, CommonDeviceHelper.TransportPath.auto);
                                        }
                                    }, CommonDeviceHelper.TransportPath.auto);
                                    break;
                                case 0:
                                    // Stop
                                    new EldaraBasicActionCommand(device, 1, 0).execute(new SuccessFailureCallback() {
                                        @Override
                                        public void onFailure(Object response, String description) {

                                        }

                                        @Override
                                        public void onSuccess(Object response, String description) {

                                        }
                                    }, CommonDeviceHelper.TransportPath.auto);
                                    new EldaraBasicActionCommand(device, 2, 0).execute(new SuccessFailureCallback() {
                                        @Override
                                        public void onFailure(Object response, String description) {

                                        }

                                        @Override
                                        public void onSuccess(Object response, String description) {

                                        }
                                    }, CommonDeviceHelper.TransportPath.auto);
                                    break;
                                case 1:
                                    // Move up
                                    new EldaraBasicActionCommand(device, 2, 0).execute(new SuccessFailureCallback() {
                                        @Override
                                        public void onFailure(Object response, String description) {

                                        }

                                        @Override
                                        public void onSuccess(Object response, String description) {
                                            new EldaraBasicActionCommand(device, 1, 60).execute(new SuccessFailureCallback() {
                                                @Override
                                                public void onFailure(Object response, String description) {

                                                }

                                                @Override
                                                public void onSuccess(Object response, String description) {

                                                }
                                            }, CommonDeviceHelper.TransportPath.auto);
                                        }
                                    }, CommonDeviceHelper.TransportPath.auto);
                                    break;
                            }
                        }
                    });
                }
                // In selection mode the curtain is looked up with itself as the internal device.
                if (!showScene) {
                    curtainDataHolder.disable = isDisabled(device, device);
                }
                otherDevicesDataGroup.curtainDataHolders.add(curtainDataHolder);
            } else if (device instanceof EldaraBasic) {
                final EldaraBasic eldaraBasic = (EldaraBasic) device;
                // Each switch of a basic device becomes its own row, all sharing the device's
                // connection colour.
                for (final Switch sw : eldaraBasic.switches) {
                    final SwitchDataHolder switchDataHolder = new SwitchDataHolder();

                    switchDataHolder.name = sw.name;
                    // An unread state is shown as 0 with a spinner until a later rebuild has a
                    // value.
                    switchDataHolder.state = sw.state == null ? 0 : sw.state;
                    switchDataHolder.animatePB = (sw.state == null);

                    // Extension type 1 sets icon 1 and a slider division of 1, type 2 sets icon 2,
                    // and type 5 makes an arm/disarm row with its controls hidden.
                    if (sw.switchExtensionType == 1) {
                        switchDataHolder.iconType = 1;
                        switchDataHolder.sliderDivision = 1;
                    } else if (sw.switchExtensionType == 2) {
                        switchDataHolder.iconType = 2;
                    }

                    if (sw.switchExtensionType == 5) {
                        switchDataHolder.iconType = 5;
                        switchDataHolder.hideControls = true;
                        switchDataHolder.armed = sw.armed;
                        switchDataHolder.switchExtensionType = sw.switchExtensionType;
                    } else {
                        switchDataHolder.hideControls = false;
                    }

                    // Type 1 is on/off with a maximum of 1; type 2 always has a slider up to 60;
                    // types 3 and 4 go up to 60 with a slider only if dimmable; any other type
                    // goes up to 60 without a slider.
                    switchDataHolder.maxState = 60;
                    switch (sw.type) {
                        case 1:
                            switchDataHolder.maxState = 1;
                            switchDataHolder.slider = false;
                            break;
                        case 2:
                            switchDataHolder.maxState = 60;
                            switchDataHolder.slider = true;
                            break;
                        case 3:
                        case 4:
                            switchDataHolder.maxState = 60;
                            switchDataHolder.slider = sw.dimmable;
                            break;
                        default:
                            switchDataHolder.maxState = 60;
                            switchDataHolder.slider = false;
                            break;
                    }

                    switchDataHolder.inProgress = sw.isInProgress;

                    switchDataHolder.setStateChangeListener(new OnDataChangeListener<Integer>() {
                        @Override
                        public void onDataChange(final Integer data) {
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.BASIC_EXECUTED);
                            LogEventCustomAnalytics.getInstance(getActivity()).logEventCustom(FirebaseConstants.BASIC_EXECUTED, bundle);
                            // Type 5 switches ask for confirmation instead of sending the value:
                            // the action is the opposite of the current armed flag, and
                            // isInProgress is set before the rule request so the next rebuild
                            // shows progress. Both outcomes rebuild the rows.
                            if (sw.switchExtensionType == 5) {
                                final boolean arm = !sw.armed;
                                String message = arm ? "Arm" : "Disarm";
                                BlackBottomSheetDialog mBlackBottomSheetDialog = new BlackBottomSheetDialog.Builder(getActivity(), String.format("Are you sure you want to %s this switch?", message))
                                        .setPositiveButton(message, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                sw.isInProgress = true;
                                                dialog.dismiss();
                                                new ArmDisarmRuleAPI(Manager.sessionToken, eldaraBasic.getId(), arm, 0, 60, sw.port).execute(new SuccessFailureCallback() {
                                                    @Override
                                                    public void onSuccess(Object response, String description) {
                                                        Activity activity = getActivity();
                                                        if (activity == null) return;
                                                        activity.runOnUiThread(
                                                                new Runnable() {
                                                                    public void run() {
                                                                        notifyUpdate();
                                                                    }
                                                                });
                                                    }

                                                    @Override
                                                    public void onFailure(Object response, String description) {
                                                        Activity activity = getActivity();
                                                        if (activity == null) return;
                                                        activity.runOnUiThread(
                                                                new Runnable() {
                                                                    public void run() {
                                                                        notifyUpdate();
                                                                    }
                                                                });
                                                    }
                                                });
                                            }
                                        })
                                        .setNegativeButton("Cancel", null)
                                        .build();
                                mBlackBottomSheetDialog.show();
                            } else {
                                // Other switches send the new value to the switch's port; success
                                // and failure both rebuild so the row shows the device's state.
                                new EldaraBasicActionCommand(device, sw.port, data).execute(new SuccessFailureCallback() {
                                    @Override
                                    public void onSuccess(Object response, String description) {
                                        Activity activity = getActivity();
                                        if (activity == null) return;
                                        activity.runOnUiThread(
                                                new Runnable() {
                                                    public void run() {
                                                        notifyUpdate();
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onFailure(Object response, String description) {
                                        Activity activity = getActivity();
                                        if (activity == null) return;
                                        activity.runOnUiThread(
                                                new Runnable() {
                                                    public void run() {
                                                        notifyUpdate();
                                                    }
                                                });
                                    }
                                }, CommonDeviceHelper.TransportPath.auto);
                            }
                            // Rebuilds right away, before any result arrives: for type 5 while the
                            // confirmation sheet is still open, for the rest while the command is
                            // in flight.
                            notifyUpdate();
                        }
                    });

                    // The connection colour is set after the listener; the spinner block below
                    // then sets animatePB again with the same null-state test used above.
                    commonDeviceFeatures(device, switchDataHolder);
                    if (sw.state == null) {
                        switchDataHolder.animatePB = true;
                        switchDataHolder.spinColor = DeviceAdapter.StripColor.BLACK;
                        switchDataHolder.countPB = 4;
                    } else {
                        switchDataHolder.animatePB = false;
                        switchDataHolder.spinColor = switchDataHolder.stripColor;
                        switch (device.getConnectionState()) {
                            case cloud:
                                switchDataHolder.countPB = 3;break;
                            case local:
                                switchDataHolder.countPB = 4;break;
                            case notConnected:
                                switchDataHolder.countPB = 2;break;
                            default:
                                switchDataHolder.countPB = 4;break;
                        }
                    }
                    switchDataHolder.addTAG("device", device);
                    switchDataHolder.addTAG("switch", sw);
                    // In selection mode type 5 switches are always disabled; other switches follow
                    // isDisabled for this device and switch.
                    if (!showScene) {
                        if (sw.switchExtensionType == 5) {
                            switchDataHolder.disable = true;
                        } else
                            switchDataHolder.disable = isDisabled(device, sw);
                    }
                    basicDataCollection.switchDataHolders.add(switchDataHolder);
                }
            } else if (device instanceof EldaraEnergyMonitoring) {
                final EnergyDataHolder energyDataHolder = new EnergyDataHolder();
                commonDeviceFeatures(device, energyDataHolder);
                // The reading the last readEnergy answer left; this one's shows on the next rebuild.
                energyDataHolder.power = ((EldaraEnergyMonitoring) device).currentEnergyReading;
                // Each rebuild sends one read request over UDP; its callbacks are empty, so the
                // answer does not itself trigger a rebuild.
                new EldaraEnergyReadEnergyCommand(device).execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object data, String message) {
                    }

                    @Override
                    public void onFailure(Object data, String message) {
                    }
                }, CommonDeviceHelper.TransportPath.udp);
                energyDataHolder.addTAG("device", device);
                otherDevicesDataGroup.energyDataHolders.add(energyDataHolder);
            } else if (!filterPolar && device instanceof EldaraPolar) {
                // Reached only when filterPolar is false. With showScene true each remote becomes
                // a node row; otherwise AC and TV-like remotes become scheduler rows.
                final EldaraPolar eldaraPolar = (EldaraPolar) device;
                if (showScene) {
                    final PolarDataHolder polarDataHolder = new PolarDataHolder();
                    ArrayList<PolarNodeDataHolder> holders = new ArrayList<>();
                    // A polar device with remotes gets one row per remote, in the map's value
                    // order.
                    if (eldaraPolar.getPolarRemotes() != null && eldaraPolar.getPolarRemotes().size() > 0) {
                        for (final PolarRemote polarRemote : eldaraPolar.getPolarRemotes().values()) {
                            PolarNodeDataHolder polarNodeDataHolder = new PolarNodeDataHolder();
                            polarNodeDataHolder.polarName = eldaraPolar.id;
                            polarNodeDataHolder.status = "";
                            // The node lookup guards the battery block; without a node, or with a
                            // check older than the limit, hideBatteryImg keeps the holder's
                            // default.
                            if (eldaraPolar.getNode(polarRemote.nodeId) != null) {
                                // battery icon, only if the battery was checked within the last 6 days
                                if ((System.currentTimeMillis() - Manager.currentDifferenceTimeOfServer - eldaraPolar.getNode(polarRemote.nodeId).getLastCheckedBatteryLifeTime()) < 518400000L) {
                                    polarNodeDataHolder.hideBatteryImg = false;
                                    int batteryPercent = eldaraPolar.getNode(polarRemote.nodeId).getBattery();

                                    // Percent maps to five images: 0 gives 0, 1 to 25 gives 1, 26
                                    // to 50 gives 2, 51 to 75 gives 3, 76 to 100 gives 4. Above
                                    // 100 no image is chosen, and a negative value hides the
                                    // image. Example: 60 gives 3.
                                    if (batteryPercent > -1) {
                                        if (batteryPercent == 0) {
                                            polarNodeDataHolder.batteryImg = 0;
                                        } else if (batteryPercent < 26) {
                                            polarNodeDataHolder.batteryImg = 1;
                                        } else if (batteryPercent < 51) {
                                            polarNodeDataHolder.batteryImg = 2;
                                        } else if (batteryPercent < 76) {
                                            polarNodeDataHolder.batteryImg = 3;
                                        } else if (batteryPercent < 101) {
                                            polarNodeDataHolder.batteryImg = 4;
                                        }
                                    } else {
                                        polarNodeDataHolder.hideBatteryImg = true;
                                    }
                                }
                            }

                            // A long press opens the polar settings screen for this remote, with
                            // device, room, node, remote id and frequency as extras.
                            polarNodeDataHolder.setOnLongClickListner(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //Goto Settings activity for polar Device
                                    if (!isGuestUser) {
                                        String nodeName = polarRemote.nodeId;
                                        Intent intent = new Intent(getContext(), PolarSettingsActivity.class);
                                        intent.putExtra("devicetype", "full");
                                        intent.putExtra(getResources().getString(R.string.string_device_single_obj), polarRemote);
                                        intent.putExtra("deviceId", eldaraPolar.id);
                                        intent.putExtra("roomId", room.id);
                                        intent.putExtra("nodeId", nodeName);
                                        intent.putExtra("remoteId", polarRemote.objectId);
                                        intent.putExtra("freq", polarRemote.freq);
                                        getContext().startActivity(intent);
                                    }
                                }
                            });

                            // A node with no learned remote shows its node id and "Learn remote",
                            // and a tap opens the remote learner for that node.
                            if (polarRemote.noRemote) {
                                polarNodeDataHolder.name = polarRemote.nodeId;
                                polarNodeDataHolder.description = "Learn remote";
                                polarNodeDataHolder.iconType = 1;
                                polarNodeDataHolder.setOnClickListner(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //Goto remote learner activity
                                        if (!isGuestUser) {
                                            Intent intent = new Intent(getActivity(), RemoteLearnerActivity.class);
                                            intent.putExtra(getActivity().getString(R.string.room_id), room.id);
                                            intent.putExtra("deviceId", device.id);
                                            intent.putExtra(getActivity().getString(R.string.string_node_id), polarRemote.nodeId);
                                            getActivity().startActivity(intent);
                                        }
                                    }
                                });
                            } else {
                                polarNodeDataHolder.name = polarRemote.name;
                                polarNodeDataHolder.description = polarRemote.nodeId;

                                PolarRemote.RemoteType type = polarRemote.getRemoteType();
                                // Icon type follows the remote type: air conditioner 2, television
                                // 3, set-top box 4, anything else 5.
                                if (type == PolarRemote.RemoteType.Air_conditioner)
                                    polarNodeDataHolder.iconType = 2;
                                else if (type == PolarRemote.RemoteType.Television)
                                    polarNodeDataHolder.iconType = 3;
                                else if (type == PolarRemote.RemoteType.Set_top_box)
                                    polarNodeDataHolder.iconType = 4;
                                else
                                    polarNodeDataHolder.iconType = 5;

                                polarNodeDataHolder.setOnClickListner(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // On version 4 polar devices remotes run only from nodes
                                        // of type 5; other node types there just show a message. A
                                        // missing node skips this test and opens the remote.
                                        if (device.version == 4 && ((EldaraPolar) device).getNode(polarRemote.nodeId) != null && ((EldaraPolar) device).getNode(polarRemote.nodeId).getNodeType() != 5) {
                                            Utils.operationFeedbackDuration("Remotes can be learned but cannot execute on this node", -1, 0, getActivity(), false, 0);
                                        } else {
                                            Bundle bundle = new Bundle();
                                            bundle.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.POLAR_REMOTE_OEPN);
                                            LogEventCustomAnalytics.getInstance(getActivity()).logEventCustom(FirebaseConstants.POLAR_REMOTE_OEPN, bundle);

                                            // Air conditioner remotes open the full AC dialog with
                                            // polar, node and room ids as arguments, but only
                                            // while the activity is still there.
                                            if (polarRemote.getRemoteType() == PolarRemote.RemoteType.Air_conditioner) {
                                                FullACRemoteDialog acDialog = FullACRemoteDialog.newInstance();
                                                //Goto Air Conditioner Dialog
                                                if (getActivity() != null && !getActivity().isFinishing()) {
                                                    Bundle bundleDialog = new Bundle();
                                                    bundleDialog.putString(getActivity().getString(R.string.polarId), eldaraPolar.id);
                                                    bundleDialog.putString(getActivity().getString(R.string.nodeId), polarRemote.nodeId);
                                                    bundleDialog.putString(getActivity().getString(R.string.room_id), room.id);
                                                    bundleDialog.putBoolean("isPickerOn", false);
                                                    acDialog.setArguments(bundleDialog);
                                                    acDialog.setCancelable(false);
                                                    acDialog.show(getActivity().getSupportFragmentManager(), TVSTBRemoteDialog.TAG);
                                                }
                                            } else if (polarRemote.getRemoteType() == PolarRemote.RemoteType.Set_top_box || polarRemote.getRemoteType() == PolarRemote.RemoteType.Television) {
                                                //Goto Tv Set Top Box Dialog
                                                TVSTBRemoteDialog tvstbRemoteDialog = TVSTBRemoteDialog.newInstance(eldaraPolar, polarRemote.nodeId, polarRemote, room.id, null);
                                                // TV and set-top box remotes open the TV dialog,
                                                // which gets the device, node and remote both
                                                // through newInstance and through setParams.
                                                tvstbRemoteDialog.setParams(eldaraPolar, polarRemote.nodeId, polarRemote);
                                                tvstbRemoteDialog.show(getActivity().getSupportFragmentManager(), TVSTBRemoteDialog.TAG);

                                            } else {
                                                //Goto custom Remote Activity
                                                final Intent intent = new Intent(getActivity(), CustomRemoteActivity.class);
                                                // Every other remote type opens the custom remote
                                                // screen, started through runOnUiThread.
                                                intent.putExtra(getActivity().getString(R.string.polarId), eldaraPolar.id);
                                                intent.putExtra(getActivity().getString(R.string.nodeId), polarRemote.nodeId);
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        getActivity().startActivity(intent);
                                                    }
                                                });

                                            }
                                        }
                                    }
                                });

                            }
                            commonDeviceFeatures(device, polarNodeDataHolder);

                            // While the polar device is updating every node row shows a black
                            // spinner; otherwise countPB follows the connection state.
                            if (eldaraPolar.getConnectionState() == Device.ConnectionState.updating) {
                                polarNodeDataHolder.animatePB = true;
                                polarNodeDataHolder.spinColor = DeviceAdapter.StripColor.BLACK;
                                polarNodeDataHolder.countPB = 4;
                            } else {
                                polarNodeDataHolder.animatePB = false;
                                polarNodeDataHolder.spinColor = polarNodeDataHolder.stripColor;
                                switch (device.getConnectionState()) {
                                    case cloud:
                                        polarNodeDataHolder.countPB = 3;break;
                                    case local:
                                        polarNodeDataHolder.countPB = 4;break;
                                    case notConnected:
                                        polarNodeDataHolder.countPB = 2;break;
                                    default:
                                        polarNodeDataHolder.countPB = 4;break;
                                }
                            }
                            holders.add(polarNodeDataHolder);
                        }
                    } else {
                        // A polar device without remotes gets one "Add node" row outside the
                        // configuration flow and no row inside it; a tap opens StepActivity with
                        // the room id as the "addNode" extra, behind the 300 ms double-tap guard.
                        if (!isFromConfig) {
                            PolarNodeDataHolder polarNodeDataHolder = new PolarNodeDataHolder();
                            polarNodeDataHolder.polarName = eldaraPolar.id;
                            polarNodeDataHolder.status = "";
                            polarNodeDataHolder.description = "Add node";

                            polarNodeDataHolder.setOnClickListner(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!isGuestUser) {
                                        long currentTime = System.currentTimeMillis();
                                        if (currentTime - mLastClickTime < CLICK_TIME_INTERVAL) {
                                            return;
                                        }
                                        mLastClickTime = currentTime;
                                        Intent mIntent = new Intent(getActivity(), StepActivity.class);
                                        mIntent.putExtra("addNode", room.id);
                                        getActivity().startActivity(mIntent);
                                    }
                                }
                            });

                            holders.add(polarNodeDataHolder);
                        }
                    }

                    polarDataHolder.holders = holders;
                    // The polar group gets this device only if it produced at least one node row,
                    // so a polar device without remotes in the configuration flow shows nothing
                    // here.
                    if(polarDataHolder != null && polarDataHolder.holders != null && polarDataHolder.holders.size() > 0)
                        polarDataHolders.polarDataHolders.add(polarDataHolder);
                } else {
                    // Selection mode: remotes with no learned remote are skipped, a missing remote
                    // map counts as empty, and only AC, TV, set-top box and Others types produce
                    // rows.
                    for (PolarRemote polarRemote : eldaraPolar.getPolarRemotes() == null ? new ArrayList<PolarRemote>() : eldaraPolar.getPolarRemotes().values()) {
                        if (polarRemote.noRemote) continue;
                        if (polarRemote.getRemoteType() == PolarRemote.RemoteType.Air_conditioner) {
                            final ACSchedulerDataHolder acSchedulerDataHolder = new ACSchedulerDataHolder();
                            acSchedulerDataHolder.activate = true;
                            String nodeId = polarRemote.nodeId;
                            final String polarID = eldaraPolar.id;
                            final String roomId = room.getId();
                            acSchedulerDataHolder.name = polarRemote.name;
                            acSchedulerDataHolder.roomId = roomId;
                            acSchedulerDataHolder.polarId = polarID;
                            acSchedulerDataHolder.nodeId = nodeId;
                            // The AC row's display starts from the node and the temperature data
                            // converted from the remote's buttons and remote version.
                            ACIRRemoteData acirRemoteData = PolarRemoteACHelper.convertButtonToTemperatureData(polarRemote.buttons, polarRemote.getRemoteVersion());
                            PolarRemoteACHelper.setInitialDisplay(eldaraPolar.getNode(nodeId), acirRemoteData, acSchedulerDataHolder.acDisplayDetails);
                            acSchedulerDataHolder.addTAG("deviceId", eldaraPolar.id);
                            acSchedulerDataHolder.addTAG("nodeId", polarRemote.nodeId);
                            // showScene is false throughout this branch, so the disable flag set
                            // by commonDeviceFeaturesForSceneHolder is replaced by isDisabled
                            // below; its active flag and strip colour still apply.
                            commonDeviceFeaturesForSceneHolder(device, acSchedulerDataHolder);
                            if (eldaraPolar.getConnectionState() == Device.ConnectionState.updating) {
                                acSchedulerDataHolder.animatePB = true;
                                acSchedulerDataHolder.spinColor = DeviceAdapter.StripColor.BLACK;
                                acSchedulerDataHolder.countPB = 4;
                            } else {
                                acSchedulerDataHolder.animatePB = false;
                                acSchedulerDataHolder.spinColor = acSchedulerDataHolder.stripColor;
                                switch (device.getConnectionState()) {
                                    case cloud:
                                        acSchedulerDataHolder.countPB = 3;
                                        break;
                                    case local:
                                        acSchedulerDataHolder.countPB = 4;
                                        break;
                                    case notConnected:
                                        acSchedulerDataHolder.countPB = 2;
                                        break;
                                    default:
                                        acSchedulerDataHolder.countPB = 4;
                                        break;
                                }
                            }
                            if (!showScene) {
                                acSchedulerDataHolder.disable = isDisabled(device, polarRemote);
                            }
                            acSchedulerDataCollection.acSchedulerDataHolders.add(acSchedulerDataHolder);
                        } else if (polarRemote.getRemoteType() == PolarRemote.RemoteType.Set_top_box || polarRemote.getRemoteType() == PolarRemote.RemoteType.Television || polarRemote.getRemoteType() == PolarRemote.RemoteType.Others) {
                            final TvSTBSchedulerDataHolder acSchedulerDataHolder = new TvSTBSchedulerDataHolder();
                            acSchedulerDataHolder.name = polarRemote.name;
                            acSchedulerDataHolder.roomId = room.getId();
                            acSchedulerDataHolder.polarId = eldaraPolar.id;
                            acSchedulerDataHolder.nodeId = polarRemote.nodeId;
                            acSchedulerDataHolder.eldaraPolar = eldaraPolar;
                            acSchedulerDataHolder.polarRemote = polarRemote;
                            // When editing a scene, the first saved part for this polar device
                            // with the same node id supplies the TV command list.
                            if (sceneOld != null) {
                                ArrayList<Scene.SceneData> polarDataInScene = sceneOld.parts.get(eldaraPolar.id);
                                if (polarDataInScene != null) {
                                    for (Scene.SceneData polarSceneData : polarDataInScene) {
                                        if (polarSceneData.nodeId.equals(polarRemote.nodeId)) {
                                            acSchedulerDataHolder.tvCommandsList = polarSceneData.tvCommands;
                                            break;
                                        }
                                    }
                                }
                            }

                            commonDeviceFeaturesForSceneHolder(device, acSchedulerDataHolder);
                            if (eldaraPolar.getConnectionState() == Device.ConnectionState.updating) {
                                acSchedulerDataHolder.animatePB = true;
                                acSchedulerDataHolder.spinColor = DeviceAdapter.StripColor.BLACK;
                                acSchedulerDataHolder.countPB = 4;
                            } else {
                                acSchedulerDataHolder.animatePB = false;
                                acSchedulerDataHolder.spinColor = acSchedulerDataHolder.stripColor;
                                switch (device.getConnectionState()) {
                                    case cloud:
                                        acSchedulerDataHolder.countPB = 3;
                                        break;
                                    case local:
                                        acSchedulerDataHolder.countPB = 4;
                                        break;
                                    case notConnected:
                                        acSchedulerDataHolder.countPB = 2;
                                        break;
                                    default:
                                        acSchedulerDataHolder.countPB = 4;
                                        break;
                                }
                            }
                            if (!showScene) {
                                acSchedulerDataHolder.disable = isDisabled(device, polarRemote);
                            }
                            acSchedulerDataCollection.tvSchedulerDataHolders.add(acSchedulerDataHolder);
                        }
                    }
                }
            }
            // Runs for every device whatever its type. A device with a server result reuses its
            // holder and refreshes its text; on the UI thread updateDataHolderForNewDevice runs at
            // once, so the progress bar below sees the new isButton1Present. In the configuration
            // flow a device without a result gets a fresh placeholder row on each rebuild.
            if (addToRoomDataHolder.containsKey(device.id)) {
                final ButtonDataHolder buttonDataHolder = addToRoomDataHolder.get(device.id);
                commonDeviceFeatures(device, buttonDataHolder);
                updateDataHolderForNewDevice(device, buttonDataHolder);
                // The progress bar stays visible until the holder has its add button, which only
                // the configured case gives.
                if (progressBar != null) {
                    if (!buttonDataHolder.isButton1Present)
                        progressBar.setVisibility(View.VISIBLE);
                    else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
                basisDataHolders.add(addToRoomDataHolder.get(device.id));
            } else {
                if (isFromConfig) {
                    // no data regarding this device
                    ButtonDataHolder buttonDataHolder = new ButtonDataHolder();
                    buttonDataHolder.name = "Checking if device is connected to server";
                    buttonDataHolder.isButton1Present = false;
                    buttonDataHolder.showIcon = false;
                    buttonDataHolder.button1Name = "ADD TO ROOM";
                    basisDataHolders.add(buttonDataHolder);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        if (acSchedulerDataCollection.acSchedulerDataHolders.size() > 0 ||
                acSchedulerDataCollection.tvSchedulerDataHolders.size() > 0) {
            basisDataHolders.add(acSchedulerDataCollection);
        }
        if (polarDataHolders.polarDataHolders.size() > 0) {
            for (int i = 0; i < polarDataHolders.polarDataHolders.size(); i++) {
                // Node rows from every polar device are merged into one list, so they appear as a
                // single group.
                polarNodeDataHolders.polarNodeDataHolderArrayList.addAll(polarDataHolders.polarDataHolders.get(i).holders);
            }
            basisDataHolders.add(polarNodeDataHolders);
        }

        if (otherDevicesDataGroup.curtainDataHolders.size() > 0 || otherDevicesDataGroup.colorDataHolders.size() > 0
                || otherDevicesDataGroup.energyDataHolders.size() > 0) {
            basisDataHolders.add(otherDevicesDataGroup);
        }

        if (basicDataCollection.switchDataHolders.size() > 0) {
            basisDataHolders.add(basicDataCollection);
        }

        // RecyclerView rejects change notifications while it computes a layout, so the
        // notification is skipped then and left to the next rebuild.
        if (deviceListRecylerViewAdapter != null && !deviceListRecyclerView.isComputingLayout())
            deviceListRecylerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Checks each device against the server once. While refreshApiCall is true, the last callback
     * of a round waits 5 seconds on the thread that delivers it and then calls this method again;
     * that is how polling repeats. A call made while a round or its wait is pending does nothing.
     * Clearing refreshApiCall (see onPause) ends the chain once the callbacks already in flight
     * return.
     */
    public void addToRoomRunner() {
        // Reads the devices field once, so the count stored below and the loop use the same list
        // even if a rebuild assigns a new one meanwhile.
        final List<Device> roundDevices = devices;
        synchronized (this) {
            // An empty list starts no round and leaves the chain inactive. Example: 3 devices set
            // pendingServerChecks to 3, and the third finishServerCheck call ends the round.
            if (serverCheckChainActive || roundDevices.isEmpty()) {
                return;
            }
            serverCheckChainActive = true;
            pendingServerChecks = roundDevices.size();
        }
        for (final Device device : roundDevices) {
            // One request per device; the callbacks touch holders and views only through
            // runOnUiThread.
            new checkIfDeviceConnectedToServer(device.id).execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object response, String description) {
                    // The response is stored as the last online time that
                    // updateDataHolderForNewDevice compares with the current time.
                    device.setLastOnlineTime(Long.parseLong(String.valueOf(response)));
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The first result for a device creates its holder; later
                                        // rounds reuse it, and the rebuild re-evaluates its text.
                                        if (!addToRoomDataHolder.containsKey(device.id)) {
                                            final ButtonDataHolder buttonDataHolder = new ButtonDataHolder();
                                            updateDataHolderForNewDevice(device, buttonDataHolder);
                                            addToRoomDataHolder.put(device.id, buttonDataHolder);
                                        }
                                        // A success cancels the countdown and sets the estimated
                                        // time to -1, except while the not-connected countdown
                                        // runs or for a device selected through the SSID.
                                        if (countdownShowingFor != COUNTDOWN_FOR_LOCALLY && !isDeviceSelected) {
                                            if (countDownTimer != null) {
                                                countDownTimer.cancel();
                                            }
                                            if (deviceListRecylerViewAdapter != null) {
                                                deviceListRecylerViewAdapter.setEstimatedTime(-1);
                                            }
                                        }
                                        notifyUpdate();
                                    }
                                });
                    }
                    // Counted outside the UI runnable, so the round still finishes when the
                    // activity is gone.
                    finishServerCheck();
                }

                @Override
                public void onFailure(Object response, String description) {
                    // Time 0 makes updateDataHolderForNewDevice show the "No Internet Connection"
                    // row.
                    device.setLastOnlineTime(0);

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!addToRoomDataHolder.containsKey(device.id)) {
                                            final ButtonDataHolder buttonDataHolder = new ButtonDataHolder();
                                            updateDataHolderForNewDevice(device, buttonDataHolder);
                                            addToRoomDataHolder.put(device.id, buttonDataHolder);
                                        }
                                        notifyUpdate();
                                    }
                                });
                    }
                    finishServerCheck();
                }
            });
        }
    }

    /**
     * Called once per finished server check. The last check of a round waits 5 seconds while
     * polling is on and then starts the next round, so only one polling chain runs at a time.
     */
    private void finishServerCheck() {
        synchronized (this) {
            // Only the call that brings the count to 0 goes on; earlier calls of the round return
            // here.
            if (--pendingServerChecks > 0) {
                return;
            }
        }
        // The wait runs on the callback thread and keeps serverCheckChainActive true, so calls
        // from onResume or the polling thread during it return at once.
        if (refreshApiCall) {
            try {
                // retry after 5 seconds
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        synchronized (this) {
            // Cleared before restarting so the guard in addToRoomRunner lets the next round start;
            // if polling was stopped during the wait, the chain ends here and a later
            // addToRoomRunner call can start a new one.
            serverCheckChainActive = false;
            if (!refreshApiCall) {
                return;
            }
        }
        // If another caller started a round after the flag was cleared, this call returns at the
        // guard.
        addToRoomRunner();
    }

    /**
     * Sets the add-to-room row's text and button from the device's server result. Branches are
     * tested in order: a device selected through the SSID, no result (time 0), a recent result
     * over wifi with a local connection, and anything else. The other three branches start the 45
     * second countdown when its case changes; the configured branch adds the button and stops the
     * countdown. Nothing happens once the activity is finishing.
     */
    public void updateDataHolderForNewDevice(final Device device, final ButtonDataHolder buttonDataHolder) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDeviceSelected) {
                    buttonDataHolder.name = "The device " + device.id + " is not configured";
                    buttonDataHolder.isButton1Present = false;
                    buttonDataHolder.showIcon = false;
                    // countdownShowingFor is set here at once while the new timer starts in a
                    // posted runnable, so a second result for the same case does not restart it.
                    if (countdownShowingFor != COUNTDOWN_FOR_DEVICE) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                    }
                                    setCountDownTimer();
                                }
                            });
                        }
                        countdownShowingFor = COUNTDOWN_FOR_DEVICE;
                    }
                } else if (device.getLastOnlineTime() == 0) {
                    // No internet
                    buttonDataHolder.name = "No Internet Connection";
                    buttonDataHolder.isButton1Present = false;
                    buttonDataHolder.showIcon = false;
                    buttonDataHolder.button1Name = "ADD TO ROOM";
                    if (countdownShowingFor != COUNTDOWN_FOR_NO_INTERNET) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                    }
                                    setCountDownTimer();
                                }
                            });
                        }
                        countdownShowingFor = COUNTDOWN_FOR_NO_INTERNET;
                    }
                } else if (Manager.currentAppNetConnState == NetworkUtils.ConnectionType.Wifi && (System.currentTimeMillis() - Manager.currentDifferenceTimeOfServer - device.getLastOnlineTime()) < CommonDeviceHelper.maximumTimeGapToConsiderOnline
                        && ((device.getConnectionState()) == Device.ConnectionState.local)) {
                    Log.i(TAG, "diff in switchfrag is " + (Manager.currentDifferenceTimeOfServer - device.getLastOnlineTime()));
                    // Configured means the app is on wifi, the device reports a local connection,
                    // and its last online time, corrected by the server offset, is less than
                    // CommonDeviceHelper.maximumTimeGapToConsiderOnline ago. Example: a time 2000
                    // ms old with offset 0 gives a gap of 2000, which must be below that limit.
                    buttonDataHolder.name = "Device: " + device.id + " has been configured";
                    buttonDataHolder.isButton1Present = true;
                    buttonDataHolder.showIcon = true;
                    buttonDataHolder.button1Name = "ADD TO ROOM";
                    // The estimated time is cleared only when the list is not computing a layout.
                    if (deviceListRecylerViewAdapter != null && !deviceListRecyclerView.isComputingLayout())
                        deviceListRecylerViewAdapter.setEstimatedTime(-1);
                    // The button opens the add-to-room dialog for this device; the listener is
                    // replaced each time this branch runs.
                    buttonDataHolder.setOnClickListener1(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logic for adding to room
                            if (device != null) {
                                AddToRoomDialog addToRoomDialog = AddToRoomDialog.newInstance(device);
                                addToRoomDialog.show(getActivity().getSupportFragmentManager(), AddToRoomDialog.TAG);
                            } else {
                                Toast.makeText(getContext(), "Device not found", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    buttonDataHolder.iconType = 1;
                    // A configured device ends the countdown.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    countdownShowingFor = COUNTDOWN_STOPPED;
                } else {
                    // Any other case: the device has a result but was not seen recently, is not on
                    // a local connection, or the app is not on wifi.
                    buttonDataHolder.name = "The device " + device.id + " is not currently connected to the internet";
                    buttonDataHolder.isButton1Present = false;
                    buttonDataHolder.showIcon = false;
                    if (countdownShowingFor != COUNTDOWN_FOR_LOCALLY) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                    }
                                    setCountDownTimer();
                                }
                            });
                        }
                        countdownShowingFor = COUNTDOWN_FOR_LOCALLY;
                    }
                }
            }
        });
    }

    /**
     * Marks a row active and picks its strip colour: cloud blue, local green, not connected red
     * and inactive, updating black and inactive, any other state red but still active. The disable
     * flag is left as it was.
     */
    private void commonDeviceFeatures(final Device device, final BaseDataHolder baseDataHolder) {
        baseDataHolder.activate = true;
        switch (device.getConnectionState()) {
            case cloud:
                baseDataHolder.stripColor = DeviceAdapter.StripColor.BLUE;
                break;
            case local:
                baseDataHolder.stripColor = DeviceAdapter.StripColor.GREEN;
                break;
            case notConnected:
                baseDataHolder.stripColor = DeviceAdapter.StripColor.RED;
                baseDataHolder.activate = false;
                break;
            case updating:
                baseDataHolder.stripColor = DeviceAdapter.StripColor.BLACK;
                baseDataHolder.activate = false;
                break;
            default:
                baseDataHolder.stripColor = DeviceAdapter.StripColor.RED;
                break;
        }
    }

    /**
     * Works like commonDeviceFeatures for scheduler rows, but also resets disable to false and
     * sets it true whenever the row becomes inactive.
     */
    private void commonDeviceFeaturesForSceneHolder(final Device device, final BaseDataHolder baseDataHolder) {
        baseDataHolder.activate = true;
        baseDataHolder.disable = false;
        switch (device.getConnectionState()) {
            case cloud:
                baseDataHolder.stripColor = DeviceAdapter.StripColor.BLUE;
                break;
            case local:
                baseDataHolder.stripColor = DeviceAdapter.StripColor.GREEN;
                break;
            case notConnected:
                baseDataHolder.stripColor = DeviceAdapter.StripColor.RED;
                baseDataHolder.activate = false;
                baseDataHolder.disable = true;
                break;
            case updating:
                baseDataHolder.stripColor = DeviceAdapter.StripColor.BLACK;
                baseDataHolder.activate = false;
                baseDataHolder.disable = true;
                break;
            default:
                baseDataHolder.stripColor = DeviceAdapter.StripColor.RED;
                break;
        }
    }

    /**
     * Only activities that extend ExtendedActivity show the message; elsewhere it is dropped.
     */
    public void showFeedback(final String message) {
        if (getActivity() instanceof ExtendedActivity) {
            ((ExtendedActivity) getActivity()).operationFeedback(message, 0);
        }
    }

    @Override
    public void onItemSwipe(int pos) {
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    /**
     * The first entry whose device and internal object both equal the given ones decides, and an
     * unselected entry disables the row; a row with no matching entry is disabled too. Example: an
     * entry for the same device and switch with isSelected true returns false.
     */
    public boolean isDisabled(Device device, Object dev) {
        for (DevicesSelectionAdapter.DeviceList deviceList : selectedDevices) {
            if (deviceList.device.equals(device) && deviceList.internalDevice.equals(dev)) {
                return !deviceList.isSelected;
            }
        }
        return true;
    }

    /**
     * Sends one IR code to a polar node with the frequency string "26". After a send succeeds, an
     * on/off command records the code only in the node's on/off slot, while any other code goes
     * into both slots. A JSONObject response is also reported through SendLocalCommandToServerAPI,
     * which carries the remote's own frequency.
     */
    public void executePolarCommand(final EldaraPolar eldaraPolar, final PolarRemote polarRemote, final String code, final boolean isItONOFFCommand, final boolean power) {
        new PolarEmitCommandHelper(eldaraPolar, polarRemote.nodeId).sendSingleCode(code, "26",
                new PolarEmitCommandHelper.EmitCommandCallbacks() {
                    @Override
                    public void sendingSuccess(Object responseReceived) {
                        if (eldaraPolar.getNode(polarRemote.nodeId) != null) {
                            if (isItONOFFCommand) {
                                eldaraPolar.getNode(polarRemote.nodeId).setLastIRDATAOnOffSent("26," + code);
                            } else {
                                eldaraPolar.getNode(polarRemote.nodeId).setLastIRDATASent("26," + code);
                                eldaraPolar.getNode(polarRemote.nodeId).setLastIRDATAOnOffSent("26," + code);
                            }
                        }
                        if (responseReceived instanceof JSONObject) {
                            SendLocalCommandToServerAPI sendLocalCommandToServerAPI =
                                    new SendLocalCommandToServerAPI(eldaraPolar.id, polarRemote.nodeId
                                            , polarRemote.freq + "," + code, isItONOFFCommand, 1,
                                            " json res : " + responseReceived.toString());
                            sendLocalCommandToServerAPI.executeOffline();
                        }
                        Activity activity = getActivity();
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An on/off command sent with power true is followed by the node's
                                // last other code, sent with isItONOFFCommand false, so that
                                // second send ends in a rebuild and not in another resend.
                                if (isItONOFFCommand&&power) {
                                    if(eldaraPolar.getNode(polarRemote.nodeId)!=null && eldaraPolar.getNode(polarRemote.nodeId).getLastIRDATASent()!=null)
                                        executePolarCommand(eldaraPolar, polarRemote, eldaraPolar.getNode(polarRemote.nodeId).getLastIRDATASent(), false, true);
                                } else {
                                    notifyUpdate();
                                }
                            }
                        });
                    }

                    @Override
                    public void sendingFailure(String errorDescription, String error, Object responseReceived) {
                        // A failed send only rebuilds the rows.
                        Activity activity = getActivity();
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyUpdate();
                            }
                        });
                    }

                });
    }

    /**
     * Shows the wifi message sheet unless the redirect sheet has been shown or a message sheet is
     * already up; the sheet is not cancelable.
     */
    private void openMsgDialogSheet(String errorMSG) {
        if (!redirectDialogShown && (bottomSheetFragment == null || !bottomSheetShown)) {
            if (getActivity() != null && !getActivity().isFinishing() && getActivity().getSupportFragmentManager() != null) {
                bottomSheetFragment = ScheduleBottomSheet.newInstance(errorMSG, false);
                bottomSheetFragment.setCancelable(false);
                bottomSheetFragment.show(getActivity().getSupportFragmentManager(), bottomSheetFragment.getTag());
                bottomSheetShown = true;
            }
        }

    }

    /**
     * Dismisses only a visible sheet; otherwise bottomSheetShown keeps its value.
     */
    private void closeMsgDialogSheet() {
        if (bottomSheetFragment != null && bottomSheetFragment.isVisible()) {
            bottomSheetFragment.dismiss();
            bottomSheetShown = false;
        }
    }

    /**
     * Counts down 45 seconds in 1 second ticks, passing whole seconds left to the adapter; for
     * example 30500 ms left shows as 30. The field is replaced here, so an earlier timer keeps
     * running unless cancelled first, as the callers in updateDataHolderForNewDevice do.
     */
    private void setCountDownTimer() {
        countDownTimer = new CountDownTimer(45000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (deviceListRecylerViewAdapter != null) {
                    deviceListRecylerViewAdapter.setEstimatedTime(millisUntilFinished / 1000);
                }
            }

            @Override
            public void onFinish() {
                // The flag is set even when no sheet opens now, so onResume can show the redirect
                // later; while polling is on, the message sheet is swapped for the redirect sheet.
                countdownTimerFinish = true;
                if (refreshApiCall || refreshDeviceSelected) {
                    closeMsgDialogSheet();
                    openRedirectDialogSheet("Your " + getDeviceName(selectedDeviceType) + " didn't responded. Please setup your " + getDeviceName(selectedDeviceType) + " from pending setup");
                }
            }
        }.start();
    }

    /**
     * Shows the redirect sheet at most once per fragment instance; its button casts the activity
     * to StepActivity and opens the pending setup screen for the selected type.
     */
    private void openRedirectDialogSheet(String errorMSG) {
        if ((getActivity() != null && !getActivity().isFinishing() && getActivity().getSupportFragmentManager() != null)
                && !redirectDialogShown) {
            final ScheduleBottomSheet bottomSheetFragment = ScheduleBottomSheet.newInstance(errorMSG, true);
            bottomSheetFragment.setCancelable(false);
            bottomSheetFragment.setOnClick(new ScheduleBottomSheet.OnClick() {
                @Override
                public void onClick() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((StepActivity) getActivity()).redirectToPendingScreen(selectedDeviceType);
                    }
                }
            });
            bottomSheetFragment.show(getActivity().getSupportFragmentManager(), bottomSheetFragment.getTag());
            redirectDialogShown = true;
        }
    }

    /**
     * Maps the type code to a display string: 1 device_config_basic, 2 device_config_polar, 3
     * device_config_rgb, 5 device_config_curtain, 6 device_config_heavy, 11 device_config_node.
     * Any other code, or a fragment with no context, gives null.
     */
    private String getDeviceName(int selectedDeviceType) {
        if (getContext() != null) {
            if (selectedDeviceType == 1) {
                return getString(R.string.device_config_basic);
            } else if (selectedDeviceType == 2) {
                return getString(R.string.device_config_polar);
            } else if (selectedDeviceType == 3) {
                return getString(R.string.device_config_rgb);
            } else if (selectedDeviceType == 5) {
                return getString(R.string.device_config_curtain);
            } else if (selectedDeviceType == 6) {
                return getString(R.string.device_config_heavy);
            } else if (selectedDeviceType == 11) {
                return getString(R.string.device_config_node);
            }
        }
        return null;

    }

}
