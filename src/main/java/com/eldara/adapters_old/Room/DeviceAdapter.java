/*
 * Adapts a list of BaseDataHolder entries into RecyclerView rows, choosing one layout and view
 * holder for each entry by its class. getItemViewType maps an entry to a RowTypes ordinal,
 * onCreateViewHolder turns that ordinal back into a RowTypes value to inflate the matching layout
 * and holder, and onBindViewHolder passes the entry to the holder's updateView. On every bind,
 * button entries have their first label rewritten from the shared estimatedTime, so
 * setEstimatedTime changes what those rows show. The hideSwitches flag caps the row count at one.
 */
package com.eldara.adapters_old.Room;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.ButtonDataHolder;
import com.eldara.adapters_old.Room.DataHolders.ColorDataHolder;
import com.eldara.adapters_old.Room.DataHolders.CurtainDataHolder;
import com.eldara.adapters_old.Room.DataHolders.EnergyDataHolder;
import com.eldara.adapters_old.Room.DataHolders.PolarDataHolder;
import com.eldara.adapters_old.Room.DataHolders.SceneDataHolder;
import com.eldara.adapters_old.Room.DataHolders.SwitchDataHolder;
import com.eldara.adapters_old.Room.DataHoldersCollection.AcSchedulerDataCollection;
import com.eldara.adapters_old.Room.DataHoldersCollection.BasicDataCollection;
import com.eldara.adapters_old.Room.DataHoldersCollection.OtherDevicesCollection;
import com.eldara.adapters_old.Room.DataHoldersCollection.PolarNodeDataCollection;
import com.eldara.adapters_old.Room.ViewHolders.AcSchedulerCollectionViewHolder;
import com.eldara.adapters_old.Room.ViewHolders.BasicCollectionViewHolder;
import com.eldara.adapters_old.Room.ViewHolders.OtherCollectionViewHolder;
import com.eldara.adapters_old.Room.ViewHolders.PolarNodeCollectionViewHolder;
import com.eldara.adapters_old.Room.ViewHolders.ViewHolderButton;
import com.eldara.adapters_old.Room.ViewHolders.ViewHolderCurtain;
import com.eldara.adapters_old.Room.ViewHolders.ViewHolderEnergy;
import com.eldara.adapters_old.Room.ViewHolders.ViewHolderPolar;
import com.eldara.adapters_old.Room.ViewHolders.ViewHolderRGBController;
import com.eldara.adapters_old.Room.ViewHolders.ViewHolderSceneNew;
import com.eldara.adapters_old.Room.ViewHolders.ViewHolderSwitch;
import com.eldara.adapters_old.Scheduler.DataHolders.ACSchedulerDataHolder;
import com.eldara.adapters_old.Scheduler.ViewHolders.SchedulerViewHolderAC;
import com.eldara.app.R;
import com.eldara.protocol_old.common.Device;

import java.util.ArrayList;

public class DeviceAdapter extends RecyclerView.Adapter<CustomDeviceViewHolder> {

    String TAG = DeviceAdapter.class.getName();

    /**
     * The ordinals of these constants are the int view types passed from getItemViewType to
     * onCreateViewHolder, so both methods depend on the same constant order; reordering or
     * inserting constants renumbers every view type.
     */
    public enum RowTypes {
        acSchedulerCollection, polarNodeCollection, polarCollection, othersCollection, basicCollection , scene, button, rgbController, singleSwitch,
        energyMonitoring, emptyNode, curtainController, polar, acRemote
    }

    public enum StripColor {
        BLUE, GREEN, RED, BLACK
    }

    /**
     * Created on the first onCreateViewHolder call from that parent's context and reused for every
     * later row.
     */
    LayoutInflater inflater;

    /**
     * Holds the list reference given to the constructor, not a copy, so the caller's later changes
     * to that list are what this adapter reads.
     */
    ArrayList<BaseDataHolder> basisDataHolders = new ArrayList<>();

    Boolean hideSwitches = false;

    /**
     * -1 means there is no estimate, and button rows then show the default label; any other value
     * is written into the button label on bind.
     */
    long estimatedTime = -1L;

    public DeviceAdapter(ArrayList<BaseDataHolder> basisDataHolders, boolean hideSwitches) {
        this.basisDataHolders = basisDataHolders;
        this.hideSwitches = hideSwitches;
    }

    /**
     * notifyDataSetChanged makes every visible row rebind, and rebinding is when onBindViewHolder
     * writes the new value into button labels.
     */
    public void setEstimatedTime(long estimatedTime) {
        this.estimatedTime = estimatedTime;
        notifyDataSetChanged();
    }

    @Override
    public CustomDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        Log.i(TAG, " onCreateViewHolder called ");
        View view;
        // Reverses the ordinal produced by getItemViewType; a viewType outside 0..13 throws
        // ArrayIndexOutOfBoundsException.
        RowTypes type  = RowTypes.values()[viewType];
        switch (type) {
            case singleSwitch:
                view = inflater.inflate(R.layout.item_switch, parent, false);
                return new ViewHolderSwitch(view);
            case button:
                view = inflater.inflate(R.layout.item_button, parent, false);
                return new ViewHolderButton(view);
            case scene:
                view = inflater.inflate(R.layout.item_scene_holder_recycler_view, parent, false);
                return new ViewHolderSceneNew(view, 0);
            case curtainController:
                view = inflater.inflate(R.layout.item_curtain_controller, parent, false);
                return new ViewHolderCurtain(view);
            case rgbController:
                view = inflater.inflate(R.layout.item_rgb_controller, parent, false);
                return new ViewHolderRGBController(view);
            case emptyNode:
                view = inflater.inflate(R.layout.item_empty_node, parent, false);
                // Empty nodes end up shown with the curtain controller layout
                view = inflater.inflate(R.layout.item_curtain_controller, parent, false);
                return new ViewHolderCurtain(view);
            case energyMonitoring:
                view = inflater.inflate(R.layout.energy_monitoring_card, parent, false);
                return new ViewHolderEnergy(view);
            case polar:
                view = inflater.inflate(R.layout.item_polar, parent, false);
                return new ViewHolderPolar(view);
            case acRemote:
                view = inflater.inflate(R.layout.scheduler_time_item, parent, false);
                return new SchedulerViewHolderAC(view, SchedulerViewHolderAC.InputType.SCENE);
            case polarNodeCollection:
                view = inflater.inflate(R.layout.item_polar_node_collection, parent, false);
                return new PolarNodeCollectionViewHolder(view);
            case othersCollection:
                view = inflater.inflate(R.layout.item_others_collection, parent, false);
                return new OtherCollectionViewHolder(view);
            case basicCollection:
                view = inflater.inflate(R.layout.item_basic_collection, parent, false);
                return new BasicCollectionViewHolder(view);
            case acSchedulerCollection:
                view = inflater.inflate(R.layout.item_ac_schedule_collection, parent, false);
                return new AcSchedulerCollectionViewHolder(view);
            default:
                view = inflater.inflate(R.layout.item_btn_unconfig_room_add_remote, parent, false);
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(CustomDeviceViewHolder holder, int position) {
        Log.i(TAG, " onBindViewHolder called ");
        // Writes the label into the shared data holder itself before binding, so the change stays
        // in the caller's list; for example, estimatedTime 45 gives "Estimated Time : 45 sec" and
        // -1 gives "ADD TO ROOM".
        if (basisDataHolders.get(position) instanceof ButtonDataHolder) {
            if (estimatedTime != -1L) {
                ((ButtonDataHolder) basisDataHolders.get(position)).button1Name = "Estimated Time : "+estimatedTime+" sec";
            } else {
                ((ButtonDataHolder) basisDataHolders.get(position)).button1Name = "ADD TO ROOM";
            }
        }
        holder.updateView(basisDataHolders.get(position));
    }

    @Override
    public int getItemCount() {
        // With hideSwitches true, only position 0 is ever requested, whatever the list size.
        if (hideSwitches) {
            return 1;
        }
        return basisDataHolders.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The checks run in order and the first match wins, so an entry that is an instance of
        // several of these classes gets the earliest row type; collection classes are tested
        // before single-device classes.
        BaseDataHolder baseDataHolder = basisDataHolders.get(position);

        if (baseDataHolder instanceof AcSchedulerDataCollection)
            return RowTypes.acSchedulerCollection.ordinal();

        if (baseDataHolder instanceof PolarNodeDataCollection)
            return RowTypes.polarNodeCollection.ordinal();

        if (baseDataHolder instanceof OtherDevicesCollection)
            return RowTypes.othersCollection.ordinal();

        if (baseDataHolder instanceof BasicDataCollection)
            return RowTypes.basicCollection.ordinal();

        if (baseDataHolder instanceof SwitchDataHolder) {
            return RowTypes.singleSwitch.ordinal();
        }
        if (baseDataHolder instanceof ColorDataHolder) {
            return RowTypes.rgbController.ordinal();
        }

        if (baseDataHolder instanceof EnergyDataHolder) {
            return RowTypes.energyMonitoring.ordinal();
        }

        if (baseDataHolder instanceof ButtonDataHolder) {
            return RowTypes.button.ordinal();
        }

        if (baseDataHolder instanceof SceneDataHolder) {
            return RowTypes.scene.ordinal();
        }

        if (baseDataHolder instanceof CurtainDataHolder) {
            return RowTypes.curtainController.ordinal();
        }

        if (baseDataHolder instanceof PolarDataHolder) {
            return RowTypes.polar.ordinal();
        }

        if (baseDataHolder instanceof ACSchedulerDataHolder) {
            return RowTypes.acRemote.ordinal();
        }

        // Entries that match none of the classes fall back to the switch row.
        return RowTypes.singleSwitch.ordinal();
    }

    Device device = null;

    /**
     * Does not notify the adapter, so the new row count takes effect only on the next refresh the
     * caller triggers.
     */
    public void setHideSwitches(Boolean hideSwitches) {
        this.hideSwitches = hideSwitches;
    }

    /**
     * Indexes the backing list directly, ignoring hideSwitches, and throws
     * IndexOutOfBoundsException for a position outside the list.
     */
    public BaseDataHolder getDataHolderAtPosition(int position) {
        return basisDataHolders.get(position);
    }

}
