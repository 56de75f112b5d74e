/*
 * Feeds a scheduler screen's list, where each BaseDataHolder in the given list becomes one card
 * whose layout depends on the holder's class. getItemViewType turns the holder's class into a
 * CardType ordinal, and onCreateViewHolder turns that ordinal back into a CardType to pick the
 * layout and the view holder. onBindViewHolder then hands the data holder to the view holder's
 * updateView. AC data holders also receive the constructor's callback each time they are bound.
 */
package com.eldara.adapters_old.Scheduler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.ColorDataHolder;
import com.eldara.adapters_old.Room.DataHolders.CurtainDataHolder;
import com.eldara.adapters_old.Room.DataHolders.SwitchDataHolder;
import com.eldara.adapters_old.Room.ViewHolders.ViewHolderCurtain;
import com.eldara.adapters_old.Room.ViewHolders.ViewHolderRGBController;
import com.eldara.adapters_old.Room.ViewHolders.ViewHolderSwitch;
import com.eldara.adapters_old.Scheduler.DataHolders.ACSchedulerDataHolder;
import com.eldara.adapters_old.Scheduler.DataHolders.CustomRemoteDataHolder;
import com.eldara.adapters_old.Scheduler.DataHolders.TimeSchedulerDataHolder;
import com.eldara.adapters_old.Scheduler.ViewHolders.SchedulerViewHolderAC;
import com.eldara.adapters_old.Scheduler.ViewHolders.SchedulerViewHolderCustomRemote;
import com.eldara.adapters_old.Scheduler.ViewHolders.SchedulerViewHolderTime;
import com.eldara.app.R;

import java.util.ArrayList;

public class RoomSchedulerAdapter extends RecyclerView.Adapter<CustomDeviceViewHolder> {

    /**
     * Replaced by the constructor's argument, so the list shown is the caller's own list.
     */
    ArrayList<BaseDataHolder> baseSchedulerDataHolders = new ArrayList<>();
    private ACSchedulerDataHolder.GetUncheckedCallback getUncheckedCallback;
    LayoutInflater inflater;

    public RoomSchedulerAdapter(ArrayList<BaseDataHolder> baseSchedulerDataHolders, ACSchedulerDataHolder.GetUncheckedCallback getUncheckedCallback) {
        this.baseSchedulerDataHolders = baseSchedulerDataHolders;
        this.getUncheckedCallback = getUncheckedCallback;
    }

    /**
     * Only the ordinals of these constants pass through RecyclerView as view types.
     * getItemViewType never returns scene, but onCreateViewHolder still maps it to the switch
     * card.
     */
    public enum CardType {
        scene,
        singleSwitch,
        ac,
        customRemote,
        time,
        curtain,
        rgb
    }

    /**
     * Returns the list entry itself, so changes made to it show up at the next bind.
     */
    public BaseDataHolder getDataHolderAtPosition(int position) {
        return baseSchedulerDataHolders.get(position);
    }

    @NonNull
    @Override
    public CustomDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Obtained once from the first parent's context and reused for every later card.
        if (inflater == null) {
            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // viewType has to be an ordinal produced by getItemViewType; any other value makes the
        // array lookup throw.
        switch (CardType.values()[viewType]) {
            case scene:
            case singleSwitch: {
                View view = inflater.inflate(R.layout.item_switch, parent, false);
                return new ViewHolderSwitch(view);
            }
            case ac: {
                View v2 = inflater.inflate(R.layout.scheduler_time_item, parent, false);
                SchedulerViewHolderAC holderAC = new SchedulerViewHolderAC(v2, SchedulerViewHolderAC.InputType.SCHEDULER);
                holderAC.numberOfCheckBoxes = 0;
                return holderAC;
            }
            case customRemote: {
                View view = inflater.inflate(R.layout.scheduler_remote_card, parent, false);
                return new SchedulerViewHolderCustomRemote(view);
            }
            case time: {
                View view = inflater.inflate(R.layout.scheduler_time_card, parent, false);
                return new SchedulerViewHolderTime(view);
            }
            case curtain: {
                View view = inflater.inflate(R.layout.item_curtain_controller, parent, false);
                return new ViewHolderCurtain(view);
            }
            case rgb: {
                View view = inflater.inflate(R.layout.item_rgb_controller, parent, false);
                return new ViewHolderRGBController(view);
            }
        }

        return null;
    }

    @Override
    public void onBindViewHolder(CustomDeviceViewHolder holder, int position) {
        holder.updateView(baseSchedulerDataHolders.get(position));
        // The callback is attached on each bind, so an AC holder carries it once its card has been
        // shown.
        if (baseSchedulerDataHolders.get(position) instanceof ACSchedulerDataHolder) {
            ((ACSchedulerDataHolder)baseSchedulerDataHolders.get(position)).setGetUncheckedCallback(getUncheckedCallback);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than failing here.
        return baseSchedulerDataHolders == null ? 0 : baseSchedulerDataHolders.size();
    }

    @Override
    public int getItemViewType(int position) {
        BaseDataHolder holder = baseSchedulerDataHolders.get(position);
        // The classes are tested in this order, and the first match wins; a holder of any class
        // not listed is shown as a time card.
        if (holder instanceof SwitchDataHolder) {
            return CardType.singleSwitch.ordinal();
        } else if (holder instanceof TimeSchedulerDataHolder) {
            return CardType.time.ordinal();
        } else if (holder instanceof ACSchedulerDataHolder) {
            return CardType.ac.ordinal();
        } else if (holder instanceof CurtainDataHolder) {
            return CardType.curtain.ordinal();
        } else if (holder instanceof CustomRemoteDataHolder) {
            return CardType.customRemote.ordinal();
        } else if (holder instanceof ColorDataHolder) {
            return CardType.rgb.ordinal();
        } else {
            return CardType.time.ordinal();
        }
    }

}
