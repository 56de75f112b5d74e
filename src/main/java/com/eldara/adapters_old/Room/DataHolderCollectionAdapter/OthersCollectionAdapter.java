/*
 * Shows one list that mixes curtain, RGB colour and energy monitoring rows, built from an
 * OtherDevicesCollection. setData concatenates the three groups in a fixed order into one list.
 * getItemViewType classifies each holder by its class and returns a RowTypes ordinal.
 * onCreateViewHolder converts that ordinal back to pick the layout and the matching view holder.
 * onBindViewHolder passes the holder to updateView and hides the divider on the last row.
 * getDataHolderAtPosition exposes the holder at a given position from the same list.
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
import com.eldara.adapters_old.Room.DataHolders.ColorDataHolder;
import com.eldara.adapters_old.Room.DataHolders.CurtainDataHolder;
import com.eldara.adapters_old.Room.DataHolders.EnergyDataHolder;
import com.eldara.adapters_old.Room.DataHoldersCollection.OtherDevicesCollection;
import com.eldara.adapters_old.Room.ViewHolders.ViewHolderCurtain;
import com.eldara.adapters_old.Room.ViewHolders.ViewHolderEnergy;
import com.eldara.adapters_old.Room.ViewHolders.ViewHolderRGBController;
import com.eldara.app.R;

import java.util.ArrayList;

public class OthersCollectionAdapter extends RecyclerView.Adapter<CustomDeviceViewHolder> {

    public enum RowTypes {
        rgbController,
        curtainController,
        energyMonitoring
    }

    // MARK: Private Data
    private ArrayList<BaseDataHolder> baseDataHolders = new ArrayList<>();

    // MARK: Recycler View Adapter
    @Override
    @NonNull
    public CustomDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (layoutInflater != null) {
            // The viewType always comes from getItemViewType as an ordinal, so values() maps it
            // back to the same constant. Reordering the enum keeps the two methods consistent.
            RowTypes type = RowTypes.values()[viewType];
            switch (type) {

                case rgbController:
                    View controllerView = layoutInflater.inflate(R.layout.item_rgb_controller,parent,false);
                    return new ViewHolderRGBController(controllerView);

                case curtainController:
                    View curtainView = layoutInflater.inflate(R.layout.item_curtain_controller,parent,false);
                    return new ViewHolderCurtain(curtainView);

                case energyMonitoring:
                    View energyView = layoutInflater.inflate(R.layout.energy_monitoring_card,parent,false);
                    return new ViewHolderEnergy(energyView);
            }
        }
        // Reached only when the inflater is unavailable, since each of the three constants returns
        // inside the switch.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomDeviceViewHolder holder, int position) {
        holder.updateView(baseDataHolders.get(position));
        if (holder.divider != null) {
            // For example, with 4 rows only position 3 hides its divider. The explicit VISIBLE in
            // the other branch undoes a hide left on a recycled holder.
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
        // The class checks run in order: curtain, then colour, then energy.
        if (dataHolder instanceof CurtainDataHolder) {
            return RowTypes.curtainController.ordinal();
        }
        else if (dataHolder instanceof ColorDataHolder) {
            return RowTypes.rgbController.ordinal();
        }
        else if (dataHolder instanceof EnergyDataHolder) {
            return RowTypes.energyMonitoring.ordinal();
        }
        else {
            // A holder of any other class falls back to the curtain layout and ViewHolderCurtain.
            return RowTypes.curtainController.ordinal();
        }
    }

    // MARK: Custom Util Methods
    public void setData(OtherDevicesCollection otherDevicesCollection) {
        // Clearing first makes each call replace the rows. The add order puts curtains first, then
        // colour controllers, then energy cards, and these positions are what
        // getDataHolderAtPosition indexes.
        baseDataHolders.clear();
        baseDataHolders.addAll(otherDevicesCollection.curtainDataHolders);
        baseDataHolders.addAll(otherDevicesCollection.colorDataHolders);
        baseDataHolders.addAll(otherDevicesCollection.energyDataHolders);
        notifyDataSetChanged();
    }

    /**
     * Throws for a position outside 0..getItemCount()-1, just as ArrayList.get does.
     */
    public BaseDataHolder getDataHolderAtPosition(int position) {
        return baseDataHolders.get(position);
    }
}
