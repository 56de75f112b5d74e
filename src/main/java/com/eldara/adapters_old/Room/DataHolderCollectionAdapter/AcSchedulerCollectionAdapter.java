/*
 * Shows a list of AC scheduler rows followed by TV/STB scheduler rows, all taken from one
 * AcSchedulerDataCollection. setData flattens the collection into a single list, and that list's
 * order fixes each row's position. getItemViewType turns each holder's class into a RowTypes
 * ordinal. onCreateViewHolder turns that ordinal back into a constant to pick the layout and view
 * holder class. onBindViewHolder hands the holder's data to updateView and controls the divider.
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
import com.eldara.adapters_old.Room.DataHoldersCollection.AcSchedulerDataCollection;
import com.eldara.adapters_old.Scheduler.DataHolders.ACSchedulerDataHolder;
import com.eldara.adapters_old.Scheduler.ViewHolders.SchedulerViewHolderAC;
import com.eldara.adapters_old.Scheduler.ViewHolders.SchedulerViewHolderTvSTB;
import com.eldara.app.R;

import java.util.ArrayList;

public class AcSchedulerCollectionAdapter extends RecyclerView.Adapter<CustomDeviceViewHolder> {

    public enum RowTypes {
        acScheduler,
        tvScheduler
    }


    // MARK: Private Data
    private ArrayList<BaseDataHolder> baseDataHolders = new ArrayList<>();

    // MARK: Recycler View Adapter
    @Override
    @NonNull
    public CustomDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (layoutInflater != null) {
            // The viewType is always an ordinal produced by getItemViewType, so indexing values()
            // recovers the same constant; a value outside the enum's range would throw.
            AcSchedulerCollectionAdapter.RowTypes type = AcSchedulerCollectionAdapter.RowTypes.values()[viewType];
            switch (type) {

                case acScheduler:
                    View acSchedulerView = layoutInflater.inflate(R.layout.scheduler_time_item,parent,false);
                    return new SchedulerViewHolderAC(acSchedulerView,SchedulerViewHolderAC.InputType.SCENE);

                case tvScheduler:
                    View tvSchedulerView = layoutInflater.inflate(R.layout.scheduler_tv_item,parent,false);
                   return new SchedulerViewHolderTvSTB(tvSchedulerView, SchedulerViewHolderTvSTB.InputType.SCENE);

            }
        }
        // Reached only when no inflater is available, because every RowTypes constant returns
        // inside the switch.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomDeviceViewHolder holder, int position) {
        holder.updateView(baseDataHolders.get(position));
        if(holder.divider != null) {
            // The divider is hidden only under the last row: with 3 items, position 2 hides it and
            // positions 0 and 1 show it. Both branches set visibility because recycled holders
            // keep their old state.
            if ((baseDataHolders.size() - 1) == position) holder.divider.setVisibility(View.GONE);
            else holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if (baseDataHolders == null) return 0;
        return baseDataHolders.size();
    }

    @Override
    public int getItemViewType(int position) {
        BaseDataHolder dataHolder = this.baseDataHolders.get(position);
        // Any holder that is not an ACSchedulerDataHolder, of whatever class, is drawn as a TV
        // row.
        if (dataHolder instanceof ACSchedulerDataHolder) {
            return AcSchedulerCollectionAdapter.RowTypes.acScheduler.ordinal();
        }
        else {
            return RowTypes.tvScheduler.ordinal();
        }
    }




    // MARK: Custom Util Methods
    public void setData(AcSchedulerDataCollection acSchedulerDataCollection) {
        // Clearing first means repeated calls replace the rows rather than append. AC holders come
        // before TV holders, so TV rows always sit at the end.
        baseDataHolders.clear();
        baseDataHolders.addAll(acSchedulerDataCollection.acSchedulerDataHolders);
        baseDataHolders.addAll(acSchedulerDataCollection.tvSchedulerDataHolders);
        notifyDataSetChanged();
    }
}
