/*
 * Lists every schedulable item in a room so one can be picked. Each pick has the host
 * AddSchedulerActivity build the matching scheduler holders, and then AddScheduleFragment is
 * shown. setRoom must be called before the view is created, or the list stays empty. The retained
 * fragment keeps the room and the row list across configuration changes, and onCreateView rebuilds
 * the rows each time. The listener casts the host activity to AddSchedulerActivity, so this
 * fragment works only inside that activity.
 */
package com.eldara.activities_old.room;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eldara.CustomInterface_old.OnDataChangeListener;
import com.eldara.activities_old.AddScheduleFragment;
import com.eldara.activities_old.AddSchedulerActivity;
import com.eldara.adapters_old.Scheduler.DevicesSelectionAdapter;
import com.eldara.app.R;
import com.eldara.constants.FirebaseConstants;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.analytics.LogEventCustomAnalytics;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.curtain.EldaraCurtain;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.rgb.EldaraRGBController;
import com.eldara.protocol_old.room.Room;

import java.util.ArrayList;
import java.util.List;

public class SchedulerSwitchesSelectionFragment extends Fragment {


    /**
     * Set through setRoom. When it is null, no rows are built.
     */
    Room room;

    Manager manager;
    private RecyclerView recyclerView;
    private Button next;
    /**
     * The list lives on the retained instance, so it is cleared before each rebuild to stop rows
     * from doubling when the view is recreated.
     */
    ArrayList<DevicesSelectionAdapter.DeviceList> devices = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object, with its room and rows, when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void setInitialSavedState(SavedState state) {
        super.setInitialSavedState(state);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        manager = Manager.getIntance();
        View view = inflater.inflate(R.layout.deviceselection_forroutines, container, false);
        // Empties rows left over from an earlier view of the same retained fragment.
        devices.clear();
        this.getActivity().setTitle("Scheduler");
        recyclerView = view.findViewById(R.id.devices);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        if (room != null) {
            // Each id is resolved through the Manager. An id with no device object gives null,
            // which matches no instanceof test, so it is skipped.
            for (String deviceId : room.getDeviceIds())
            {
                Device device = manager.getDeviceObjectForId(deviceId);
                // A curtain or RGB controller takes one row, with the device as its own item. A
                // basic device takes one row per switch. A polar device takes one row per usable
                // remote: an AC gets the AC card, any other remote a button to send.
                if (device instanceof EldaraCurtain) {
                    DevicesSelectionAdapter.DeviceList deviceList = new DevicesSelectionAdapter.DeviceList(device, device, false);
                    devices.add(deviceList);
                }
                else if(device instanceof EldaraRGBController){
                    DevicesSelectionAdapter.DeviceList deviceList = new DevicesSelectionAdapter.DeviceList(device,device,false);
                    devices.add(deviceList);
                }
                else if (device instanceof EldaraBasic) {
                    List<Switch> switches  = ((EldaraBasic) device).switches;
                    for (Switch switchItem : switches) {
                        DevicesSelectionAdapter.DeviceList deviceList = new DevicesSelectionAdapter.DeviceList(device, switchItem, false);
                        devices.add(deviceList);
                    }
                } else if(device instanceof EldaraPolar)
                {
                    EldaraPolar eldaraPolar = (EldaraPolar) device;
                    for (String remoteId : eldaraPolar.getPolarRemotes().keySet())
                    {
                        // A remote gets a row only when it exists, has a remote type and is not
                        // flagged noRemote.
                        if (eldaraPolar.getPolarRemoteById(remoteId) != null && eldaraPolar.getPolarRemoteById(remoteId).getRemoteType()!= null && !eldaraPolar.getPolarRemoteById(remoteId).noRemote)
                        {
                            DevicesSelectionAdapter.DeviceList deviceList = new DevicesSelectionAdapter.DeviceList(device, eldaraPolar.getPolarRemoteById(remoteId), false);
                            devices.add(deviceList);
                        }
                    }
                }
            }
        }
        DevicesSelectionAdapter devicesSelectionAdapter = new DevicesSelectionAdapter(devices,false);

        devicesSelectionAdapter.setOnDataChangeListener(new OnDataChangeListener() {
            @Override
            public void onDataChange(Object data) {
                // The adapter reports the selection as a list, and only its first entry is used,
                // so at least one entry is expected.
                ArrayList<DevicesSelectionAdapter.DeviceList> devicesList = (ArrayList<DevicesSelectionAdapter.DeviceList>)data;
                // send analytics log here
                Bundle bundle = new Bundle();
                // The device-selected analytics event is logged on every selection, before the
                // host check.
                bundle.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.ADD_SCHEDULER_DEVICE_SELECTED);
                LogEventCustomAnalytics.getInstance(getActivity()).logEventCustom(FirebaseConstants.ADD_SCHEDULER_DEVICE_SELECTED,bundle);

                // Stops when the fragment is no longer attached, since every later step needs the
                // host activity.
                if (getActivity() == null)
                    return;

                // Curtain and RGB picks build holders from the room and the device id. Unlike the
                // switch and remote branches, no time card is added here.
                if (devicesList.get(0).internalDevice instanceof EldaraCurtain) {

                        ((AddSchedulerActivity)getActivity()).buildHoldersForIndividualDevice(room,((EldaraCurtain)devicesList.get(0).internalDevice).id);

                    }
                else if(devicesList.get(0).internalDevice instanceof EldaraRGBController){

                        ((AddSchedulerActivity)getActivity()).buildHoldersForIndividualDevice(room, ((EldaraRGBController)devicesList.get(0).internalDevice).id);
                }
                else if (devicesList.get(0).internalDevice instanceof Switch) {
                    // The switch's port, state, name, extension type and dimmable flag go to the
                    // holder, and then a time card is appended after it.
                    Switch switchData = (Switch) devicesList.get(0).internalDevice;

                    ((AddSchedulerActivity)getActivity()).buildSwitchHolder(((EldaraBasic)devicesList.get(0).device), switchData.port, switchData.state, switchData.name, switchData.switchExtensionType, switchData.dimmable);
                    ((AddSchedulerActivity)getActivity()).addTimeCard();
                }
                else if (devicesList.get(0).internalDevice instanceof PolarRemote) {
                    PolarRemote remote = (PolarRemote) devicesList.get(0).internalDevice;
                    if (remote != null) {
                        // An AC remote gets an AC holder built from its nodeId and fixed default
                        // arguments, then a time card. Other remote types get a custom-remote
                        // holder with an empty string.
                        if (remote.getRemoteType() == PolarRemote.RemoteType.Air_conditioner) {
                            ((AddSchedulerActivity)getActivity()).buildACHolder(((EldaraPolar) devicesList.get(0).device), false, remote.nodeId, 0,0,0,0, false,false, "",true);
                            ((AddSchedulerActivity)getActivity()).addTimeCard();
                        }
                        else
                        {
                            ((AddSchedulerActivity)getActivity()).buildCustomRemoteHolder(((EldaraPolar) devicesList.get(0).device), remote, "");
                            ((AddSchedulerActivity)getActivity()).addTimeCard();
                        }
                    }
                }

                // The new fragment is registered with the activity and then given the activity's
                // current holder list, built by the branch above.
                AddScheduleFragment addScheduleFragment = new AddScheduleFragment();
                ((AddSchedulerActivity)getActivity()).setAddScheduleFragment(addScheduleFragment);
                addScheduleFragment.newInstance(((AddSchedulerActivity)getActivity()).getBaseSchedulerDataHolders(), false);

                // Replaces the container and adds to the back stack, so back returns to this
                // selection list.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_fragment , addScheduleFragment, "AddSchedule")
                        .addToBackStack(null)
                        .commit();

            }
        });
        recyclerView.setAdapter(devicesSelectionAdapter);
        return view;
    }


    /**
     * Must run before onCreateView, which is where the room's devices are read.
     */
    public void setRoom(Room room) {
        this.room = room;
    }
}
