/*
 * Shows rooms as sticky section headers with each room's devices as rows beneath them, built on
 * the SectioningAdapter from the sticky headers library. A section index is a room's position in
 * the room list, and an item index is a device's position in that room's devices list. The
 * selected flag on each DeviceDataHolder is the only selection state: every bind reads it, and the
 * two getters that collect the selection read it too. A row click goes through setChecked, which
 * in single-choice mode first clears every flag and redraws all sections before marking the
 * clicked device. The row holder then updates its check controls and fires the registered
 * SingleClickListener. setList only swaps the list, so a notify call such as selectedItem must
 * follow it.
 */
package com.eldara.adapters_old;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldara.UI_old.PicoSpinKit.PicoSpinKitView;
import com.eldara.adapters_old.Room.DataHolders.DeviceDataHolder;
import com.eldara.adapters_old.Room.DataHolders.DeviceListDataHolder;
import com.eldara.adapters_old.Room.ViewHolders.ViewHolderHelper;
import com.eldara.app.R;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.curtain.EldaraCurtain;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.rgb.EldaraRGBController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.zakariya.stickyheaders.SectioningAdapter;

/*
    Device list adapter creates and binds the header and Item view for Room and device list
 */
public class DevicesListAdapter extends SectioningAdapter {
    /**
     * Log tag taken from the runtime class's simple name, so a subclass logs under its own name.
     */
    private String TAG = this.getClass().getSimpleName();
    /**
     * Rooms in display order, with one section per entry and one item per entry in its devices
     * list. The adapter keeps the caller's list reference and writes selection flags straight into
     * its holders, so the list's owner sees every selection change.
     */
    private List<DeviceListDataHolder> roomsAndDevice;
    /**
     * Fixed at construction. When true, several devices can be checked and a click toggles a row;
     * when false, each click leaves only the clicked device selected.
     */
    private boolean multipleSelection;

    public DevicesListAdapter(List<DeviceListDataHolder> roomsAndDevices, boolean multipleSelection) {
        this.roomsAndDevice = roomsAndDevices;
        this.multipleSelection = multipleSelection;
    }

    /**
     * Only swaps the reference; nothing is redrawn until a notify call such as selectedItem runs.
     */
    public void setList(List<DeviceListDataHolder> roomsAndDevices) {
        this.roomsAndDevice = roomsAndDevices;
    }

    /**
     * The ghost header is an empty wrap-content view that is never bound; all visible header
     * content comes from onCreateHeaderViewHolder.
     */
    @Override
    public GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
        View v = new View(parent.getContext());
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GhostHeaderViewHolder(v);
    }

    /**
     * headerUserType is ignored, so every section uses the item_room_header layout.
     */
    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_room_header, parent, false);
        return new SingleHeaderViewHolder(view);
    }

    /**
     * itemUserType is ignored, so every row uses the item_device layout.
     */
    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_device, parent, false);
        return new SingleItemViewHolder(view);
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    /**
     * Always true, so each room gets a header showing its name.
     */
    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        return true;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
        super.onBindHeaderViewHolder(viewHolder, sectionIndex, headerType);

        DeviceListDataHolder room = roomsAndDevice.get(sectionIndex);

        SingleHeaderViewHolder holder = ((SingleHeaderViewHolder) viewHolder);
        holder.roomName.setText(room.roomName);
    }

    /**
     *
     * Binds the Item view (i.e Device List) under the header
     *
     * @param viewHolder holder for  {@link #onCreateItemViewHolder(ViewGroup, int)}
     * @param selection  index of the section
     * @param rel        index of the item within the section
     * @param itemType   type of item to bind
     */
    @Override
    public void onBindItemViewHolder(final SectioningAdapter.ItemViewHolder viewHolder, final int selection, final int rel, int itemType) {
        super.onBindItemViewHolder(viewHolder, selection, rel, itemType);
        // Each guard returns before touching the holder. A null list, an out-of-range section or
        // item index, or a holder with no device all leave the row's views as they were.
        if (roomsAndDevice == null) {
            return;
        }

        if (selection < 0 || selection >= roomsAndDevice.size()) {
            return;
        }

        if (rel < 0 || rel >= roomsAndDevice.get(selection).devices.size()) {
            return;
        }

        Device device = roomsAndDevice.get(selection).devices.get(rel).getDevice();

        if (device == null) {
            return;
        }

        final SingleItemViewHolder holder = ((SingleItemViewHolder) viewHolder);
        holder.title.setText(device.getId());
        // The subtitle and icon both depend only on the device's runtime type; see getSubtitle and
        // getIconResourceForDevice.
        holder.subtitle.setText(getSubtitle(device));
        holder.icon.setImageResource(getIconResourceForDevice(device));
        ViewHolderHelper.updateConnectionStateView(roomsAndDevice.get(selection).devices.get(rel),holder.spinKitView);
        // The listener looks the data holder up by the section and item indices captured at bind
        // time, and it reads the selected flag at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a selected row in multiple-selection mode gets unchecked. In single-choice
                // mode, tapping the already selected row takes the else branch and it stays
                // selected, so a radio choice cannot be cleared by tapping it again.
                if (roomsAndDevice.get(selection).devices.get(rel).isSelected() && multipleSelection) {
                    // The data holder changes first, so the item click listener that the holder
                    // fires sees the selection as it is after this click.
                    setChecked(selection, rel, false);
                    holder.setChecked(false);
                    Log.i(TAG, String.format("Section Index %d Item Index %d Value "+roomsAndDevice.get(selection).devices.get(rel).isSelected(), selection, rel));
                } else {
                    setChecked(selection, rel, true);
                    holder.setChecked(true);
                    Log.i(TAG, String.format("Section Index %d Item Index %d Value "+roomsAndDevice.get(selection).devices.get(rel).isSelected(), selection, rel));
                }

            }
        });
        // Only one of the two controls is visible in each mode, and INVISIBLE keeps the hidden
        // one's space in the layout. Every bind sets the visible control from the data holder,
        // which clears a stale check left on a recycled row.
        if(multipleSelection){
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.singleChoiceCheckBox.setVisibility(View.INVISIBLE);
            holder.checkBox.setChecked(roomsAndDevice.get(selection).devices.get(rel).isSelected());
        }else{
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.singleChoiceCheckBox.setVisibility(View.VISIBLE);
            holder.singleChoiceCheckBox.setChecked(roomsAndDevice.get(selection).devices.get(rel).isSelected());
        }

    }

    /**
     * The first matching type test wins, in the order shown, and a null device gives an empty
     * string. RGB controllers and curtains show their deviceName, basic devices and polar units
     * list their switch or remote names, and any other type falls back to deviceName.
     */
    public static String getSubtitle(Device device) {
        if (device == null) {
            return "";
        }
        String subtitle = "";

        if (device instanceof EldaraRGBController) {
            subtitle = ((EldaraRGBController) device).deviceName;
        } else if(device instanceof EldaraCurtain) {
            subtitle = ((EldaraCurtain) device).deviceName;
        }else if (device instanceof EldaraBasic) {
            EldaraBasic basicDevice = (EldaraBasic) device;
            // A single switch is handled apart from the loop because at j = 0 it would also be the
            // last index and get a leading " and ".
            if (basicDevice.switches.size() == 1) {
                subtitle = subtitle + basicDevice.switches.get(0).name;
            } else {
                // Names are joined with commas, with " and " before the last one. Switches A, B, C
                // build "A", then "A, B", then "A, B and C", and two switches give "A and B". With
                // no switches the loop never runs and the subtitle stays empty.
                for (int j = 0; j < basicDevice.switches.size(); j++) {
                    if (j == basicDevice.switches.size() - 1) {
                        subtitle = subtitle + " and ";
                    } else if (j != 0) {
                        subtitle = subtitle + ", ";
                    }
                    subtitle = subtitle + basicDevice.switches.get(j).name;
                }
            }
        } else if (device instanceof EldaraPolar) {
            // Remotes keep whatever order the map's values() iteration gives, and are copied into
            // an array for index access.
            Collection<PolarRemote> list = ((EldaraPolar) device).getPolarRemotes().values();
            PolarRemote[] remotes = list.toArray(new PolarRemote[list.size()]);
            // A lone remote shows its name as is, even when empty; only in the joined list below
            // is an empty name replaced by the remote's nodeId.
            if (remotes.length == 1) {
                subtitle = subtitle + remotes[0].name;
            } else {
                for (int j = 0; j < remotes.length; j++) {
                    if (j == remotes.length - 1) {
                        subtitle = subtitle + " and ";
                    } else if (j != 0) {
                        subtitle = subtitle + ", ";
                    }
                    if (remotes[j].name.isEmpty()) {
                        subtitle = subtitle + remotes[j].nodeId;
                    } else {
                        subtitle = subtitle + remotes[j].name;
                    }
                }
            }
        } else {
            subtitle = device.deviceName;
        }
        return subtitle;
    }
    /**
     * A null or unrecognised device reaches the else branch and gets the same bulb icon as a basic
     * device.
     */
    public static int getIconResourceForDevice(Device device){
        int iconType;
        if (device instanceof EldaraRGBController) {
            iconType = R.drawable.ic_rgb_black_shortcut;
        } else if (device instanceof EldaraCurtain) {
            iconType = R.drawable.ic_curtain_black_shortcut;
        }else if(device instanceof  EldaraBasic){
            iconType = R.drawable.ic_black_bulb_off_24dp;
        } else if (device instanceof EldaraPolar) {
            iconType = R.drawable.ic_air_conditioner_black_shortcut;
        }  else {
            iconType = R.drawable.ic_black_bulb_off_24dp;
        }
        return iconType;
    }


    /**
     * In single-choice mode all flags are cleared first, so after the call only the clicked device
     * is selected. In multiple-selection mode only this one flag changes.
     */
    private void setChecked(int selection, int rel, boolean b) {
        if(!multipleSelection){
            clearDeviceSelection();
        }
        roomsAndDevice.get(selection).devices.get(rel).setSelected(b);
    }

    /**
     * Clears the selection of every device in every room
     */
    private void clearDeviceSelection() {
        // Walks every room, so a single-choice selection is exclusive across the whole list, not
        // just within one room.
        for(DeviceListDataHolder room : roomsAndDevice){
            for(DeviceDataHolder device : room.devices){
                device.setSelected(false);
            }
        }
        // Rebinds all sections so rows that were checked before now show unchecked.
        notifyAllSectionsDataSetChanged();
    }

    /**
     * Returns null rather than an empty list when no list is set, and skips null rooms and null
     * device lists. Devices come out in room order, then in device order within each room.
     */
    public List<Device> getSelectedDevices() {
        if (roomsAndDevice == null) {
            return null;
        }
        List<Device> selectedDevice = new ArrayList<>();
        for (DeviceListDataHolder room : roomsAndDevice) {
            if (room == null) {
                continue;
            }
            if (room.devices == null) {
                continue;
            }
            for (DeviceDataHolder device : room.devices) {
                if (device.isSelected()) {
                    selectedDevice.add(device.getDevice());
                }
            }
        }
        return selectedDevice;
    }

    /**
     * Builds a new holder for each room that has at least one selected device, copying roomId and
     * roomName and adding the same DeviceDataHolder objects; rooms with no selected device are
     * left out. For example, a room with d1 (selected), d2 and d3 (selected) yields one holder
     * containing [d1, d3].
     */
    public List<DeviceListDataHolder> getSelectedRoomsAndDevices(){
        List<DeviceListDataHolder> selectedRooms = new ArrayList<>();
        for(DeviceListDataHolder room : roomsAndDevice){
            DeviceListDataHolder selectedRoom = null;
            for(DeviceDataHolder device : room.devices){
                if(device.isSelected()){
                    if(selectedRoom == null){
                        selectedRoom = new DeviceListDataHolder();
                        selectedRoom.roomId = room.roomId;
                        selectedRoom.roomName = room.roomName;
                    }
                    selectedRoom.devices.add(device);
                }
            }
            if(selectedRoom != null){
                selectedRooms.add(selectedRoom);
            }
        }
        return selectedRooms;
    }

    /**
     * Finds the number of sections/Headers to be created for adapter
     * NOTE This is same as the number of rooms
     *
     * @return number of sections
     */
    @Override
    public int getNumberOfSections() {
        // A null list gives zero sections, so nothing is drawn until a list is set.
        if (roomsAndDevice != null) {
            return roomsAndDevice.size();
        }
        return 0;
    }

    /**
     * Finds the number of item within each section
     * NOTE This is same as the number of devices within a room
     *
     * @param sectionIndex index of the section
     * @return number of items for the section
     */
    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        // An index at or beyond the room count gives zero items.
        if (roomsAndDevice.size() > sectionIndex) {
            return roomsAndDevice.get(sectionIndex).devices.size();
        }
        return 0;
    }


    /**
     * This is a simple View Holder for holding item and header view for room and device sections
     */

    private class SingleHeaderViewHolder extends HeaderViewHolder {

        TextView roomName;

        /**
         * Binds to the view with id textView in item_room_header, which shows the room name.
         */
        public SingleHeaderViewHolder(View itemView) {
            super(itemView);
            roomName = itemView.findViewById(R.id.textView);
        }
    }

    private class SingleItemViewHolder extends ItemViewHolder {

        TextView title, subtitle;
        ImageView icon;
        PicoSpinKitView spinKitView;
        CheckBox checkBox;
        RadioButton singleChoiceCheckBox;

        public SingleItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.device_icon);
            spinKitView = itemView.findViewById(R.id.spin_kit);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            checkBox = itemView.findViewById(R.id.checkbox);
            singleChoiceCheckBox = itemView.findViewById(R.id.singleSelection);
        }

        /**
         * Sets both controls, the hidden one included, so switching mode never shows a stale
         * state. It then calls sClickListener if one is registered; the callback carries no
         * arguments, and the current selection can be read from getSelectedDevices or
         * getSelectedRoomsAndDevices.
         */
        public void setChecked(boolean checked) {
            checkBox.setChecked(checked);
            singleChoiceCheckBox.setChecked(checked);
            if(sClickListener != null){
                sClickListener.onItemClickListener();
            }
        }
    }

    /**
     * Rebinds every header and row so check marks are refreshed from the data holders, for example
     * after setList or after flags were changed outside this adapter.
     */
    public void selectedItem() {
        this.notifyDataSetChanged();
    }

    /**
     * Each adapter keeps the listener its setOnItemClickListener call gave it.
     */
    private SingleClickListener sClickListener;

    /**
     * Argument-free callback fired after each row click, once the selection flags have been
     * updated.
     */
    public interface SingleClickListener {
        public void onItemClickListener();
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks, since setChecked checks for
     * null before calling.
     */
    public void setOnItemClickListener(SingleClickListener clickListener) {
        sClickListener = clickListener;
    }
}
