/*
 * Flattens a room's devices into one row list for a RecyclerView whose first row is a scene row.
 * getAllTypesOfSwitches builds allSwitches from each switch of an EldaraBasic and each remote of
 * an EldaraPolar, plus a DeviceSetupCard for that device when the room is not temporary, and from
 * each RGB controller and energy monitor as itself. In a temporary room it also adds one setup
 * card per device. getItemCountFromSwitches counts the same rows without building them, and
 * getItemViewType maps a position, shifted past the scene row, to a RowTypes ordinal. setDevices
 * swaps the room and devices and rebuilds allSwitches in place, while a nested SpinAdapter lists
 * rooms in a spinner.
 */
package com.eldara.adapters_old.Room;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evgenii.jsevaluator.JsEvaluator;
import com.eldara.activities_old.room.RoomActivity;
import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.app.EldaraApp;
import com.eldara.protocol_old.DeviceSetupCard;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.energy.EldaraEnergyMonitoring;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.rgb.EldaraRGBController;
import com.eldara.protocol_old.room.Room;
import com.eldara.utilities_old.CircularTransformation;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.List;

public class RoomRoutinesAdapter extends RecyclerView.Adapter<CustomDeviceViewHolder> {

    String TAG = "DeviceAdapter";
    LinearLayout bottomBar;
    LinearLayout sceneLayout;
    RoomActivity doNotuseThisContextNinad;
    boolean showSwitches = true;
    Room room;
    ImageView imageView;
    /**
     * Flattened rows in adapter order, minus the scene row; setDevices refills this same list
     * instance instead of replacing it.
     */
    List allSwitches = new ArrayList<>();
    JsEvaluator runJS;
    LayoutInflater inflater;
    int action = 0;
    CircularTransformation circularTrans = new CircularTransformation();
    String scene;
    Device device = null;
    List<Device> allDevices;

    public RoomRoutinesAdapter(LinearLayout bottomBar, ImageView imageView, LinearLayout sceneLayout, String scene, List<Device> allDevices, final Room room, RoomActivity context, int action) {


        this.allDevices = allDevices;
        // room must be set before getAllTypesOfSwitches runs below, because that method reads
        // room.temporary.
        this.room = room;
        this.action = action;
        this.scene = scene;
        allSwitches = getAllTypesOfSwitches(this.allDevices);
        this.bottomBar = bottomBar;
        runJS = EldaraApp.getInstance().getJsEvaluator();
        this.doNotuseThisContextNinad = context;
        this.sceneLayout = sceneLayout;
        this.imageView = imageView;
        setHasStableIds(false);

    }


    @Override
    public CustomDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null)
            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Log.i(TAG, "" + " onCreateViewHolder called ");

        return null;
    }

    public Device getDeviceForSwitch(Object switchObject) {
        // Returns the first device that owns switchObject, or null when none does or the list is
        // empty.
        for (Device device : allDevices) {
            if (switchObject instanceof PolarRemote && device instanceof EldaraPolar) {
                PolarRemote pRemote = (PolarRemote) switchObject;
                // A remote with a nodeId yields null as soon as the first EldaraPolar is reached,
                // without checking other devices.
                if (pRemote.nodeId != null) return null;
                // Ownership is a key lookup of the remote's objectId in the polar device's remote
                // map.
                if (((EldaraPolar) device).getPolarRemotes().containsKey(pRemote.objectId))
                    return device;
            } else if (switchObject instanceof EldaraRGBController) {
                // An RGB controller is its own device, so it is matched by identity.
                if (device == switchObject)
                    return device;

            } else if (switchObject instanceof Switch && device instanceof EldaraBasic) {
                if (((EldaraBasic) device).switches.contains(switchObject))
                    return device;
            } else if (switchObject instanceof DeviceSetupCard) {
                // A setup card already holds its device, which is returned on the first loop pass
                // whatever device is being visited; an empty device list still yields null.
                return ((DeviceSetupCard) switchObject).getDevice();
            }
        }

        return null;
    }

    @Override
    public int getItemCount() {
        Log.i(TAG, "device count = " + (getItemCountFromSwitches(allDevices) + 1));

        // The extra 1 is the scene row at position 0.
        return getItemCountFromSwitches(allDevices) + 1;
    }

    /**
     * synchronized serialises concurrent calls of this method, so one caller's clear and addAll
     * cannot interleave with another's; notifyDataSetChanged then redraws every row.
     */
    public synchronized void setDevices(final List<Device> devices, final Room room) {

        // Logs the old room's name, so this.room must already be non-null when this is called.
        Log.i(TAG, "devices added to others room === before  room name " + this.room.name + "   " + devices.size() + "   ids are ");
        // The new room is stored before the rebuild because getAllTypesOfSwitches reads
        // room.temporary.
        this.room = room;
        this.allDevices = devices;
        Log.i(TAG, "devices added to others room === after  room name " + this.room.name + "   " + this.allDevices.size() + "   ids are " + this.allDevices);

        allSwitches.clear();
        allSwitches.addAll(getAllTypesOfSwitches(devices));
        this.notifyDataSetChanged();
    }

    /**
     * Must give the same count as the rows getAllTypesOfSwitches builds; a non-temporary room with
     * a basic device of 3 switches and a polar device with 2 remotes gives 3 + 2 + 1 = 6, and
     * getItemCount then returns 7.
     */
    public int getItemCountFromSwitches(List<Device> allDevices) {
        int itemCount = 0;

        for (Device device : allDevices) {
            if (device instanceof EldaraBasic) {
                itemCount = itemCount + ((EldaraBasic) device).switches.size();
            } else if (device instanceof EldaraPolar) {
                itemCount = itemCount + ((EldaraPolar) device).getPolarRemotes().size();
                if (!room.temporary) {
                    itemCount += 1;
                }
            } else if (device instanceof EldaraRGBController) {
                itemCount = itemCount + 1;
            } else if (device instanceof EldaraEnergyMonitoring) {
                itemCount = itemCount + 1;
            }
        }

        // In a temporary room every device of any type gains one row, matching the setup card
        // added per device in getAllTypesOfSwitches.
        if (room.temporary) {
            itemCount = itemCount + allDevices.size();
        }

        return itemCount;
    }


    public ArrayList getAllTypesOfSwitches(List<Device> allDevices) {
        ArrayList allSwitches = new ArrayList();

        for (Device device : allDevices) {
            if (device instanceof EldaraBasic) {
                for (Switch s : ((EldaraBasic) device).switches) {
                    Log.i(TAG, "connection state of switch " + s.name + " state " + s.state);

                    allSwitches.add(s);
                }

            } else if (device instanceof EldaraPolar) {
                // Remote order follows the order in which Utils.getValuesFromMap returns the map's
                // values.
                for (Object polarRemote : Utils.getValuesFromMap(((EldaraPolar) device).getPolarRemotes())) {
                    allSwitches.add((PolarRemote) polarRemote);
                }
                if (!room.temporary) {
                    DeviceSetupCard deviceSetupCard = new DeviceSetupCard();
                    deviceSetupCard.setDevice(device);
                    allSwitches.add(deviceSetupCard);
                }

            } else if (device instanceof EldaraRGBController) {
                allSwitches.add(device);
            } else if (device instanceof EldaraEnergyMonitoring) {
                allSwitches.add(device);
            }

            // Runs after the type checks, so in a temporary room each device's setup card follows
            // its own rows, even for device types that have no other rows.
            if (room.temporary) {
                DeviceSetupCard deviceSetupCard = new DeviceSetupCard();
                deviceSetupCard.setDevice(device);
                allSwitches.add(deviceSetupCard);
            }

        }

        return allSwitches;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the scene row; other positions are shifted down by one to index
        // allSwitches, so position 3 reads allSwitches.get(2).
        if (position == 0) {
            return RowTypes.scene.ordinal();
        }

        position--;

        if (position < allSwitches.size()) {
            if (position < allSwitches.size() && allSwitches.get(position) instanceof EldaraRGBController) {

                return RowTypes.rgbController.ordinal();

            } else if (allSwitches.get(position) instanceof PolarRemote) {

                if (((PolarRemote) allSwitches.get(position)).noRemote) {
                    return RowTypes.emptyNode.ordinal();
                }

                return RowTypes.blaster.ordinal();
            } else if (allSwitches.get(position) instanceof Switch) {

                return RowTypes.standerd.ordinal();
            } else if (allSwitches.get(position) instanceof EldaraEnergyMonitoring) {

                return RowTypes.energyMonitoring.ordinal();
            } else
            return RowTypes.buttonForSpecificDevice.ordinal();
        }

        // Setup cards, any other object and positions past the list all fall through to
        // buttonForSpecificDevice.
        return RowTypes.buttonForSpecificDevice.ordinal();
    }

    /**
     * Spinner adapter over an array of rooms, showing each room's name in black.
     */
    public static class SpinAdapter extends ArrayAdapter<Room> {
        // Rooms shown in the spinner
        private Room[] values;
        private Context context;

        public SpinAdapter(Context context, int textViewResourceId,
                           Room[] values) {
            super(context, textViewResourceId, values);
            this.context = context;
            this.values = values;
        }

        /**
         * Replaces only this array, which getCount and getItem read; nothing here notifies the
         * spinner.
         */
        public void setValues(Room[] values) {
            this.values = values;
        }

        @Override
        public int getCount() {
            return values.length;
        }

        @Override
        public Room getItem(int position) {
            return values[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call, and convertView is not reused.
            TextView label = new TextView(context);
            label.setTextColor(Color.BLACK);
            label.setText(values[position].name);
            return label;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            TextView label = new TextView(context);
            label.setTextColor(Color.BLACK);
            label.setText(values[position].name);
            return label;
        }
    }


    private int getColor(int pos) {
        int color = 0;

        // Cycles through three colours by pos modulo 3, so pos 4 gives case 1; a negative pos
        // yields a remainder of -1 or -2, matches no case and returns 0.
        switch (pos % 3) {
            case 0:
                color = Color.parseColor("#3c3c3c");
                break;
            case 1:
                color = Color.parseColor("#d84e4e");
                break;
            case 2:
                color = Color.parseColor("#f9dc5c");
                break;
        }
        return color;
    }

    public Object getSwitchAtPosition(int position) {
        // Indexes allSwitches directly, without the scene-row offset that getItemViewType applies,
        // and returns null when out of range.
        return position >= 0 && position < allSwitches.size() ? allSwitches.get(position) : null;
    }

    @Override
    public void onBindViewHolder(CustomDeviceViewHolder holder, int position) {


    }


    /**
     * View types are these ordinals, so reordering the constants changes the integers handed to
     * RecyclerView.
     */
    private enum RowTypes {
        roomImage, title, scene, switchboard,
        blaster, rgbController, standerd, buttonForSpecificDevice, energyMonitoring,emptyNode
    }

}
