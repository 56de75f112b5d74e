/*
 * Reads every room of the current User on a background thread, keeps each room's EldaraPolar
 * devices, and posts the sections to the adapter on the UI thread. Next checks that something is
 * selected, that the chosen device is connected locally and that its room is not temporary. Only
 * then does it record the device and room ids and move on. The host must implement
 * NextStepListener, which is held between onAttach and onDetach and told when the discovery step
 * opens. Taps on list items are passed back to the adapter through the single-click listener.
 */
package com.eldara.UI_old.deviceselector;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eldara.activities_old.StepActivity;
import com.eldara.activities_old.nodeSetup.PolarNodeDiscoveryFragment;
import com.eldara.adapters_old.DevicesListAdapter;
import com.eldara.adapters_old.NextStepListener;
import com.eldara.adapters_old.Room.DataHolders.DeviceDataHolder;
import com.eldara.adapters_old.Room.DataHolders.DeviceListDataHolder;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.User;
import com.eldara.protocol_old.user.UserHelper;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.List;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

/**
 * A plain Fragment used as a node-setup step. It lists each room's EldaraPolar devices, and
 * Next opens PolarNodeDiscoveryFragment for the chosen device.
 */
public class PolarNodeSelectionDialogFragment extends Fragment implements View.OnClickListener, DevicesListAdapter.SingleClickListener {

    OnDeviceSelectedListener listener;
    public static String TAG = PolarNodeSelectionDialogFragment.class.getSimpleName();
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    NextStepListener nextStepListener;

    TextView tv_hint;
    RecyclerView recyclerView;
    /**
     * Replaced wholesale by each loadData call.
     */
    private List<Room> rooms = new ArrayList<>();

    List<DeviceListDataHolder> deviceListDataHolders;
    String hint, action;
    boolean multipleSelection;
    DevicesListAdapter devicesListAdapter;
    User user;
    /**
     * Written by the Next handler immediately before callNodeDiscoveryFragment reads them.
     */
    private String polarNodeDeviceId, polarNodeRoomId;


    /**
     * Values go straight into fields; deviceListDataHolders is only the starting list, because
     * loadData replaces it once the rooms are read.
     */
    public static PolarNodeSelectionDialogFragment newInstance(OnDeviceSelectedListener listener, List<DeviceListDataHolder> selectiondeviceListDataHolders, String hint, String action, boolean multipleSelection){
        PolarNodeSelectionDialogFragment deviceSelectionDialogFragment = new PolarNodeSelectionDialogFragment();
        deviceSelectionDialogFragment.listener = listener;
        deviceSelectionDialogFragment.deviceListDataHolders = selectiondeviceListDataHolders;
        deviceSelectionDialogFragment.hint = hint;
        deviceSelectionDialogFragment.action = action;
        deviceSelectionDialogFragment.multipleSelection = multipleSelection;

        return deviceSelectionDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is captured here so that it is set before onViewCreated starts the thread that
        // reads its rooms.
        user = User.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.polar_node_device_selection, container,false);

        recyclerView = view.findViewById(R.id.deviceList);
        tv_hint = view.findViewById(R.id.hint);
        tv_hint.setText(hint);

        devicesListAdapter = new DevicesListAdapter(deviceListDataHolders, multipleSelection);
        // Registering this fragment routes item taps to onItemClickListener.
        devicesListAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(devicesListAdapter);
        StickyHeaderLayoutManager layoutManager = new StickyHeaderLayoutManager();
        recyclerView.setLayoutManager(layoutManager);

        // The step indicator is set up for node setup only when the host is a StepActivity.
        if(getActivity() instanceof StepActivity) {
            ((StepActivity)getActivity()).setStepViewForNode();
            ((StepActivity)getActivity()).showStepView(true);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Room reading runs off the main thread; loadData posts its own adapter update back to the
        // UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }).start();

        final Button nextStep = (Button) view.findViewById(R.id.next);
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<DeviceListDataHolder> selectedRoomsAndDevices = devicesListAdapter.getSelectedRoomsAndDevices();

                if(selectedRoomsAndDevices!=null && !selectedRoomsAndDevices.isEmpty()){
                    String localDeviceId = null; String roomId= null;
                    boolean isLocalDevice = false;
                    // The loops keep the id and room of the last device visited, and isLocalDevice
                    // becomes true if any visited device is local. With one device selected, these
                    // are just that device's values.
                    for(DeviceListDataHolder selectedDevice : selectedRoomsAndDevices) {
                        for(DeviceDataHolder selectedDeviceData: selectedDevice.devices){
                            localDeviceId = selectedDeviceData.getDevice().getId();
                            roomId = selectedDevice.roomId;
                            if(selectedDeviceData.getDevice().getConnectionState()== Device.ConnectionState.local)
                                isLocalDevice = true;
                        }
                    }
                    // If Manager.getIntance() returns null, the click does nothing.
                    if(Manager.getIntance() != null) {
                        Room room = Manager.getIntance().getRoomObjectForId(roomId);
                        // The connection is checked before the room, so a device that is not local
                        // gets "Device not connected to local." even when its room is temporary.
                        if (isLocalDevice) {
                            if (!room.temporary) {
                                polarNodeDeviceId = localDeviceId;
                                polarNodeRoomId = roomId;
                                callNodeDiscoveryFragment();
                            } else {
                                Utils.operationFeedback("Please add a device to a room first", -1, -1, getActivity(), false, 0);
                            }
                        } else {
                            Utils.operationFeedback("Device not connected to local.", -1, -1, getActivity(), false, 0);
                        }
                    }
                }else{
                    Utils.operationFeedback("Please select a device",-1, -1,getActivity(),false,0);
                }
            }
        });
    }

    /**
     * Replaces the config_frg container with the discovery screen for the saved device and room.
     * It adds the change to the back stack under "discoveryNode", so Back returns to this list. It
     * then tells the host to advance a step if a listener is attached.
     */
    private void callNodeDiscoveryFragment(){
        PolarNodeDiscoveryFragment nodeDiscoveryFragment = new PolarNodeDiscoveryFragment();
        nodeDiscoveryFragment = PolarNodeDiscoveryFragment.getNodeInstance(polarNodeDeviceId,polarNodeRoomId);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.config_frg, nodeDiscoveryFragment)
                .addToBackStack("discoveryNode")
                .commit();
        if (nextStepListener!=null)
            nextStepListener.nextStep();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    private void showFeedback(String message, int color){
        Snackbar snackbar = Snackbar.make((ViewGroup) tv_hint.getParent(), message, Snackbar.LENGTH_SHORT);
        if (color > 0)
            snackbar.getView().setBackgroundResource(R.color.color_on_button);
        else if (color < 0)
            snackbar.getView().setBackgroundResource(R.color.color_off_button);
        snackbar.show();
    }


    @Override
    public void onClick(View view) {

    }


    /**
     * Runs on the worker thread started in onViewCreated. Each kept room becomes one section
     * holding only its EldaraPolar devices; for example, a room with one EldaraPolar and one other
     * device yields a one-row section. The result is applied on the UI thread only while the
     * activity is present and not finishing; otherwise it is dropped.
     */
    public void loadData(){
        List<DeviceListDataHolder> listDataHolders = new ArrayList<>();
        rooms = getAllRooms();
            for (Room room : rooms) {
                // Only the room named exactly "Others" is skipped. Rooms with no EldaraPolar
                // devices still appear as empty sections.
                if(!room.getName().equals("Others")) {
                    DeviceListDataHolder listDataHolder = new DeviceListDataHolder();
                    List<DeviceDataHolder> devices = new ArrayList<>();
                    // UserHelper supplies the room's devices, and the instanceof test keeps only
                    // the EldaraPolar ones.
                    List<Device> deviceList = UserHelper.getDevices(room);
                    for (Device device : deviceList) {
                        if (device instanceof EldaraPolar) {
                            devices.add(new DeviceDataHolder(device,false));
                        }
                    }
                    listDataHolder.roomId = room.id;
                    listDataHolder.roomName = room.name;
                    listDataHolder.devices = devices;
                    listDataHolders.add(listDataHolder);
                }
            }

        if(getActivity()!=null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    devicesListAdapter.setList(listDataHolders);
                    devicesListAdapter.notifyAllSectionsDataSetChanged();
                }
            });
        }
    }

    /**
     * Reads from the user taken in onCreate, so it must not run before onCreate.
     */
    public List<Room> getAllRooms(){
        return user.getAllRooms();
    }

    /**
     * Called by the adapter on an item tap and passed straight back as selectedItem.
     */
    @Override
    public void onItemClickListener() {
        devicesListAdapter.selectedItem();
    }

    /**
     * Attaching to a context that does not implement NextStepListener throws a RuntimeException,
     * so every host must implement it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NextStepListener) {
            nextStepListener = (NextStepListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement PolarNodeListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        nextStepListener = null;
    }
}
