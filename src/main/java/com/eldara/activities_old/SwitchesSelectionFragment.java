package com.eldara.activities_old;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldara.adapters_old.Scheduler.DevicesSelectionAdapter;
import com.eldara.app.R;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.curtain.EldaraCurtain;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.rgb.EldaraRGBController;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.room.Scene;
import com.eldara.protocol_old.user.UserHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists a room's switches, curtains, RGB controllers and remotes with check boxes, filling the
 * DeviceList list it is given. Entries already in the edited scene, or in the given JSON selection
 * ({deviceId, port} / {deviceId, nodeId}), start checked. In specific-device mode only switches of
 * one extension type (deviceType 1) or AC remotes (deviceType 2, extension type 1) are listed.
 */
public class SwitchesSelectionFragment extends Fragment {

    Room room;
    Scene scene;
    JSONArray selected = new JSONArray();
    ArrayList<DevicesSelectionAdapter.DeviceList> devices;
    boolean specificDevice;
    int deviceType = -1, deviceExtensionType = -1;
    DevicesSelectionAdapter adapter;

    public void newInstance(Room room, Scene scene, ArrayList<DevicesSelectionAdapter.DeviceList> devices) {
        this.room = room;
        this.scene = scene;
        this.devices = devices;
    }

    public void newInstance(Room room, JSONArray selected, ArrayList<DevicesSelectionAdapter.DeviceList> devices,
                            boolean specificDevice, int deviceType, int deviceExtensionType) {
        this.room = room;
        this.selected = selected;
        this.devices = devices;
        this.specificDevice = specificDevice;
        this.deviceType = deviceType;
        this.deviceExtensionType = deviceExtensionType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are not saved in arguments; retaining keeps them across configuration changes.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_switches_selection, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (adapter == null) {
            devices.clear();
            for (Device device : UserHelper.getDevices(room)) {
                if (device instanceof EldaraCurtain || device instanceof EldaraRGBController) {
                    add(device, device);
                } else if (device instanceof EldaraBasic) {
                    for (Switch aSwitch : ((EldaraBasic) device).switches) {
                        add(device, aSwitch);
                    }
                } else if (device instanceof EldaraPolar) {
                    for (PolarRemote remote : ((EldaraPolar) device).getPolarRemotes().values()) {
                        if (!remote.noRemote) {
                            add(device, remote);
                        }
                    }
                }
            }
        }
        adapter = new DevicesSelectionAdapter(devices, true);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    private void add(Device device, Object item) {
        if (specificDevice && !(deviceType == 1 && item instanceof Switch
                && (deviceExtensionType == -1 || ((Switch) item).switchExtensionType == deviceExtensionType)
                || deviceType == 2 && item instanceof PolarRemote
                && (deviceExtensionType != 1 || ((PolarRemote) item).getRemoteType() == PolarRemote.RemoteType.Air_conditioner))) {
            return;
        }
        devices.add(new DevicesSelectionAdapter.DeviceList(device, item, isSelected(device, item)));
    }

    private boolean isSelected(Device device, Object item) {
        if (scene != null) {
            ArrayList<Scene.SceneData> parts = scene.getSceneDetailsForDevice(device);
            if (parts == null) {
                return false;
            }
            for (Scene.SceneData part : parts) {
                if (item == device
                        || item instanceof Switch && part.port == ((Switch) item).port
                        || item instanceof PolarRemote && ((PolarRemote) item).nodeId.equals(part.nodeId)) {
                    return true;
                }
            }
            return false;
        }
        for (int i = 0; i < selected.length(); i++) {
            JSONObject entry = selected.optJSONObject(i);
            if (entry != null && device.id.equals(entry.optString("deviceId"))
                    && (item instanceof Switch && entry.optInt("port", -1) == ((Switch) item).port
                    || item instanceof PolarRemote && ((PolarRemote) item).nodeId.equals(entry.optString("nodeId")))) {
                return true;
            }
        }
        return false;
    }

    public void selectAll() {
        for (DevicesSelectionAdapter.DeviceList deviceList : devices) {
            deviceList.isSelected = true;
        }
        adapter.notifyDataSetChanged();
    }
}
