/*
 * Lets the user pick an old and a new device from one room and asks the server to swap them.
 * onCreate resolves the room from the "roomid" extra, and onResume builds a separate device list
 * for each side. Tapping either side opens a selection dialog tagged with a hint. The dialog calls
 * back into onRoomsAndDeviceSelected, which fills the matching row and keeps the chosen holder.
 * The save menu item then asks for confirmation, checks the pair and sends ReplaceDeviceAPI. A
 * row's visibility also serves as its "has a selection" flag, so only the two setter methods
 * should make the rows visible.
 */
package com.eldara.activities_old;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.PicoSpinKit.PicoSpinKitView;
import com.eldara.UI_old.bottomdialog.BlackBottomSheetDialog;
import com.eldara.UI_old.deviceselector.DeviceSelectionDialogFragment;
import com.eldara.UI_old.deviceselector.OnDeviceSelectedListener;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.adapters_old.DevicesListAdapter;
import com.eldara.adapters_old.Room.DataHolders.DeviceDataHolder;
import com.eldara.adapters_old.Room.DataHolders.DeviceListDataHolder;
import com.eldara.adapters_old.Room.ViewHolders.ViewHolderHelper;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.room.api.ReplaceDeviceAPI;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.List;

public class ReplaceDeviceActivity extends ExtendedActivity implements View.OnClickListener, OnDeviceSelectedListener {

    /**
     * Set from the launching intent's "roomid" extra, and room is looked up from it once in
     * onCreate. getDevicesForRoom dereferences room, so every later step relies on that lookup
     * having found a room.
     */
    String roomId;
    Room room;

    /**
     * The headers, captions and included rows all open the selection dialog for their side.
     */
    TextView oldDevice, newDevice, tv_oldDevice, tv_newDevice;
    View oldDeviceLayout, newDeviceLayout;

    ImageView old_icon, new_icon;
    PicoSpinKitView old_spinKitView, new_spinKitView;
    TextView old_title, new_title, old_subtitle, new_subtitle;
    CheckBox old_checkBox, new_checkBox;
    RadioButton old_singleChoiceCheckBox, new_singleChoiceCheckBox;

    DeviceSelectionDialogFragment deviceSelectionDialogFragment;
    ArrayList<DeviceListDataHolder> old_roomsAndDevices, new_roomsAndDevices;

    /**
     * The last device chosen for each side. Only the setters assign these, and they make the
     * matching row visible at the same time. So a holder is set exactly when its row is visible.
     */
    DeviceDataHolder oldDataHolder;
    DeviceDataHolder newDataHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_device);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Replace Device");

        roomId = getIntent().getStringExtra("roomid");
        room = com.eldara.manager_old.Manager.getIntance().getRoomObjectForId(roomId);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each call builds fresh DeviceDataHolder objects, so the old and new lists share no
        // holders. Rebuilding here also refreshes both lists whenever the screen returns to the
        // foreground, which happens after onCreate has set room.
        old_roomsAndDevices = getDevicesForRoom();
        new_roomsAndDevices = getDevicesForRoom();
    }

    private void initViews() {
        oldDevice = findViewById(R.id.old_device);
        newDevice = findViewById(R.id.new_device);
        tv_oldDevice = findViewById(R.id.tv_old_device);
        tv_newDevice = findViewById(R.id.tv_new_device);

        oldDeviceLayout = findViewById(R.id.old_device_layout);
        newDeviceLayout = findViewById(R.id.new_device_layout);

        // Both rows include the same layout, so the same ids exist under two parents. Each side's
        // views must be looked up from its own row, not from the activity.
        old_icon = oldDeviceLayout.findViewById(R.id.device_icon);
        old_spinKitView = oldDeviceLayout.findViewById(R.id.spin_kit);
        old_title = oldDeviceLayout.findViewById(R.id.title);
        old_subtitle = oldDeviceLayout.findViewById(R.id.subtitle);
        old_checkBox = oldDeviceLayout.findViewById(R.id.checkbox);
        old_singleChoiceCheckBox = oldDeviceLayout.findViewById(R.id.singleSelection);

        new_icon = newDeviceLayout.findViewById(R.id.device_icon);
        new_spinKitView = newDeviceLayout.findViewById(R.id.spin_kit);
        new_title = newDeviceLayout.findViewById(R.id.title);
        new_subtitle = newDeviceLayout.findViewById(R.id.subtitle);
        new_checkBox = newDeviceLayout.findViewById(R.id.checkbox);
        new_singleChoiceCheckBox = newDeviceLayout.findViewById(R.id.singleSelection);

        // Both rows start hidden, and replaceDevice treats a hidden row as "nothing chosen yet".
        oldDeviceLayout.setVisibility(View.GONE);
        newDeviceLayout.setVisibility(View.GONE);

        // The header, the caption and the row itself act as one target per side, which is why
        // onClick groups three ids in each case.
        oldDevice.setOnClickListener(this);
        newDevice.setOnClickListener(this);
        tv_oldDevice.setOnClickListener(this);
        tv_newDevice.setOnClickListener(this);
        oldDeviceLayout.setOnClickListener(this);
        newDeviceLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.old_device:
            case R.id.old_device_layout:
            case R.id.tv_old_device:
                // The hint passed here comes back unchanged in onRoomsAndDeviceSelected. It is the
                // only thing that routes the result to the old or new side.
                deviceSelectionDialogFragment = DeviceSelectionDialogFragment.newInstance(this, old_roomsAndDevices, HintConstants.OLD_DEVICE, "Select", false);
                deviceSelectionDialogFragment.show(getSupportFragmentManager(), DeviceSelectionDialogFragment.TAG);
                break;
            case R.id.new_device:
            case R.id.new_device_layout:
            case R.id.tv_new_device:
                deviceSelectionDialogFragment = DeviceSelectionDialogFragment.newInstance(this, new_roomsAndDevices, HintConstants.NEW_DEVICE, "Select", false);
                deviceSelectionDialogFragment.show(getSupportFragmentManager(), DeviceSelectionDialogFragment.TAG);
                break;
        }
    }

    /**
     * Returns a one-entry list holding only this room, with only its EldaraBasic devices. Ids
     * the manager cannot resolve are skipped, and an empty room still yields one entry with an
     * empty device list.
     */
    private ArrayList<DeviceListDataHolder> getDevicesForRoom() {
        ArrayList<DeviceListDataHolder> array = new ArrayList<>();
        DeviceListDataHolder dataHolder;
        dataHolder = new DeviceListDataHolder();
        List<DeviceDataHolder> devices = new ArrayList<>();
        for (String id : room.getDeviceIds()) {
            com.eldara.protocol_old.common.Device d = com.eldara.manager_old.Manager.getIntance().getDeviceObjectForId(id);

            if (d != null && d instanceof EldaraBasic) {
                devices.add(new DeviceDataHolder(d, false));
            }
        }
        dataHolder.roomId = room.id;
        dataHolder.roomName = room.name;
        dataHolder.devices = devices;
        array.add(dataHolder);
        return array;
    }

    @Override
    public void onRoomsAndDeviceSelected(String hint, List<DeviceListDataHolder> devices) {
        // Only the first device of the first room entry is used. A null or empty result leaves the
        // current selection as it was.
        if (devices == null || devices.isEmpty()) return;

        DeviceListDataHolder holder = devices.get(0);

        if (holder == null || holder.devices == null || holder.devices.isEmpty()) return;

        // Any hint other than the two constants is ignored.
        switch (hint) {
            case HintConstants.OLD_DEVICE:
                setOldDeviceLayout(holder.devices.get(0));
                break;
            case HintConstants.NEW_DEVICE:
                setNewDeviceLayout(holder.devices.get(0));
                break;
        }
    }

    @Override
    public void onNodeConfigureDeviceSelected(String hint, List<DeviceListDataHolder> devices) {
    }

    private void setOldDeviceLayout(DeviceDataHolder item) {
        oldDataHolder = item;
        oldDeviceLayout.setVisibility(View.VISIBLE);
        // The checkbox and radio button are hidden because this row only displays the choice.
        // INVISIBLE still reserves their space in the row.
        old_checkBox.setVisibility(View.INVISIBLE);
        old_singleChoiceCheckBox.setVisibility(View.INVISIBLE);
        ViewHolderHelper.updateConnectionStateView(item, old_spinKitView);
        // The title shows the device id, which is also what the confirmation text and the request
        // use. The subtitle and icon come from static helpers on DevicesListAdapter.
        old_title.setText(item.getDevice().getId());
        old_subtitle.setText(DevicesListAdapter.getSubtitle(item.getDevice()));
        old_icon.setImageResource(DevicesListAdapter.getIconResourceForDevice(item.getDevice()));
    }

    /**
     * Mirrors setOldDeviceLayout for the new side. Keep the two in step, because replaceDevice
     * reads both holders.
     */
    private void setNewDeviceLayout(DeviceDataHolder item) {
        newDataHolder = item;
        newDeviceLayout.setVisibility(View.VISIBLE);
        new_checkBox.setVisibility(View.INVISIBLE);
        new_singleChoiceCheckBox.setVisibility(View.INVISIBLE);
        ViewHolderHelper.updateConnectionStateView(item, new_spinKitView);
        new_title.setText(item.getDevice().getId());
        new_subtitle.setText(DevicesListAdapter.getSubtitle(item.getDevice()));
        new_icon.setImageResource(DevicesListAdapter.getIconResourceForDevice(item.getDevice()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.save:
                replaceDevice();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void replaceDevice() {
        // Both rows being visible means both holders are set. That lets the confirmation text and
        // the listener read them without null checks.
        if (oldDeviceLayout.getVisibility() == View.VISIBLE && newDeviceLayout.getVisibility() == View.VISIBLE) {
            new BlackBottomSheetDialog.Builder(this, String.format("Are you sure you want replace %s with %s?", oldDataHolder.getDevice().id, newDataHolder.getDevice().id))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // These checks run when "Yes" is tapped, in this order: the ids must
                            // differ, the old device must be notConnected, and the new one must be
                            // local or cloud. For example, old "A" notConnected with new "B" cloud
                            // passes all three and sends the request. Old "A" with new "A" stops
                            // at the first check whatever their states. Only the first failing
                            // check is reported.
                            if (!oldDataHolder.getDevice().id.equals(newDataHolder.getDevice().id)) {
                                if (oldDataHolder.getDevice().getConnectionState() == com.eldara.protocol_old.common.Device.ConnectionState.notConnected) {
                                    if (newDataHolder.getDevice().getConnectionState() == com.eldara.protocol_old.common.Device.ConnectionState.local || newDataHolder.getDevice().getConnectionState() == com.eldara.protocol_old.common.Device.ConnectionState.cloud) {
                                        replaceDeviceCall(oldDataHolder.getDevice().getId(), newDataHolder.getDevice().getId());
                                    } else {
                                        operationFeedback("selected new device should be online", -1);
                                    }
                                } else {
                                    operationFeedback("Selected old device should be disconnected", -1);
                                }
                            } else {
                                operationFeedback("Selected old device and new device should be different", -1);
                            }
                            // The dialog closes after every branch, including when the request has
                            // only been started and its answer comes later.
                            dialog.dismiss();
                        }
                    }).build().show();
        } else {
            operationFeedback("Please select both old and new device", -1);
        }
    }

    private void replaceDeviceCall(String oldDeviceId, String newDeviceId) {
        // The request carries the shared session token from Manager, together with the two device
        // ids shown in the row titles.
        ReplaceDeviceAPI replaceDeviceAPI = new ReplaceDeviceAPI(Manager.sessionToken, oldDeviceId, newDeviceId);
        replaceDeviceAPI.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object result, String message) {
                // Sets the shared Utils.notifyHomeScreen flag. Feedback code 1 marks success here,
                // while every failure path in this class passes -1.
                Utils.notifyHomeScreen = true;
                operationFeedback(String.format("%s replaced with %s", oldDeviceId, newDeviceId), 1);
            }

            @Override
            public void onFailure(Object result, String message) {
                // The server's failure message is shown as it arrives.
                operationFeedback(message, -1);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared save/delete menu is reused with delete hidden, so save is the only extra
        // action. Its id is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.save_delete_menu, menu);
        menu.findItem(R.id.delete).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * These values are passed to the dialog and then compared in onRoomsAndDeviceSelected, so they
     * must stay distinct.
     */
    interface HintConstants {
        String OLD_DEVICE = "Select Old Device";
        String NEW_DEVICE = "Select New Device";
    }
}
