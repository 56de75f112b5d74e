/*
 * Shows a list of devices with a check control on each row and tracks which rows are chosen, in
 * either multiple or single selection mode, fixed at construction. Selection lives in
 * itemStateArray, keyed by adapter position. Row clicks in ViewHolder write it, onBindViewHolder
 * reads it to set the controls when rows are recycled, and getSelectedDevices maps the true
 * positions back to devices. A CheckBox and a RadioButton are kept in step, and the mode only
 * decides which one is visible.
 */
package com.eldara.adapters_old;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldara.app.R;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.curtain.EldaraCurtain;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.rgb.EldaraRGBController;

import java.util.ArrayList;
import java.util.List;

public class MultipleDeviceSelectionAdapter extends RecyclerView.Adapter<MultipleDeviceSelectionAdapter.ViewHolder> {

    /**
     * Keys are positions, not devices, so stored choices stay with their positions if the list
     * changes underneath the adapter.
     */
    SparseBooleanArray itemStateArray = new SparseBooleanArray();
    List<Device> deviceArrayList;
    private boolean multipleSelection;


    public MultipleDeviceSelectionAdapter(List<Device> thisDeviceArrayList, boolean multipleSelection) {
        deviceArrayList = thisDeviceArrayList;
        this.multipleSelection = multipleSelection;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView icon;
        TextView title;
        CheckBox checkBox;
        RadioButton singleChoiceCheckBox;
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.device_icon);
            title = itemView.findViewById(R.id.title);
            checkBox = itemView.findViewById(R.id.checkbox);
            singleChoiceCheckBox = itemView.findViewById(R.id.singleSelection);
            divider = itemView.findViewById(R.id.line);

            itemView.setOnClickListener(this);
        }

        /**
         * Keeps the checkbox and the radio button in step, whichever of them the mode shows.
         */
        public void setChecked(boolean checked) {
            checkBox.setChecked(checked);
            singleChoiceCheckBox.setChecked(checked);
        }

        @Override
        public void onClick(View v) {
            // Toggles the stored state for this position, on both controls. In single selection a
            // new choice clears the others.
            int adapterPosition = getAdapterPosition();
            if (!itemStateArray.get(adapterPosition, false)) {
                if (!multipleSelection) {
                    // Clearing before the put below keeps only the new choice, and
                    // notifyDataSetChanged rebinds the other rows so their controls read false.
                    // For example, with row 2 chosen, tapping row 5 leaves only row 5 true.
                    itemStateArray.clear();
                    notifyDataSetChanged();
                }
                setChecked(true);
                itemStateArray.put(adapterPosition, true);
            }
            else  {
                setChecked(false);
                itemStateArray.put(adapterPosition, false);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.adapter_multiple_device_selection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Device device = deviceArrayList.get(position);
        // A null entry keeps the row's views as they were last bound.
        if(device == null) return;
        holder.title.setText(device.deviceName);
        holder.icon.setImageResource(getIconResourceForDevice(device));
        // The controls are set from stored state on every bind because holders are reused for
        // other positions.
        if (!itemStateArray.get(position, false)) {
            holder.checkBox.setChecked(false);
            holder.singleChoiceCheckBox.setChecked(false);
        }
        else {
            holder.checkBox.setChecked(true);
            holder.singleChoiceCheckBox.setChecked(true);
        }
        // INVISIBLE rather than GONE keeps the hidden control's space, so rows lay out the same
        // way in both modes.
        if(multipleSelection) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.singleChoiceCheckBox.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.singleChoiceCheckBox.setVisibility(View.VISIBLE);
        }


        // The divider under the last row is hidden; with three devices, only position 2 has none.
        if(deviceArrayList.size()-1==position){
            holder.divider.setVisibility(View.GONE);
        }
        else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return deviceArrayList!=null?deviceArrayList.size():0;
    }


    /**
     * The first matching type wins. Any unlisted type falls back to the bulb icon, the same as
     * EldaraBasic.
     */
    public static int getIconResourceForDevice(Device device){
        int resourceId = R.drawable.ic_black_bulb_off_24dp;
        if(device instanceof EldaraRGBController){
            resourceId = R.drawable.ic_rgb_black_shortcut;
        } else if(device instanceof EldaraCurtain){
            resourceId = R.drawable.ic_curtain_black_shortcut;
        } else if(device instanceof EldaraBasic){
            resourceId = R.drawable.ic_black_bulb_off_24dp;
        } else if(device instanceof EldaraPolar){
            resourceId = R.drawable.ic_air_conditioner_black_shortcut;
        }
        return resourceId;
    }
    /**
     * Returns null when there is no list. Otherwise it returns a new list, in list order, of the
     * devices whose stored state is true, which is empty when nothing is chosen.
     */
    public List<Device> getSelectedDevices() {
        if(deviceArrayList==null)
            return null;
        List<Device> selectedDevices = new ArrayList<>();
        for (int i=0;i<deviceArrayList.size();i++) {
            if (itemStateArray.get(i, false)) {
                selectedDevices.add(deviceArrayList.get(i));
            }
        }
        return selectedDevices;
    }

}
