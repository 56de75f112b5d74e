/*
 * Shows the setup choices (new, existing and, except for nodes, pending) for the one device type
 * passed in the arguments, and opens the next setup screen for the choice made. onCreate builds
 * the choice entries, onViewCreated binds them to the list adapter and the Next button, and each
 * onResume recounts the pending devices. That count merges two sources: stored SSID records of
 * this type, checked against the server, and devices of this type in the user's first room when
 * that room is named "Others". Entries whose ids the user already owns are dropped before the
 * count is shown. For nodes (type 11), the "new" choice opens a node selection dialog whose result
 * starts NodeSetupActivity.
 */
package com.eldara.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.deviceselector.OnDeviceSelectedListener;
import com.eldara.UI_old.deviceselector.PolarNodeSelectionDialogFragment;
import com.eldara.activities_old.StepActivity;
import com.eldara.activities_old.nodeSetup.NodeSetupActivity;
import com.eldara.adapters_old.ConfigDeviceAdapter;
import com.eldara.adapters_old.NextStepListener;
import com.eldara.adapters_old.Room.DataHolders.DeviceDataHolder;
import com.eldara.adapters_old.Room.DataHolders.DeviceListDataHolder;
import com.eldara.app.R;
import com.eldara.infra.WifiConnectionHandler;
import com.eldara.manager_old.Manager;
import com.eldara.model.ConfigSSID;
import com.eldara.model.ConfigureDevice;
import com.eldara.model.SetUpDevice;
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

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's click listener for the choice rows and as the listener that receives the
 * node selection dialog's result.
 */
public class ConnectConfigFragment extends Fragment implements ConfigDeviceAdapter.SingleClickListener,
        OnDeviceSelectedListener {
    private ConfigDeviceAdapter configDeviceAdapter;
    NextStepListener listener;
    private TextView deviceSelected;
    private TextView deviceHintWifi;
    ConnectHomeWifiFragment connectHomeWifiFragment;
    InstallFragment installFragment;
    ConfiguredFragment configuredFragment;
    /**
     * Order matters: Next turns position i into option i + 1, so new is 1, existing is 2 and
     * pending is 3.
     */
    private List<SetUpDevice> deviceList = new ArrayList<>();
    /**
     * One-based option index written by the Next handler and read by switchToFragment.
     */
    private int selectedIndex;
    /**
     * Device type code from the arguments, 0 when absent; read in onCreate and again in setData.
     */
    private int selectedDeviceType;


    User user;
    /**
     * Rebuilt on every getPendingSetups call; getSsidForConfiguredDevice searches it while the
     * server result is processed.
     */
    List<ConfigSSID> configSSIDSSendToServer;

    private RecyclerView recyclerView;

    /**
     * The type is stored under "setUpDeviceType", the key that onCreate and setData read back.
     */
    public static ConnectConfigFragment newInstance(int setUpDeviceType) {
        ConnectConfigFragment fragment = new ConnectConfigFragment();
        Bundle args = new Bundle();
        args.putInt("setUpDeviceType", setUpDeviceType);
        fragment.setArguments(args);
        return fragment;
    }


    //deviceList holds the new and existing entries, plus a pending entry for every type but nodes (11)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        installFragment = new InstallFragment();
        configuredFragment = new ConfiguredFragment();
        connectHomeWifiFragment = new ConnectHomeWifiFragment();

        String deviceName = null;
        if (getArguments() != null) {
            selectedDeviceType = getArguments().getInt("setUpDeviceType", 0);
            deviceName = getDeviceName(selectedDeviceType);//1for basic, 2 for polar

        }

        //New Basic
        //Existing Basic
        //Pending Basic setup

        SetUpDevice setUpNew = new SetUpDevice("New " + deviceName, false, 0);
        SetUpDevice setUpOld = new SetUpDevice("Existing " + deviceName, false, 1);
        SetUpDevice setUpPending = new SetUpDevice("Pending " + deviceName + " Setup", false, 2);
        // Nodes get only two entries, so for them Next can only produce option 1 or 2.
        if (selectedDeviceType == 11) {
            deviceList.add(setUpNew);
            deviceList.add(setUpOld);
        } else {
            deviceList.add(setUpNew);
            deviceList.add(setUpOld);
            deviceList.add(setUpPending);
        }
    }


    //when fragment is running, Pending Basic setup setText for pending load in adapter
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The host must be a StepActivity or this cast throws; while its popping-out flag is
            // set, the title and pending refresh are skipped.
            if (!((StepActivity) getActivity()).isFragmentPopingOut) {
                ((StepActivity) getActivity()).setActionBarTitle("Device Configuration");
                ((StepActivity) getActivity()).showStepView(false);
                // Runs on every resume, so the pending count is refreshed each time the user
                // returns to this screen.
                getPendingSetups();
            }
        }
    }

    /**
     * Drops entries whose name matches one of the user's device ids, then puts the remaining count
     * on the first entry labelled "pending". Example: three pending entries, one already among the
     * user's devices, gives a count of 2. For nodes no entry matches, so only the adapter refresh
     * happens. Needs configDeviceAdapter, which setData creates in onViewCreated.
     */
    private void setPendingListToDevices(HashMap<String, ConfigureDevice> configureDevices) {
        if (deviceList != null && deviceList.size() > 0) {
            List<ConfigureDevice> configureDeviceList = Utils.getValuesFromMap(configureDevices);        // values of the map
            List<Device> allDevices = User.getInstance().getAllDevices();  // all devices of the user
            List<String> deviceIdsFromServer = new ArrayList<>(); //ids of the user's devices
            if (allDevices.size() > 0) {
                for (Device device : allDevices) {
                    // Devices without an id are left out of the comparison.
                    if (device.id != null)
                        deviceIdsFromServer.add(device.id);
                }
            }
            // Copying into a second list first lets the original be cleared and refilled without
            // changing the list being iterated, which would throw ConcurrentModificationException.
            ArrayList<ConfigureDevice> filteredList = new ArrayList<ConfigureDevice>();
            filteredList.addAll(configureDeviceList);
            configureDeviceList.clear();
            for (ConfigureDevice device : filteredList) {
                if (!deviceIdsFromServer.contains(device.getDeviceName())) { //keep only devices the user does not have yet
                    configureDeviceList.add(device);
                }
            }
            for (SetUpDevice setUpDevice : deviceList) {
                // Case-insensitive match on the "Pending ... Setup" label built in onCreate.
                if (setUpDevice.getDeviceName().toLowerCase().contains("pending")) {
                    setUpDevice.setPendingNumber(configureDeviceList.size());
                    break;
                }
            }

            // The adapter gets the same entry objects back, now carrying the new count.
            configDeviceAdapter.setListData(deviceList);
        }
    }

    /*
    * get Pending Setups
    * */

    private void getPendingSetups() {
        // We will check with the server that the SetUpDevices are still physically connected and still unconfigured
        List<ConfigSSID> configSSIDS = null;
        // Read failures are swallowed, which leaves the list null so it is treated as having no
        // stored records.
        try {
            configSSIDS = Paper.book().read("configSSID");
        } catch (PaperDbException e) {
        }
        configSSIDSSendToServer = new ArrayList<>();
        if (configSSIDS != null && configSSIDS.size() > 0) {
            for (ConfigSSID tempDevice : configSSIDS) {
                // Only records of the current device type are sent to the server check.
                if (tempDevice.getType() == selectedDeviceType) {
                    configSSIDSSendToServer.add(tempDevice);    //create SsidOfEachDevice list

                }
            }
        }
        // Must be set before getAllRooms, which reads this field.
        user = User.getInstance();

        //SetUpDevice running on the local network, but still not configured

        HashMap<String, ConfigureDevice> configureDevices = new HashMap<>();
        List<ConfigureDevice> scannedDevices = new ArrayList<>();

        // Assumes the fragment is attached, since getActivity is not null-checked here.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);
        String sessionToken = sharedPreferences.getString("sessionToken", null);
        List<Room> roomlist = getAllRooms();
        // Only the first room is looked at, and only when it is named "Others"; an empty room list
        // skips the local scan.
        if (roomlist.size() > 0 && roomlist.get(0).getName().equals("Others")) {
            Room room = Manager.getIntance().getRoomObjectForId(roomlist.get(0).id);
            // Without a non-empty session token no local devices are collected.
            if (room != null && sessionToken != null && !sessionToken.isEmpty()) {
                for (Device subDevice : UserHelper.getDevices(room)) {
                    // Maps device classes to the same type codes used by the arguments; classes
                    // not listed keep 0.
                    int subDeviceType = 0;
                    if (subDevice instanceof EldaraRGBController) {
                        subDeviceType = 3;
                    } else if (subDevice instanceof EldaraCurtain) {
                        subDeviceType = 5;
                    } else if (subDevice instanceof EldaraBasic) {
                        subDeviceType = 1;
                    } else if (subDevice instanceof EldaraEnergyMonitoring) {
                        subDeviceType = 4;
                    } else if (subDevice instanceof EldaraPolar) {
                        subDeviceType = 2;
                    }
                    if (subDeviceType == selectedDeviceType) {
                        // Reads the SSID of the Wi-Fi network the phone is connected to.
                        String connectedSsid = new WifiConnectionHandler(getActivity()).wifiConnected();
                        // strip the surrounding quotes of the SSID
                        String ssid = connectedSsid.substring(1, connectedSsid.length() - 1);
                        // Added before the server check runs, so the containsKey tests below keep
                        // these local entries rather than server ones with the same id.
                        configureDevices.put(subDevice.getId(), new ConfigureDevice(subDevice.getId(), false, true, "", ssid));
                    }
                }
            }
        }

        // The server is asked only when stored records exist; otherwise the locally found devices
        // are shown straight away, if there are any.
        if (configSSIDSSendToServer.size() > 0) {
            checkDeviceIsConfigureToServer checkDevice = new checkDeviceIsConfigureToServer(configSSIDSSendToServer);
            // Both callbacks post the adapter update through runOnUiThread and first check that
            // the activity is still alive.
            checkDevice.execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object successData, String headerCookie) {
                    JSONArray resultArray = ((JSONObject) successData).optJSONArray("deviceData");
                    for (int i = 0; i < resultArray.length(); i++) {
                        try {
                            JSONObject jsonObject = resultArray.getJSONObject(i);
                            if (jsonObject != null) {
                                // Each id is classed once and the first entry for an id wins.
                                // Online, on the same Wi-Fi and in a room gives "already added";
                                // online on another Wi-Fi gives "another network"; online, same
                                // Wi-Fi, not in a room is counted as configurable with its stored
                                // SSID; offline gives "Device is offline".
                                if (jsonObject.getBoolean("online")) {     //if devices are online?
                                    if (jsonObject.getBoolean("connectedToSameWifi") && jsonObject.getBoolean("addedToRoom")) { //if the device same wifi name & added to a room?
                                        if (!configureDevices.containsKey(jsonObject.getString("deviceId"))) {
                                            configureDevices.put(jsonObject.getString("deviceId"), new ConfigureDevice(jsonObject.getString("deviceId"), false, false, "Device is already added to a room", null));
                                        }
                                    } else if (!jsonObject.getBoolean("connectedToSameWifi")) {  //if the same to the same wifi ?
                                        if (!configureDevices.containsKey(jsonObject.getString("deviceId"))) {
                                            configureDevices.put(jsonObject.getString("deviceId"), new ConfigureDevice(jsonObject.getString("deviceId"), false, false, "Device is configured on another network", null));
                                        }
                                    } else if (jsonObject.getBoolean("connectedToSameWifi") && !jsonObject.getBoolean("addedToRoom")) {
                                        if (!configureDevices.containsKey(jsonObject.getString("deviceId"))) {
                                            // The SSID comes from the stored record with the same
                                            // device id, or null if none matches.
                                            configureDevices.put(jsonObject.getString("deviceId"), new ConfigureDevice(jsonObject.getString("deviceId"), false, true, "", getSsidForConfiguredDevice(jsonObject.getString("deviceId"))));
                                        }
                                    }
                                } else {  // device are offline
                                    if (!configureDevices.containsKey(jsonObject.getString("deviceId"))) {
                                        configureDevices.put(jsonObject.getString("deviceId"), new ConfigureDevice(jsonObject.getString("deviceId"), false, false, "Device is offline", null));

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("device", "onSuccess: " + e.getMessage());

                        }
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty map leaves the pending count as it was.
                                if (configureDevices != null && configureDevices.size() > 0) {
                                    setPendingListToDevices(configureDevices);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Object errorData, String headerCookie) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (configureDevices != null && configureDevices.size() > 0) {
                                    setPendingListToDevices(configureDevices);
                                }

                            }
                        });
                    }
                }
            });
        } else if (configureDevices.size() > 0) {
            setPendingListToDevices(configureDevices);
        }
    }

    /**
     * Linear search of the current type's stored records; the first match wins and null means no
     * record has that id.
     */
    public String getSsidForConfiguredDevice(String devicesId) {
        for (final ConfigSSID configSSID : configSSIDSSendToServer) {
            if (configSSID.getDeviceId().equals(devicesId))
                return configSSID.getSsid();
        }
        return null;
    }

    /**
     * Relies on user having been set in getPendingSetups, its only caller.
     */
    public List<Room> getAllRooms() {
        return user.getAllRooms();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connect_config, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because setData writes to the views it looks up.
        initView();
        setData();
    }

    private void initView() {
        // getView is non-null here because onCreateView has already returned the layout.
        deviceSelected = getView().findViewById(R.id.deviceSelected);
        deviceHintWifi = getView().findViewById(R.id.deviceHintWifi);
        recyclerView = getView().findViewById(R.id.selectConf);

        Button next = getView().findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one selected entry is required. Example: "Existing" at position 1 gives
                // selectedIndex 2. If several are selected, count is not 1 and only the prompt is
                // shown.
                int count = 0;
                String fragmentName = "";
                for (int i = 0; i < deviceList.size(); i++) {
                    if (deviceList.get(i).isSelected()) {     //setSelected(true) in onItemClickListener
                        count++;
                        selectedIndex = i + 1;
                        fragmentName = deviceList.get(i).getDeviceName();
                    }
                }
                if (count == 1) {
                    switchToFragment(selectedIndex, fragmentName);
                } else {
                    Utils.operationFeedback("please select device to continue!", -1, -1, getActivity(), false, 2000);
                }
            }
        });
    }



    /**
     * Each case replaces the R.id.config_frg container, adds the screen to the back stack under a
     * tag, and passes that tag (or "" for node screens) to StepActivity.
     */
    public void switchToFragment(int selectedIndex, String title) {
        ((StepActivity) getActivity()).setActionBarTitle(title);
        switch (selectedIndex) {
            case 1:
                if (selectedDeviceType == 11) {
                    PolarNodeSelectionDialogFragment fragment = new PolarNodeSelectionDialogFragment();
                    // Passes this as the listener, so the selection comes back through
                    // onNodeConfigureDeviceSelected; the device list passed is empty.
                    fragment = PolarNodeSelectionDialogFragment.newInstance(ConnectConfigFragment.this, getAllDevicesForRoom(), "Please select device to configure", "Configure", false);

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.config_frg, fragment).addToBackStack("polarListNode").commit();
                        ((StepActivity) getActivity()).setOptionSelectedAfterConnectConfig("");
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Option 1 for other types opens the install screen with the type and
                        // index 1.
                        installFragment = InstallFragment.newInstance(selectedDeviceType, this.selectedIndex);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.config_frg, installFragment).addToBackStack("installConfig").commit();
                        ((StepActivity) getActivity()).setOptionSelectedAfterConnectConfig("installConfig");
                    }
                }
                break;
            case 2:
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (selectedDeviceType == 11) {
                        // An existing node goes to the node hint screen instead of the home Wi-Fi
                        // screen.
                        NodeHintFragment nodeHintFragment = NodeHintFragment.newInstance(selectedDeviceType, 2);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.config_frg, nodeHintFragment).addToBackStack("nodeHint").commit();
                        ((StepActivity) getActivity()).setOptionSelectedAfterConnectConfig("");
                    } else {
                        // Existing non-node devices go to the home Wi-Fi screen, and the step view
                        // switches to the existing-device steps.
                        connectHomeWifiFragment = ConnectHomeWifiFragment.newInstance(selectedDeviceType, 2);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.config_frg, connectHomeWifiFragment).addToBackStack("homeWifi").commit();
                        ((StepActivity) getActivity()).setOptionSelectedAfterConnectConfig("homeWifi");
                        ((StepActivity) getActivity()).setStepViewForExisting();
                    }
                }
                break;
            case 3:
                ((StepActivity) getActivity()).showStepView(false);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Pending setups open the configured-device list for this type.
                    configuredFragment = ConfiguredFragment.newInstance(selectedDeviceType, false);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.config_frg, configuredFragment).addToBackStack("configure").commit();
                    ((StepActivity) getActivity()).setOptionSelectedAfterConnectConfig("configure");
                }
                break;
            // Any other index does nothing.
            default:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void setData() {
        if (getArguments() != null) {
            // Re-reads the same argument that onCreate read, so the header and hint match the list
            // entries.
            selectedDeviceType = getArguments().getInt("setUpDeviceType", 0);

            String deviceName = getDeviceName(selectedDeviceType);
            deviceSelected.setText("Begin " + deviceName + " setup");
            // Nodes are discovered rather than joined to Wi-Fi, so they get a different hint.
            if (selectedDeviceType == 11)
                deviceHintWifi.setText("Let's get your " + deviceName + " discovered.");
            else
                deviceHintWifi.setText("Let's get your " + deviceName + " connected to Wi-Fi so you can start using it.");

        }

        /*  RecyclerView Data set
        * */

        configDeviceAdapter = new ConfigDeviceAdapter(deviceList);
        configDeviceAdapter.setOnItemClickListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(configDeviceAdapter);
    }

    /*
    *  Get Device Name
    * */

    private String getDeviceName(int i) {
        // Only codes 1, 2, 3, 5, 6 and 11 have labels; other codes, or no attached context, give
        // null.
        if (getContext() != null) {
            if (i == 1) {
                return getString(R.string.device_config_basic);
            } else if (i == 2) {
                return getString(R.string.device_config_polar);
            } else if (i == 3) {
                return getString(R.string.device_config_rgb);
            } else if (i == 5) {
                return getString(R.string.device_config_curtain);
            } else if (i == 6) {
                return getString(R.string.device_config_heavy);
            } else if (i == 11) {
                return getString(R.string.device_config_node);
            }
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement NextStepListener, otherwise attaching throws.
        if (!(context instanceof NextStepListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement HomwWifiListener");
        }
        listener = (NextStepListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is not referenced.
        listener = null;
    }

    @Override
    public void onItemClickListener(int position, View view) {
        // The adapter tracks which row is selected; the clicked position is not used here.
        configDeviceAdapter.selectedItem();
    }


    /**
     * Returns a new empty list on each call.
     */
    private List<DeviceListDataHolder> getAllDevicesForRoom() {
        List<DeviceListDataHolder> deviceListDataHolders = new ArrayList<>();
        return deviceListDataHolders;
    }

    @Override
    public void onRoomsAndDeviceSelected(String targetUUID, List<DeviceListDataHolder> result) {


    }

    @Override
    public void onNodeConfigureDeviceSelected(String targetUUID, List<DeviceListDataHolder> result) {
        // When several devices are returned, the loops keep only the last device and the room of
        // its group. Example: groups A and B give B's last device and B's room id.
        String deviceId = null;
        String roomId = null;
        if (result != null && !result.isEmpty())
        {
            for (DeviceListDataHolder device : result)
            {
                for (DeviceDataHolder tempProps : device.devices)
                {
                    deviceId = tempProps.getDevice().getId();
                    roomId = device.roomId;
                }
            }
        }

        // Nothing happens when no device was returned, since roomId stays null.
        if (Manager.getIntance() != null && roomId != null)
        {
            Room selectedRoom = Manager.getIntance().getRoomObjectForId(roomId);
            // Devices in a temporary room get a prompt instead of the node setup screen.
            if (!selectedRoom.temporary)   //temporary device cannot be added to a node.
            {
                Intent intent = new Intent(getContext(), NodeSetupActivity.class);
                // NodeSetupActivity receives the device id, the room id and the nodeConfig flag.
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("roomId", roomId);
                intent.putExtra("nodeConfig", true);
                startActivity(intent);

            } else if (selectedRoom.temporary)
            {
                Utils.operationFeedback("Please add a device to a room first", -1, -1, getActivity(), false, 0);
            }

        }


    }
}
