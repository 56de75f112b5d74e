/*
 * Shows a list of devices as rows with an icon and a name, either as a checklist or as a
 * tap-to-pick list. In multiple-selection mode, each row's checkbox writes straight into the
 * isSelected flag of the DeviceList it was bound to, so the caller reads the selection back from
 * the list it passed in. In single-selection mode, the checkbox is hidden, and tapping a row sends
 * a one-element list holding that row's entry to the listener set through setOnDataChangeListener.
 * The icon and the displayed name come from the runtime class of each entry's internalDevice.
 */
package com.eldara.adapters_old.Scheduler;

import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldara.CustomInterface_old.OnDataChangeListener;
import com.eldara.app.R;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.curtain.EldaraCurtain;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.rgb.EldaraRGBController;

import java.util.ArrayList;

public class DevicesSelectionAdapter extends RecyclerView.Adapter<DevicesSelectionAdapter.ViewHolder> {

    /**
     * The caller's own list, assigned by the constructor; checkbox changes mutate its entries in
     * place.
     */
    ArrayList<DeviceList> devices;
    /**
     * Replaced on every bind by a listener tied to the row just bound, so it only ever refers to
     * the most recently bound entry.
     */
    public CheckBox.OnCheckedChangeListener listener;
    /**
     * Fixed for the adapter's life, and decides checkbox versus row-click behaviour for every row
     * alike.
     */
    boolean multipleSelection;

    public DevicesSelectionAdapter(ArrayList<DeviceList> devices, boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
        this.devices = devices;
    }

    /**
     * Called only from row clicks in single-selection mode, with a list containing exactly the
     * tapped entry.
     */
    private OnDataChangeListener<ArrayList<DeviceList>> selectedDevicesListener = null;

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        selectedDevicesListener = listener;
    }

    /**
     * One row's model: the class of internalDevice supplies the name and icon, and isSelected is
     * both the initial checkbox state and where the user's changes are written.
     */
    public static class DeviceList {
        public Device device;
        public Object internalDevice;
        public boolean isSelected;

        public DeviceList(Device device, Object internalDevice, boolean isSelected) {
            this.device = device;
            this.internalDevice = internalDevice;
            this.isSelected = isSelected;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.singledevicecheckbox, parent, false);
        ViewHolder view = new ViewHolder(v);
        return view;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final DeviceList device = devices.get(position);
        String deviceName;
        // Captures this position's entry, so checking the box updates that entry and no other.
        listener = new CheckBox.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                device.isSelected = isChecked;
            }
        };

        if (multipleSelection) {
            // A recycled holder still carries the listener of the entry it showed before;
            // detaching it first stops setChecked below from writing this entry's state into that
            // older entry.
            holder.deviceCheckbox.setOnCheckedChangeListener(null);
            if (device.isSelected) {
                holder.deviceCheckbox.setChecked(true);
            } else {
                holder.deviceCheckbox.setChecked(false);
            }
            holder.deviceCheckbox.setOnCheckedChangeListener(listener);
        } else {
            // In single-selection mode, rows are picked by tapping the whole row instead; see the
            // click listener below.
            holder.deviceCheckbox.setVisibility(View.GONE);

        }
        // The class checks run in this order, and the first class that matches decides the name
        // and the icon.
        if(device.internalDevice instanceof Switch){
            deviceName = ((Switch)device.internalDevice).name;
            // Extension types 2 and 5 each get their own icon; any other value falls back to the
            // bulb icon.
            if(((Switch)device.internalDevice).switchExtensionType == 2){
                setDrawable(holder, R.drawable.ic_fan_black_shortcut);
            }else if(((Switch)device.internalDevice).switchExtensionType == 5){
                setDrawable(holder, R.drawable.motionsensor);
            }else {
                setDrawable(holder, R.drawable.ic_bulb_on_24dp);
            }
        }else if(device.internalDevice instanceof PolarRemote){
            deviceName = ((PolarRemote)device.internalDevice).name;
            // Only these four remote types lead to a setDrawable call; a remote of any other type
            // keeps whatever background the image view already had.
            if(((PolarRemote)device.internalDevice).getRemoteType() == PolarRemote.RemoteType.Air_conditioner){
                setDrawable(holder, R.drawable.ic_air_conditioner_black_shortcut);
            }else if(((PolarRemote)device.internalDevice).getRemoteType() == PolarRemote.RemoteType.Television){
                setDrawable(holder, R.drawable.ic_tv_black_shortcut);
            }else if(((PolarRemote)device.internalDevice).getRemoteType() == PolarRemote.RemoteType.Set_top_box){
                setDrawable(holder, R.drawable.ic_setup_box_remote);
            }else if(((PolarRemote)device.internalDevice).getRemoteType() == PolarRemote.RemoteType.Others){
                setDrawable(holder, R.drawable.ic_set_top_box_remote_black_shortcut);
            }
        }else if(device.internalDevice instanceof EldaraCurtain){
            deviceName = ((EldaraCurtain)device.internalDevice).deviceName;
            setDrawable(holder, R.drawable.ic_curtain_black_shortcut);
        }else if(device.internalDevice instanceof EldaraRGBController){
            deviceName = ((EldaraRGBController)device.internalDevice).deviceName;
            setDrawable(holder, R.drawable.ic_rgb_black_shortcut);
        }else{
            deviceName = ((Switch)device.internalDevice).name;
            setDrawable(holder, R.drawable.ic_bulb_on_24dp);
        }

        holder.deviceName.setText(deviceName);

        if (!multipleSelection) {
            // A new listener is set on each bind, so a click reports the entry this recycled row
            // currently shows.
            holder.r_layout_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<DevicesSelectionAdapter.DeviceList> devices = new ArrayList<>();
                    devices.add(device);
                    selectedDevicesListener.onDataChange(devices);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView deviceName;
        CheckBox deviceCheckbox;
        View mView;
        LinearLayout r_layout_details;
        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            // The views are looked up once per holder and reused across binds.
            img = (ImageView)itemView.findViewById(R.id.img);
            deviceName = (TextView)itemView.findViewById(R.id.deviceName);
            deviceCheckbox = (CheckBox)itemView.findViewById(R.id.deviceCheckbox);
            r_layout_details = (LinearLayout)itemView.findViewById(R.id.singleDevice);
        }
    }

    /**
     * Sets the icon as the view's background rather than its image content; setBackground exists
     * from Jelly Bean on, and older versions use setBackgroundDrawable.
     */
    public void setDrawable(ViewHolder holder, @DrawableRes int id) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.img.setBackground(ContextCompat.getDrawable(holder.img.getContext(), id));
        } else {
            holder.img.setBackgroundDrawable(ContextCompat.getDrawable(holder.img.getContext(), id));
        }
    }
}
