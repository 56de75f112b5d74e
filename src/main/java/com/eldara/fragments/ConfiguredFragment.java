/*
 * Shows the devices of one chosen type that are waiting for setup, and lets the user pick one and
 * carry it into room assignment. A self-rescheduling refresh merges the locally stored SSID
 * records for that type with matching devices in a leading "Others" room. It asks the server about
 * each one, turns the answers into list entries and drops devices the user already owns. A Next
 * tap either redirects an offline device to a fresh setup or starts a once-per-second poll. The
 * poll ends by opening the switches screen or by showing an error sheet. The device map, display
 * list, selection and `waiting` flag are shared by the refresh, the server callbacks, the click
 * handlers and the poll.
 */
package com.eldara.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.DeviceConfigurationHelper;
import com.eldara.activities_old.StepActivity;
import com.eldara.adapters_old.ConfigureDeviceListAdapter;
import com.eldara.adapters_old.NextStepListener;
import com.eldara.app.R;
import com.eldara.infra.WifiConnectionHandler;
import com.eldara.manager_old.Manager;
import com.eldara.model.ConfigSSID;
import com.eldara.model.ConfigureDevice;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.curtain.EldaraCurtain;
import com.eldara.protocol_old.energy.EldaraEnergyMonitoring;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.rgb.EldaraRGBController;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.User;
import com.eldara.protocol_old.user.UserHelper;
import com.eldara.protocol_old.user.api.checkDeviceIsConfigureToServer;
import com.eldara.utilities_old.Utils;

import io.paperdb.Paper;
import io.paperdb.PaperDbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the list adapter so row taps update the current selection.
 */
public class ConfiguredFragment extends Fragment implements ConfigureDeviceListAdapter.SingleClickListener {

    Button next;
    /**
     * Keyed by device id, so a later put for the same id replaces the earlier entry. This is how a
     * server answer overrides the placeholder added for an "Others" room device.
     */
    HashMap<String, ConfigureDevice> configureDevices = new HashMap<>();
    private RecyclerView recyclerView;
    private ConfigureDeviceListAdapter configureDeviceListAdapter;
    private TextView hint;
    User user;
    String sessionToken;
SharedPreferences loginPreferences;
    /**
     * Stored records whose type matches the chosen device type, rebuilt on each refresh.
     */
    List<ConfigSSID> configSSIDSSendToServer;
    String deviceId;
    WifiConnectionHandler wifiConnectionHandler;

    private Handler handler = new Handler();

    //device type
    private int selectedDeviceType;
    private NextStepListener mListener;
    ProgressBar progress;

    boolean isRedirected=false;
    /**
     * Records for matching devices found in the "Others" room, rebuilt on each refresh.
     */
    List<ConfigSSID> configSSIDList = new ArrayList<>();
    private String selectedWifiSSID;
    SwitchesFragment switchesFragment;

    /**
     * Holds the value compared against each entry's getDeviceName(). It is kept across refreshes,
     * so a user's pick survives the periodic rebuild.
     */
    private String selectedConfigureDevice = null;

    /**
     * The type and redirect flag travel in the arguments bundle under "setUpDeviceType" and
     * "isRedirected", so they are restored when the fragment is recreated.
     */
    public static ConfiguredFragment newInstance(int deviceType,boolean isRedirected) {
        ConfiguredFragment fragment = new ConfiguredFragment();
        Bundle args = new Bundle();
        args.putInt("setUpDeviceType", deviceType);
        args.putBoolean("isRedirected",isRedirected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments leave the type at 0 and the redirect flag false.
            selectedDeviceType = getArguments().getInt("setUpDeviceType", 0);
            isRedirected=getArguments().getBoolean("isRedirected",false);
        }
        user = User.getInstance();
         loginPreferences = getActivity().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);
         sessionToken = loginPreferences.getString("sessionToken", null);

        // Paper must be initialised here before setData reads the "configSSID" book.
        Paper.init(getActivity());

        // Created once and reused when the poll finds devices ready to add to a room.
        switchesFragment = new SwitchesFragment();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_configure, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because the refresh uses the WifiConnectionHandler and the
        // views it sets up.
        initView();
        handler.post(executeEverySecond);
    }


    /**
     * Runs setData, then reschedules itself after 5000 ms. It stops once the activity is finishing
     * or the fragment is no longer added.
     */
    private Runnable executeEverySecond = new Runnable() {

        @Override
        public void run() {

            setData();

            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                handler.postDelayed(executeEverySecond, 5000);
            }
        }
    };


    private void setData() {
        configureDevices.clear();
        configSSIDList.clear();
        List<ConfigSSID> configSSIDS = null;
try {
    // A PaperDbException leaves the list null, which the size check below treats like an empty
    // store.
    configSSIDS = Paper.book().read("configSSID");
}catch (PaperDbException e){
    // unreadable stored list is treated as empty
}

        configSSIDSSendToServer = new ArrayList<>();
        // check for the select SSID configured
        if (configSSIDS != null && configSSIDS.size() > 0) {
            for (ConfigSSID configSSID : configSSIDS) {
                // Only records of the chosen type are kept. For example, with type 3, records of
                // types 1 and 3 yield just the type-3 ones.
                if (configSSID.getType() == selectedDeviceType) {
                    configSSIDSSendToServer.add(configSSID);
                }
            }
        }

        // get current SSID
        String wifiSSID = wifiConnectionHandler.wifiConnected();
        // Drops the first and last characters, so a value of "Home" wrapped in quotes becomes
        // Home. The string needs at least two characters.
        wifiSSID = wifiSSID.substring(1, wifiSSID.length() - 1);


        // get rooms
        rooms = getAllRooms();

        // Only the first room is examined, and only when it is named "Others". Its devices are
        // only read when a non-empty session token exists.
        if (rooms.size() > 0 && rooms.get(0).getName().equals("Others")) {
            Room room = Manager.getIntance().getRoomObjectForId(rooms.get(0).id);
            if (room != null) {
                if (sessionToken != null && !sessionToken.isEmpty()) {
                    List<Device> deviceList = UserHelper.getDevices(room);
                    for (Device device : deviceList) {
                        // Maps the device class to the numeric type with the first matching
                        // instanceof. A class matching none stays 0 and never equals a real
                        // selected type.
                        int type = 0;
                        if (device instanceof EldaraRGBController) {
                            type = 3;
                        } else if (device instanceof EldaraCurtain) {
                            type = 5;
                        } else if (device instanceof EldaraBasic) {
                            type = 1;
                        }else if(device instanceof EldaraEnergyMonitoring){
                            type=4;
                        }else if(device instanceof EldaraPolar){
                            type=2;
                        }

                        // Each matching device gets a placeholder entry tagged with the current
                        // SSID, and a record so it is also sent for the server check.
                        if (type == this.selectedDeviceType) {
                            configureDevices.put(device.getId(), new ConfigureDevice(device.getId(), false, true, "", wifiSSID));
                            configSSIDList.add(new ConfigSSID(device.getId(), wifiSSID, this.selectedDeviceType));
                        }
                    }
                }
            }
        }


        // brand new devices
        List<String> configDevice = new ArrayList<>();
        List<ConfigSSID> sendToCheck = new ArrayList<>();
        if (configSSIDSSendToServer.size() > 0) {
            for (int i = 0; i < configSSIDSSendToServer.size(); i++) {
                // This overwrites the SSID on the stored record objects with the current network,
                // so getSsidForConfiguredDevice later returns that network for them.
                configSSIDSSendToServer.get(i).setSsid(wifiSSID);
                configDevice.add(configSSIDSSendToServer.get(i).getDeviceId());
            }
            sendToCheck.addAll(configSSIDSSendToServer);
        }
        // Adds "Others" devices whose id is not already among the stored records, so no device is
        // sent twice.
        if (configSSIDList.size() > 0) {
            for (ConfigSSID configSSID : configSSIDList) {
                if (!configDevice.contains(configSSID.getDeviceId())) {
                    sendToCheck.add(configSSID);
                }
            }
        }
        // With nothing to check, the map is empty too, since it is filled only alongside
        // configSSIDList. The list call then shows the "no devices" hint.
        if (sendToCheck.size() > 0) {
            checkDeviceIsConfigureToServer(sendToCheck);
        } else {
            setConfigDeviceList(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof StepActivity) {
            ((StepActivity) getActivity()).setActionBarTitle("Pending " + getDeviceName(selectedDeviceType) + " Setup");
            ((StepActivity) getActivity()).showStepView(false);
        }
    }


    /**
     * Sends the records to the server and rewrites map entries from each "deviceData" item. It
     * then rebuilds the list on the UI thread: with hasInternet true on success and false on
     * failure.
     */
    private void checkDeviceIsConfigureToServer(List<ConfigSSID> configSSIDS) {
        new checkDeviceIsConfigureToServer(configSSIDS).execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object result, String tag) {
                JSONObject jsonObject = (JSONObject) result;
                JSONArray devices = jsonObject.optJSONArray("deviceData");
                for (int i = 0; i < devices.length(); i++) {
                    try {
                        JSONObject device = devices.getJSONObject(i);
                        if (device != null) {
                            // For both online and offline devices, same-wifi plus in-a-room gives
                            // a non-selectable "already added to a room" entry. Present-and-false
                            // connectedToSameWifi gives "configured on another network".
                            if (device.getBoolean("online")) {
                                if (device.has("connectedToSameWifi") && device.getBoolean("connectedToSameWifi") && device.getBoolean("addedToRoom")) {
                                    configureDevices.put(device.getString("deviceId"), new ConfigureDevice(device.getString("deviceId"), false, false, "Device is already added to a room", null));
                                } else if (device.has("connectedToSameWifi") && !device.getBoolean("connectedToSameWifi")) {
                                    configureDevices.put(device.getString("deviceId"), new ConfigureDevice(device.getString("deviceId"), false, false, "Device is configured on another network", null));
                                }else if(device.has("connectedToSameWifi") && device.getBoolean("connectedToSameWifi") && !device.getBoolean("addedToRoom")){
                                    String deviceSSID=getSsidForConfiguredDevice(device.getString("deviceId"));
                                    if(deviceSSID==null){
                                        String wifiSSID = wifiConnectionHandler.wifiConnected();
                                        wifiSSID = wifiSSID.substring(1, wifiSSID.length() - 1);
                                        deviceSSID=wifiSSID;
                                    }
                                    configureDevices.put(device.getString("deviceId"), new ConfigureDevice(device.getString("deviceId"), false, true, "",deviceSSID));

                                }
                            } else {
                                if (device.has("connectedToSameWifi") && device.getBoolean("connectedToSameWifi") && device.getBoolean("addedToRoom")) {
                                    configureDevices.put(device.getString("deviceId"), new ConfigureDevice(device.getString("deviceId"), false, false, "Device is already added to a room", null));
                                } else if (device.has("connectedToSameWifi") && !device.getBoolean("connectedToSameWifi")) {
                                    configureDevices.put(device.getString("deviceId"), new ConfigureDevice(device.getString("deviceId"), false, false, "Device is configured on another network", null));
                                } else {
                                    configureDevices.put(device.getString("deviceId"), new ConfigureDevice(device.getString("deviceId"), false, true, "Device is offline", null, true));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("device", "onSuccess: " + e.getMessage());
                    }
                }
                // The callback may arrive off the main thread, so the view update is posted with
                // runOnUiThread, and only while the activity is alive.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setConfigDeviceList(true);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Object result, String tag) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Passing false marks every current entry with "No internet
                            // connection" while keeping it selectable.
                            setConfigDeviceList(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Linear search by device id over the stored records of this type. It returns null for ids
     * found only in the "Others" room.
     */
    public String getSsidForConfiguredDevice(String deviceId) {
        for (ConfigSSID configSSID : configSSIDSSendToServer) {
            if (configSSID.getDeviceId().equals(deviceId)) {
                return configSSID.getSsid();
            }
        }
        return null;
    }

    @SuppressLint("SetTextI18n")
    private void setConfigDeviceList(boolean hasInternet) {

        if (configureDevices.size() > 0) {
            // hideProgressbar does nothing while a Next poll is waiting, so the periodic refresh
            // cannot hide that spinner.
            hideProgressbar();
            recyclerView.setVisibility(View.VISIBLE);
            hint.setVisibility(View.GONE);

            configureDevicesList = Utils.getValuesFromMap(configureDevices);

            if (!hasInternet) {
                for (ConfigureDevice configData : configureDevicesList) {
                    configData.setErrorString("No internet connection");
                    configData.setSelectable(true);
                    configData.setShowError(true);
                }
            }
            // Filtering happens after the no-internet marking and before the clickable check, so
            // only remaining entries decide Next's state.
            permanentDevicesMethod(User.getInstance().getAllDevices());
            boolean clickable = false;

            for (ConfigureDevice configureDevice : configureDevicesList) {

                // An entry counts as usable when its error text is empty or mentions offline or no
                // internet. The first usable entry becomes the selection if none is set.
                if (configureDevice.getErrorString().isEmpty() || configureDevice.getErrorString().toLowerCase().contains("offline") || configureDevice.getErrorString().toLowerCase().contains("no internet connection")) {
                    clickable = true;
                    if (selectedConfigureDevice == null)            // select the first one if nothing is selected
                        selectedConfigureDevice = configureDevice.getDeviceName();
                }
            }
            if (configureDevicesList.size() > 0) {

                // Every entry whose name equals the selection is flagged. The flag is only ever
                // set here, never cleared.
                if (selectedConfigureDevice != null) {
                    for (ConfigureDevice configureDevice : configureDevicesList) {
                        if (configureDevice.getDeviceName().equals(selectedConfigureDevice))
                            configureDevice.setSelected(true);
                    }
                }
                configureDeviceListAdapter.setData(configureDevicesList);
                if (clickable) {
                    next.setAlpha(1.0f);
                } else {
                    next.setAlpha(0.6f);
                }
            } else {
                hideProgressbar();
                next.setAlpha(0.6f);
                hint.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                hint.setText("There are no " + getDeviceName(selectedDeviceType).toLowerCase() + " devices to configure.");
            }
        }else {
            hideProgressbar();
            next.setAlpha(0.6f);
            hint.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            hint.setText("There are no " + getDeviceName(selectedDeviceType).toLowerCase() + " devices to configure.");
        }
    }


    /**
     * The adapter holds this same list object, which permanentDevicesMethod clears and refills in
     * place.
     */
    List<ConfigureDevice> configureDevicesList = new ArrayList<>();

    /**
     * Collects the non-null ids of the user's devices and keeps only entries whose name is not
     * among them. For example, owned ids A and B with entries A and C leave just C.
     */
    private void permanentDevicesMethod(List<Device> all_devices) {
        List<String> allPermanentDevvices = new ArrayList<>();

        if (all_devices.size() > 0) {
            for (Device device : all_devices) {
                if (device.id != null) {
                    allPermanentDevvices.add(device.id);
                }
            }
        }

        List<ConfigureDevice> newsetList = new ArrayList<>();
        newsetList.addAll(configureDevicesList);
        configureDevicesList.clear();

        for (ConfigureDevice configureDevice : newsetList) {
            if (!allPermanentDevvices.contains(configureDevice.getDeviceName())) {
                configureDevicesList.add(configureDevice);
            }
        }

    }

    /**
     * Types 1, 2, 3, 5, 6 and 11 map to string resources. Any other type returns null, and a
     * detached fragment returns an empty string.
     */
    private String getDeviceName(int productType) {
        if (getContext() != null) {
            String deviceName = null;
            if (productType == 1) {
                deviceName = getString(R.string.device_config_basic);
            } else if (productType == 2) {
                deviceName = getString(R.string.device_config_polar);
            } else if (productType == 3) {
                deviceName = getString(R.string.device_config_rgb);
            } else if (productType == 5) {
                deviceName = getString(R.string.device_config_curtain);
            } else if (productType == 6) {
                deviceName = getString(R.string.device_config_heavy);
            } else if (productType == 11) {
                deviceName = getString(R.string.device_config_node);
            }
            return deviceName;
        }
        return "";
    }

    private void initView() {

        recyclerView = getView().findViewById(R.id.deviceListSetUp);
        hint = getView().findViewById(R.id.hint);
        progress=getView().findViewById(R.id.progressBar2);

        configureDeviceListAdapter = new ConfigureDeviceListAdapter(configureDevicesList);
        configureDeviceListAdapter.setOnItemClickListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(configureDeviceListAdapter);
        // The Wi-Fi handler is created here rather than in onCreate, so the refresh can only run
        // after initView.
        wifiConnectionHandler = new WifiConnectionHandler(getActivity());
        next = getView().findViewById(R.id.next);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored unless the list set full alpha, which only happens when at
                // least one usable entry exists.
                if (next.getAlpha() == 1.0f) {
                    int selectedCount = 0;

                    if (selectedConfigureDevice != null) {
                        for (ConfigureDevice configureDevice : configureDevicesList) {
                            if (configureDevice.getDeviceName().equals(selectedConfigureDevice)) {
                                selectedCount++;
                                selectedWifiSSID = configureDevice.getWifi_ssid();
                                deviceId = configureDevice.getDeviceName();
                                configureDevice.getWifi_ssid();

                                // In a StepActivity, an offline selection hands off to a new setup
                                // for this type and skips the poll.
                                if (getActivity() instanceof StepActivity && configureDevice.getErrorString().toLowerCase().contains("offline")) {
                                    ((StepActivity) getActivity()).redirectToNewSetup(selectedDeviceType, getDeviceName(selectedDeviceType));
                                    return;
                                }
                            }
                        }
                    }
                    // The poll starts only when exactly one entry matches the selection. It
                    // captures that entry's SSID and id for use by the runnable.
                    if (selectedCount == 1) {

                        progress.setIndeterminate(true);
                        progress.setVisibility(View.VISIBLE);
                        next.setClickable(false);
                        waiting = true;
                        // With a 1 s delay and a count of 20, the poll runs at most 20 times,
                        // about 20 seconds. The count goes 19 down to 0, and only counts above 0
                        // reschedule.
                        timeoutCount=20;
                        handler.postDelayed(runnable,1000);

                    } else {
                        Utils.operationFeedback("Please select device to continue!", -1, -1, getActivity(), false,0);
                    }
                }
            }
        });
    }

    /**
     * The host context must implement NextStepListener. Otherwise attaching throws a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
    }

    private List<Room> rooms = new ArrayList<>();

    /**
     * Records the tapped row's name as the selection, which the next refresh keeps and re-marks.
     */
    @Override
    public void onItemClickListener(int position, ConfigureDevice configureDevice) {
        configureDeviceListAdapter.selectedItem();
       selectedConfigureDevice = configureDevice.getDeviceName();
    }

    public List<Room> getAllRooms() {
        return user.getAllRooms();
    }
    /**
     * Overwritten with 20 on every Next tap before the poll starts.
     */
    int timeoutCount=15;
    /** Set from a Next tap until the wait ends; the list's refreshes leave the progress shown meanwhile. */
    boolean waiting;
    /**
     * Each run asks DeviceConfigurationHelper whether the chosen device can be added to a room. It
     * reads element 0 as the device list and element 1 as the Room.
     */
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            timeoutCount--;

            ArrayList list = DeviceConfigurationHelper.getDeviceToAddToRoom(selectedDeviceType,deviceId);

            // A null result or an empty device list counts as not ready yet.
            if (list != null && ((List) list.get(0)).size() > 0) {
                waiting = false;
                // Stops the wait, passes the devices, room, SSID and type to
                // SwitchesFragment.newInstance, then swaps config_frg to the switchesFragment
                // field on the "switch" back stack.
                switchesFragment.newInstance((List) list.get(0), new ArrayList<>(), true, (Room) list.get(1), false, true, selectedWifiSSID, selectedDeviceType);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.config_frg, switchesFragment).addToBackStack("switch").commit();
                }

            } else {
                if(timeoutCount>0){
                    handler.postDelayed(runnable,1000);
                }else {

                    // After the last try, the stored SSID for the device is sent to
                    // findErrorInConfiguration. Either outcome shows the returned message in a
                    // bottom sheet.
                    DeviceConfigurationHelper.findErrorInConfiguration(deviceId, getSsidForConfiguredDevice(deviceId), selectedDeviceType, new SuccessFailureCallback() {
                        @Override
                        public void onSuccess(Object result, String message) {

                     openMsgDialogSheet(message);
                        }

                        @Override
                        public void onFailure(Object result, String message) {
                    openMsgDialogSheet(message);
                        }
                    });

                }
            }
        }
    };
    /**
     * Re-enables Next and hides the spinner unless a poll is waiting. The null check covers calls
     * before initView has found the progress bar.
     */
    private void hideProgressbar(){
        if (waiting) return;
        next.setClickable(true);
        if(progress!=null)
            progress.setVisibility(View.GONE);
    }

    private void openMsgDialogSheet(String message){
        // Clearing the flag first lets hideProgressbar actually hide the spinner and re-enable
        // Next.
        waiting = false;
        hideProgressbar();
        ConfigBottomSheetDialogFragment addPhotoBottomDialogFragment = new ConfigBottomSheetDialogFragment();
        addPhotoBottomDialogFragment = ConfigBottomSheetDialogFragment.newInstance(selectedDeviceType, message, false);
        // The sheet cannot be dismissed by back or an outside touch. It is shown only while the
        // activity is alive.
        addPhotoBottomDialogFragment.setCancelable(false);
        if (getActivity()!=null && !getActivity().isFinishing()) {
            FragmentActivity activity = getActivity();
            addPhotoBottomDialogFragment.show(activity.getSupportFragmentManager(), addPhotoBottomDialogFragment.getTag());
        }

    }
}
