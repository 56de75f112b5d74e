/*
 * Lists remote types as rows of an icon and a name, each taken from a RemoteTypeDataholder.
 */
package com.eldara.adapters_old;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldara.app.R;
import com.eldara.protocol_old.polar.PolarRemote;

import java.util.List;

public class RemoteLearnerRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<RemoteTypeDataholder> deviceNames;

    /**
     * Accepts a raw List. Its items must be RemoteTypeDataholder objects, or the field reads in
     * onBindViewHolder throw a ClassCastException.
     */
    public RemoteLearnerRVAdapter(List deviceNames) {
        this.deviceNames = deviceNames;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.item_remote_learner_device_list, parent, false);
        return new RemoteLearnerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only creates RemoteLearnerViewHolder
        // instances.
        RemoteLearnerViewHolder remoteLearnerViewHolder = ((RemoteLearnerViewHolder) holder);
        remoteLearnerViewHolder.tvRemoteName.setText(deviceNames.get(position).name);
        remoteLearnerViewHolder.imageView.setImageResource(deviceNames.get(position).iconResourceId);
    }

    @Override
    public int getItemCount() {
        return deviceNames.size();
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setList(List<RemoteTypeDataholder> deviceNames){
        this.deviceNames = deviceNames;
        this.notifyDataSetChanged();
    }

    /**
     * Plain data for one row. iconResourceId is passed to setImageResource, so it must be a
     * drawable resource id; deviceType is not read by this adapter.
     */
    public static class RemoteTypeDataholder {
        public int iconResourceId;
        public String name;
        public PolarRemote.RemoteType deviceType;
    }


    class RemoteLearnerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tvRemoteName;

        public RemoteLearnerViewHolder(View view) {
            super(view);
            tvRemoteName = view.findViewById(R.id.tv_remote_name);
            imageView = view.findViewById(R.id.imageView);
        }
    }
}
