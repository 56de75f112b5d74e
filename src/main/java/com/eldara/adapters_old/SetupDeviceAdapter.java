/*
 * Shows a single-choice list of device setup options, each with a name, an icon picked from that
 * name, and a radio button. The constructor seeds the selected index from the list, taking the
 * last item whose isSelected is true. A click stores the clicked position and forwards it to the
 * listener given to setOnItemClickListener. Binding then writes each row's checked state back into
 * its model, so the models match the radio buttons once selectedItem() has redrawn the rows.
 */
package com.eldara.adapters_old;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldara.app.R;
import com.eldara.model.SetUpDevice;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SetupDeviceAdapter extends RecyclerView.Adapter<SetupDeviceAdapter.ViewHolder> {

    public List<SetUpDevice> listdata;
    /**
     * Index of the checked row, with -1 for none. Because it is static, every instance of this
     * adapter shares it; each new adapter starts from the row its list marks selected.
     */
    private static int sSelected = -1;// define an static integer with the value of -1;
    /**
     * Must be set with setOnItemClickListener before any row is clicked, because onClick calls it
     * directly.
     */
    private SingleClickListener sClickListener;

    public SetupDeviceAdapter(List<SetUpDevice> listdata) {
        this.listdata = listdata;
        // Reset first so that a list with nothing selected gives -1 instead of keeping another
        // adapter's choice; if several items are selected, the later index overwrites the earlier
        // one.
        sSelected = -1;
        for (int i = 0; i < listdata.size(); i++) {
            if (listdata.get(i).isSelected()) {
                sSelected = i;
            }
        }
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.item_device_setup, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }
  @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        SetUpDevice myListData = listdata.get(position);
        holder.title.setText(myListData.getDeviceName());
        holder.icon.setImageResource(getIconResourceForDevice(holder.icon.getContext(), myListData.getDeviceName()));
        // Binding also rewrites the model's selected flag, so among bound rows only the one at
        // sSelected stays marked true.
        if(position==sSelected){
            holder.radioButton.setChecked(true); //select your checkbox here

            listdata.get(position).setSelected(true);
        }else{
            holder.radioButton.setChecked(false);
            listdata.get(position).setSelected(false);
        }
    }


    @Override
    public int getItemCount() {
        return listdata.size();
    }

    /**
     * A click changes only sSelected; the radio buttons update when this method is called and the
     * rows rebind.
     */
    public void selectedItem(){
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView title;
        RadioButton radioButton;
        TextView subTitle;




        public ViewHolder(View itemView) {
            super(itemView);
            icon =  itemView.findViewById(R.id.device_icon);
            title =    itemView.findViewById(R.id.title);
            radioButton = itemView.findViewById(R.id.radiobutton);
            subTitle =    itemView.findViewById(R.id.sub_title);
            // The layout may have no sub_title view, so it is hidden only when found.
            if (subTitle!=null){
                subTitle.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {

            sSelected= getAdapterPosition(); // change the sSelected value to position of item which user has clicked on

            // The listener belongs to this adapter instance and is set by setOnItemClickListener.
            sClickListener.onItemClickListener(getAdapterPosition(),view);

        }

    }
    /**
     * Compares the name with localized config strings and falls back to the bulb icon for any
     * other name; polar, node and heavy all share the air conditioner icon.
     */
    public int getIconResourceForDevice(Context context, String deviceType) {
        if(deviceType.equals(context.getString(R.string.device_config_rgb)))
            return R.drawable.ic_rgb_black_shortcut;
        else if(deviceType.equals(context.getString(R.string.device_config_curtain)))
            return R.drawable.ic_curtain_black_shortcut;
        else if(deviceType.equals(context.getString(R.string.device_config_basic)))
            return R.drawable.ic_black_bulb_off_24dp;
        else if(deviceType.equals(context.getString(R.string.device_config_polar)))
            return R.drawable.ic_air_conditioner_black_shortcut;
        else if(deviceType.equals(context.getString(R.string.device_config_node)))
            return R.drawable.ic_air_conditioner_black_shortcut;
        else if(deviceType.equals(context.getString(R.string.device_config_heavy)))
            return R.drawable.ic_air_conditioner_black_shortcut;
        else
            return R.drawable.ic_black_bulb_off_24dp;
    }

    public void setOnItemClickListener(SingleClickListener clickListener) {
        sClickListener = clickListener;
    }

    public interface SingleClickListener {
        void onItemClickListener(int position, View v);
    }



}
