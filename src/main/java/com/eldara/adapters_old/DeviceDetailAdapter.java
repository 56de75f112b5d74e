/*
 * Binds one card per device in the list it is given, reading each device's fields straight into
 * labelled text rows. Devices that are EldaraPolar instances also get a nested list of their
 * nodes, built with NodeDetailAdapter. The adapter keeps the caller's list reference, so
 * setDeviceArrayList is the way to show a new list.
 */
package com.eldara.adapters_old;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldara.app.R;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;

import java.util.ArrayList;

/**
 * Shows per-device details: name, id, type, firmware, connection state and Wi-Fi SSID/RSSI, and
 * an IR blaster's nodes.
 */
public class DeviceDetailAdapter extends RecyclerView.Adapter<DeviceDetailAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Device> deviceArrayList;

    public DeviceDetailAdapter(Context context, ArrayList<Device> devices) {
        mContext = context;
        deviceArrayList = devices;
    }

    /**
     * Replaces the list reference rather than copying it, and redraws every row because no
     * per-item change is known.
     */
    public void setDeviceArrayList(ArrayList<Device> devices) {
        deviceArrayList = devices;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, id, type, firmware, state, ssid, rssi;
        RecyclerView nodes;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_device_name);
            id = itemView.findViewById(R.id.tv_device_id);
            type = itemView.findViewById(R.id.tv_device_type);
            firmware = itemView.findViewById(R.id.tv_device_firmware);
            state = itemView.findViewById(R.id.tv_device_state);
            ssid = itemView.findViewById(R.id.tv_device_ssid);
            rssi = itemView.findViewById(R.id.tv_device_rssi);
            nodes = itemView.findViewById(R.id.rv_nodes);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.device_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Device device = deviceArrayList.get(position);
        holder.name.setText("Name: " + device.deviceName);
        holder.id.setText("Id: " + device.getId());
        // The type row shows the Java class name of the device object, for example EldaraPolar.
        holder.type.setText("Type: " + device.getClass().getSimpleName());
        holder.firmware.setText("Firmware: " + device.firmwareVersion);
        holder.state.setText("Connection: " + device.getConnectionState());
        holder.ssid.setText("Wi-Fi SSID: " + device.wifi_ssid);
        holder.rssi.setText("RSSI: " + device.rssi);
        // An IR blaster's nodes are listed under it, one NodeDetailAdapter row each.
        holder.nodes.setVisibility(device instanceof EldaraPolar ? View.VISIBLE : View.GONE);
        if (device instanceof EldaraPolar) {
            // A fresh layout manager and adapter are made on each bind, so the nested list always
            // shows the nodes of the device now bound.
            holder.nodes.setLayoutManager(new LinearLayoutManager(mContext));
            holder.nodes.setAdapter(new NodeDetailAdapter(mContext, ((EldaraPolar) device).nodes));
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return (deviceArrayList == null) ? 0 : deviceArrayList.size();
    }
}
