/*
 * Shows setup devices as rows with a name, a pending-count badge and a radio button, and keeps a
 * single selected row as an index in a static field. The constructor seeds that index from the
 * devices' selected flags. A tap stores the tapped position and reports it to the listener, and
 * selectedItem redraws the rows so binding can write the index back into every device's flag.
 */
package com.eldara.adapters_old;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldara.app.R;
import com.eldara.model.SetUpDevice;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ConfigDeviceAdapter extends RecyclerView.Adapter<ConfigDeviceAdapter.ViewHolder> {
    public List<SetUpDevice> listdata;
    /**
     * Static, so the selection is shared by all instances; each new adapter starts from the row
     * its list marks selected. -1 means nothing is selected.
     */
    private static int sSelected=-1;
    /**
     * Used without a null check, so setOnItemClickListener must be called before any
     * row is tapped.
     */
    private SingleClickListener sClickListener;

    public ConfigDeviceAdapter(List<SetUpDevice> listdata) {
        this.listdata = listdata;
        sSelected = -1;
        // If several devices are marked selected, the last one wins, because the loop keeps
        // overwriting sSelected.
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
        View listItem= layoutInflater.inflate(R.layout.item_device_config_setup, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        final SetUpDevice myListData = listdata.get(position);
        holder.title.setText(listdata.get(position).getDeviceName());

        // The badge is shown only for a positive count; zero or a negative count hides it.
        if(myListData.getPendingNumber()>0){
            holder.pendingNumber.setVisibility(View.VISIBLE);
            holder.pendingNumber.setText(String.valueOf(myListData.getPendingNumber()));
        }else {
            holder.pendingNumber.setVisibility(View.GONE);
        }

        // Binding writes the shared selection back into each device's flag, so the flags follow
        // sSelected as rows are drawn.
        if(position==sSelected) {
            holder.radioButton.setChecked(true);
            listdata.get(position).setSelected(true);
        }
        else {
            holder.radioButton.setChecked(false);
            listdata.get(position).setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public interface SingleClickListener{
        void onItemClickListener(int position,View view);
    }
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title,pendingNumber;
        RadioButton radioButton;

        public ViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(com.facebook.R.id.title);
            this.radioButton = (RadioButton) itemView.findViewById(R.id.radiobutton);
            this.pendingNumber = (TextView) itemView.findViewById(R.id.tv_pendingNumber);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the index is recorded here. The radio buttons change when the owner calls
            // selectedItem or refreshes the adapter some other way.
            sSelected = getAdapterPosition();

            sClickListener.onItemClickListener(getAdapterPosition(),v);
        }
    }
    /**
     * Redraws every row so the radio buttons and flags reflect sSelected.
     */
    public void selectedItem(){
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(SingleClickListener clickListener) {
        this.sClickListener = clickListener;
    }

    /**
     * sSelected is not recomputed for the new list, so the previous index stays selected.
     */
    public void setListData(List<SetUpDevice> listdata) {
        this.listdata = listdata;
        notifyDataSetChanged();
    }
}
