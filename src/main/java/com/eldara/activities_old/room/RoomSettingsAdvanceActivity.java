/*
 * Screen for advanced device actions in one room; the room is named by the "roomid" intent extra
 * and looked up through Manager in onCreate. Remove, shift and show open a
 * DeviceSelectionDialogFragment over this room's devices, and the dialog title returned to
 * onRoomsAndDeviceSelected picks the action. Replace opens ReplaceDeviceActivity directly. Remove
 * and shift send the chosen ids as a JSON array string to RemoveDeviceAPI or
 * ShiftDeviceBetweenRoomsAPI with the session token, set Utils.notifyHomeScreen on success and
 * show feedback on either outcome.
 */
package com.eldara.activities_old.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.AddToRoomDialog;
import com.eldara.UI_old.deviceselector.DeviceSelectionDialogFragment;
import com.eldara.UI_old.deviceselector.OnDeviceSelectedListener;
import com.eldara.UI_old.inputdialog.InputDialogListener;
import com.eldara.activities_old.ReplaceDeviceActivity;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.adapters_old.Room.DataHolders.DeviceDataHolder;
import com.eldara.adapters_old.Room.DataHolders.DeviceListDataHolder;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.room.api.RemoveDeviceAPI;
import com.eldara.protocol_old.room.api.ShiftDeviceBetweenRoomsAPI;
import com.eldara.protocol_old.user.User;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RoomSettingsAdvanceActivity extends ExtendedActivity implements InputDialogListener, View.OnClickListener, OnDeviceSelectedListener {
    TextView removeDevice, shiftDevice, replaceDevice, showDevice;
    String TAG = RoomSettingsFragment.class.getName();
    String roomId;
    /**
     * The room this screen acts on. It is set in onCreate and replaced by notifyUpdate, and every
     * action except replace reads roomCurrent.id, so those actions need it to be non-null.
     */
    Room roomCurrent;
    DeviceSelectionDialogFragment deviceSelectionDialogFragment;
    AddToRoomDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_settings_advance);
        roomId = getIntent().getStringExtra("roomid");
        roomCurrent = Manager.getIntance().getRoomObjectForId(roomId);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        removeDevice = (TextView) findViewById(R.id.remove_device);
        shiftDevice = (TextView) findViewById(R.id.shift_device);
        replaceDevice = (TextView) findViewById(R.id.replace_device);
        showDevice = (TextView) findViewById(R.id.show_device);

        removeDevice.setOnClickListener(this);
        shiftDevice.setOnClickListener(this);
        replaceDevice.setOnClickListener(this);
        showDevice.setOnClickListener(this);
    }

    /**
     * Wraps every device id of the current room in one DeviceListDataHolder that carries the
     * room's id and name. It returns that holder as the only element of the list, which is why
     * later code reads element 0 alone.
     */
    private ArrayList<DeviceListDataHolder> getDevicesForRoom() {
        ArrayList<DeviceListDataHolder> finalList = new ArrayList<>();
        DeviceListDataHolder deviceList = new DeviceListDataHolder();
        List<DeviceDataHolder> currentDeviceList = new ArrayList<>();

        for (String deviceId : roomCurrent.getDeviceIds()) {
            DeviceDataHolder device = new DeviceDataHolder(Manager.getIntance().getDeviceObjectForId(deviceId), false);
            currentDeviceList.add(device);
        }
        deviceList.roomId = roomCurrent.id;
        deviceList.roomName = roomCurrent.name;
        deviceList.devices = currentDeviceList;

        finalList.add(deviceList);
        return finalList;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.remove_device:
                // The dialog title doubles as the action key, so it must match a case in
                // onRoomsAndDeviceSelected exactly; this title leads to removeDevices.
                deviceSelectionDialogFragment = DeviceSelectionDialogFragment.newInstance(this, getDevicesForRoom(), "Select Device to Remove", getString(R.string.remove), true);
                deviceSelectionDialogFragment.show(getSupportFragmentManager(), DeviceSelectionDialogFragment.TAG);
                break;
            case R.id.shift_device:
                deviceSelectionDialogFragment = DeviceSelectionDialogFragment.newInstance(this, getDevicesForRoom(), "Select Device to Shift", getString(R.string.shift), true);
                deviceSelectionDialogFragment.show(getSupportFragmentManager(), DeviceSelectionDialogFragment.TAG);
                break;
            case R.id.replace_device:
                intent = new Intent(this, ReplaceDeviceActivity.class);
                // The room id is added only when it is known, so ReplaceDeviceActivity may start
                // without a "roomid" extra.
                if (roomCurrent != null && roomCurrent.id != null) {
                    intent.putExtra("roomid", roomCurrent.id);
                }
                startActivity(intent);
                break;
            case R.id.show_device:
                // The details screen shows the device named by "deviceId", so one is picked first.
                deviceSelectionDialogFragment = DeviceSelectionDialogFragment.newInstance(this, getDevicesForRoom(), "Select Device to Show", "Select", false);
                deviceSelectionDialogFragment.show(getSupportFragmentManager(), DeviceSelectionDialogFragment.TAG);
                break;
            default:
                break;
        }
    }


    @Override
    public void onRoomsAndDeviceSelected(String title, List<DeviceListDataHolder> devicesListObject) {
        // Dispatches on the title given to DeviceSelectionDialogFragment in onClick; any other
        // title is ignored.
        switch (title) {
            case "Select Device to Remove":
                Log.i(TAG, "onDeviceSelected: " + title);
                removeDevices(devicesListObject);
                break;
            case "Select Device to Shift":
                showDialogToSelect(devicesListObject);
                break;
            case "Select Device to Show":
                Intent intent = new Intent(this, ShowDeviceInRoomActivity.class);
                intent.putExtra("roomid", roomCurrent.id);
                // Requires at least one selected device. Only the first device of the first entry
                // is passed on.
                intent.putExtra("deviceId", devicesListObject.get(0).devices.get(0).getDevice().getId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Removes the chosen devices from the current room. The success count is the size of the first
     * entry's device list, so two selected devices give "2 Removed".
     */
    private void removeDevices(List<DeviceListDataHolder> devicesListObject) {
        String deviceListToBeSent = getDeviceIds(devicesListObject);
        RemoveDeviceAPI task = new RemoveDeviceAPI(Manager.sessionToken, deviceListToBeSent, roomCurrent.id);
        task.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object result, String message) {
                Utils.notifyHomeScreen = true;
                showFeedback(devicesListObject.get(0).devices.size() + " Removed", 1);
            }

            @Override
            public void onFailure(Object result, String message) {
                showFeedback(message, -1);
            }
        });
    }

    private void showDialogToSelect(List<DeviceListDataHolder> devicesListObject) {
        // The order of this string array sets the meaning of the choice: entry 0 means value is
        // the name of an existing room, and entry 1 means value is a new room name.
        final String[] options = getResources().getStringArray(R.array.add_to_room_options);
        dialog = AddToRoomDialog.newInstance(new InputDialogListener() {
            @Override
            public void onSave(String type, String value) {
                if (type.equals(options[0])) {
                    shiftDevicesExisting(devicesListObject, getRoomObj(value));
                } else if (type.equals(options[1])) {
                    shiftDevicesNew(devicesListObject, value);
                }
                // The dialog is dismissed for any type; a type that matches neither option sends
                // nothing.
                dialog.dismiss();
            }
        }, getString(R.string.shift));
        dialog.show(getSupportFragmentManager(), AddToRoomDialog.TAG);
    }

    /**
     * Serializes the ids of the first entry's devices as a JSON array string, for example
     * ["a","b"]. A null or empty list yields "[]".
     */
    private String getDeviceIds(List<DeviceListDataHolder> devicesListObject) {
        JSONArray ja = new JSONArray();
        if (devicesListObject != null && !devicesListObject.isEmpty()) {
            for (DeviceDataHolder item : devicesListObject.get(0).devices) {
                ja.put(item.getDevice().getId());
            }
        }
        return ja.toString();
    }

    public void showFeedback(String message, int resultCode) {
        operationFeedback(message, resultCode);
    }

    private void shiftDevicesExisting(final List<DeviceListDataHolder> devicesListObject, final Room newRoom) {
        String deviceListToBeSent = getDeviceIds(devicesListObject);
        // For an existing target room both room ids are sent and the new room name is null.
        ShiftDeviceBetweenRoomsAPI task = new ShiftDeviceBetweenRoomsAPI(Manager.sessionToken, deviceListToBeSent, roomCurrent.id, newRoom.id, null);
        task.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object result, String message) {
                Utils.notifyHomeScreen = true;
                showFeedback(devicesListObject.get(0).devices.size() + " devices shifted to " + newRoom.name, 1);
            }

            @Override
            public void onFailure(Object result, String message) {
                showFeedback(message, -1);
            }
        });
    }

    private void shiftDevicesNew(final List<DeviceListDataHolder> devicesListObject, final String newRoomName) {
        String deviceListToBeSent = getDeviceIds(devicesListObject);
        // For a new room the target id is empty and the name is sent instead, the reverse of
        // shiftDevicesExisting.
        ShiftDeviceBetweenRoomsAPI task = new ShiftDeviceBetweenRoomsAPI(Manager.sessionToken, deviceListToBeSent, roomCurrent.id, "", newRoomName);
        task.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object result, String message) {
                Utils.notifyHomeScreen = true;
                showFeedback(devicesListObject.get(0).devices.size() + " devices shifted to " + newRoomName, 1);
            }

            @Override
            public void onFailure(Object result, String message) {
                showFeedback(message, -1);
            }
        });
    }

    /**
     * Returns the first room whose name equals value exactly. If nothing matches, it falls back to
     * the first of all rooms, so an empty room list makes get(0) throw IndexOutOfBoundsException.
     */
    Room getRoomObj(String value) {
        List<Room> rooms = User.getInstance().getAllRooms();
        for (Room room : rooms) {
            if (room.name.equals(value)) {
                return room;
            }
        }
        return rooms.get(0);
    }

    @Override
    public void onSave(String type, String value) {

    }

    @Override
    public void onNodeConfigureDeviceSelected(String title, List<DeviceListDataHolder> devicesListObject) {

    }

    /**
     * Device lists are rebuilt from roomCurrent each time a selection dialog opens, so later
     * dialogs and requests use the replaced room.
     */
    public void notifyUpdate(Room roomCurrent) {
        this.roomCurrent = roomCurrent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home (up) finishes the activity, and every item, home included, still passes through to
        // super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
