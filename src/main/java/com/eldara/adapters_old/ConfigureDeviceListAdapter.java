/*
 * Shows configurable devices with an icon, a name, a radio button and an error subtitle, and keeps
 * the single selection in each device's own selected flag. A tap marks only the tapped device as
 * selected and reports the position and device to the listener; the owner then calls selectedItem
 * or setData to redraw. On each bind, the selectable and error states decide the row's look, and
 * rows that are not selectable have their flag cleared.
 */
package com.eldara.adapters_old;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldara.app.R;
import com.eldara.model.ConfigureDevice;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ConfigureDeviceListAdapter extends RecyclerView.Adapter<ConfigureDeviceListAdapter.ViewHolder> {
    public List<ConfigureDevice> listdata;
    private static int sSelected = -1;
    /**
     * Used without a null check, so a listener must be set before rows are tapped.
     */
    private SingleClickListener sClickListener;

    public ConfigureDeviceListAdapter(List<ConfigureDevice> listdata) {
        this.listdata = listdata;
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.item_device_setup, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        final ConfigureDevice myListData = listdata.get(position);
        holder.title.setText(listdata.get(position).getDeviceName());
        // The icon is chosen from the device name by getIconResourceForDevice.
        holder.icon.setImageResource(getIconResourceForDevice(listdata.get(position).getDeviceName()));

        // A row is checked only when it is both selected and selectable; otherwise its flag is
        // cleared, so binding a row that cannot be selected also drops its selection.
        if (listdata.get(position).isSelected() && myListData.isSelectable()) {
            holder.radioButton.setChecked(true);
            listdata.get(position).setSelected(true);
        } else {
            holder.radioButton.setChecked(false);
            listdata.get(position).setSelected(false);
        }

        // The error text is always set, and its visibility is decided by the UI helpers below.
        holder.subTitle.setText(myListData.getErrorString());

        // One of these runs on every bind because a recycled holder keeps the look of the row it
        // showed before.
        if(!myListData.isSelectable()){
            holder.disableUI();

        }else{
            holder.enableUI();
        }

        // showErrorUi runs last, so it shows the subtitle again after enableUI hid it, and it also
        // enables and shows the radio button even on a row that disableUI has just greyed out.
        if(myListData.isShowError()){
            holder.showErrorUi();
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return listdata == null ? 0 : listdata.size();
    }

    public interface SingleClickListener {
        void onItemClickListener(int position, ConfigureDevice configureDevice);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView title, subTitle;
        RadioButton radioButton;

        public ViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.device_icon);
            this.title = (TextView) itemView.findViewById(com.facebook.R.id.title);
            this.subTitle = (TextView) itemView.findViewById(R.id.sub_title);
            this.radioButton = (RadioButton) itemView.findViewById(R.id.radiobutton);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // -1 means the holder has no adapter position, for example while it is being removed,
            // and then the tap is ignored.
            if (getAdapterPosition() != -1) {
                // Only the tapped row keeps its flag set. Rows are not redrawn here, so the radio
                // buttons update only after the owner calls selectedItem.
                for (int i = 0; i < listdata.size(); i++) {
                    if (i == getAdapterPosition())
                        listdata.get(i).setSelected(true);
                    else
                        listdata.get(i).setSelected(false);
                }
                sClickListener.onItemClickListener(getAdapterPosition(), listdata.get(getAdapterPosition()));

            }
        }

        /**
         * Greys the title and the subtitle, shows the subtitle with its error text, and hides and
         * disables the radio button.
         */
        public void disableUI() {
            title.setTextColor(ContextCompat.getColor(title.getContext(), R.color.grayout));
            if (subTitle != null) {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setTextColor(ContextCompat.getColor(subTitle.getContext(), R.color.grayout));
            }
            radioButton.setEnabled(false);
            radioButton.setVisibility(View.GONE);
        }

        /**
         * Gives a normal selectable row a black title, a hidden subtitle and a visible radio
         * button.
         */
        public void enableUI() {
            title.setTextColor(ContextCompat.getColor(title.getContext(), R.color.Black));
            if (subTitle != null) {
                subTitle.setVisibility(View.GONE);
                subTitle.setTextColor(ContextCompat.getColor(subTitle.getContext(), R.color.grayout));
            }

            subTitle.setVisibility(View.GONE);
            radioButton.setEnabled(true);
            radioButton.setVisibility(View.VISIBLE);
        }

        /**
         * Keeps the row selectable while showing the grey error subtitle.
         */
        public void showErrorUi() {
            title.setTextColor(ContextCompat.getColor(title.getContext(), R.color.Black));
            if (subTitle != null) {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setTextColor(ContextCompat.getColor(subTitle.getContext(), R.color.grayout));
            }
            radioButton.setEnabled(true);
            radioButton.setVisibility(View.VISIBLE);
        }
    }

    public void selectedItem() {
        notifyDataSetChanged();
    }
    public void setData(List<ConfigureDevice> listdata) {
        this.listdata = listdata;
        notifyDataSetChanged();
    }

    /**
     * There is no bounds check, so the position must be inside the list.
     */
    public ConfigureDevice getDataList(int position) {
        return listdata.get(position);
    }

    public void setOnItemClickListener(SingleClickListener clickListener) {
        this.sClickListener = clickListener;
    }

    /**
     * Checks lower-cased substrings in a fixed order and returns the first match, so "RGB Curtain"
     * gets the RGB icon. "Node" and "Heavy" match only as exact, case-sensitive names, and any
     * other name gets the bulb icon.
     */
    public static int getIconResourceForDevice(String name) {
        if(name.toLowerCase().contains("rgb"))
            return R.drawable.ic_rgb_black_shortcut;
        else if(name.toLowerCase().contains("cur") )
            return R.drawable.ic_air_conditioner_black_shortcut;
        else if(name.toLowerCase().contains("bas") )
            return R.drawable.ic_black_bulb_off_24dp;
        else if(name.toLowerCase().contains("pol") || name.equals("Node") || name.equals("Heavy"))
            return R.drawable.ic_air_conditioner_black_shortcut;
        else
            return R.drawable.ic_black_bulb_off_24dp;
}
}
