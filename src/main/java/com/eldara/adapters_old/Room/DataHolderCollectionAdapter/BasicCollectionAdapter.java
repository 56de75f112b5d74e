/*
 * Shows switch rows from a list handed in through setData, using a single layout and view holder
 * type. setData stores the caller's list object itself rather than a copy, then asks the view to
 * redraw. Until setData is called, the list is null and getItemCount reports 0.
 * getDataHolderAtPosition reads from that same shared list.
 */
package com.eldara.adapters_old.Room.DataHolderCollectionAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.SwitchDataHolder;
import com.eldara.adapters_old.Room.ViewHolders.ViewHolderSwitch;
import com.eldara.app.R;

import java.util.ArrayList;

public class BasicCollectionAdapter extends RecyclerView.Adapter<CustomDeviceViewHolder> {

    // MARK: Private Data
    private ArrayList<SwitchDataHolder> switchDataHolders;

    // MARK: Recycler View Adapter
    @Override
    @NonNull
    public CustomDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View basicView = null;
        if (layoutInflater != null) {
            basicView = layoutInflater.inflate(R.layout.item_switch,parent,false);

        }

        // If no inflater was available, basicView is still null and is passed to the holder as is.
        return new ViewHolderSwitch(basicView);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomDeviceViewHolder holder, int position) {
        holder.updateView(switchDataHolders.get(position));

        if (holder.divider != null) {
            // Hides the divider under the final row only, and resets it to visible on other rows
            // because holders are recycled.
            if ((switchDataHolders.size() - 1) == position) holder.divider.setVisibility(View.GONE);
            else holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if (switchDataHolders == null) return 0;
        return switchDataHolders.size();
    }


    // MARK: Custom Util Methods


    public void setData(ArrayList<SwitchDataHolder> switchDataHolders) {
        // Because the reference is kept, later changes the caller makes to this list reach the
        // adapter without another setData call. The view redraws them only after a notify, though.
        this.switchDataHolders = switchDataHolders;
        notifyDataSetChanged();
    }

    /**
     * Positions match the adapter positions used in onBindViewHolder, since both index the same
     * list.
     */
    public BaseDataHolder getDataHolderAtPosition(int position) {
        return switchDataHolders.get(position);
    }
}
