/*
 * Shows a remote's channels as rows with a number and a name, and a long press on a row opens
 * FavoriteChannelActivity in edit mode for that channel. The device, node and remote ids given at
 * construction are sent along with the pressed channel. Rows come from setChannelList, which diffs
 * the new list against the current contents and dispatches the changes to this adapter.
 */
package com.eldara.adapters_old;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldara.activities_old.polar.FavoriteChannelActivity;
import com.eldara.app.R;
import com.eldara.protocol_old.polar.PolarRemoteChannel;
import com.eldara.utilities_old.ChannelsListAdapterDiffUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelsListAdapter extends RecyclerView.Adapter<ChannelsListAdapter.ChannelViewHolder> {

    List<PolarRemoteChannel> channels;

    String deviceId, nodeId, remoteId;

    public ChannelsListAdapter(String deviceId, String nodeId, String remoteId,  List<PolarRemoteChannel> channels) {
        this.deviceId = deviceId;
        this.nodeId = nodeId;
        this.remoteId = remoteId;
        // The adapter keeps its own list, and its contents arrive through setChannelList.
        this.channels = new ArrayList<>();
    }

    public void setChannelList(List<PolarRemoteChannel> channels) {
        // The diff has to be calculated before the old contents are cleared, because it compares
        // this.channels with the incoming list.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ChannelsListAdapterDiffUtils(this.channels, channels));

        // When the size changes, a full notifyDataSetChanged follows the finer updates dispatched
        // from the diff.
        boolean isSizeChanged = (channels.size() != this.channels.size());
        // The contents are copied into the adapter's own list, so later changes to the caller's
        // list are not seen here.
        this.channels.clear();
        this.channels.addAll(channels);
        result.dispatchUpdatesTo(this);
        if (isSizeChanged)
            notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.item_channel, parent, false);

        return new ChannelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        // A position outside the list leaves the row as it was.
        if (position < 0 || position >= channels.size())
            return;

        final PolarRemoteChannel channel = channels.get(position);
        holder.channelNum.setText(channel.getNumber());
        holder.channelName.setText(channel.getName());

        // The listener captures the channel bound at this time, and returning true consumes the
        // long press.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(v.getContext(), FavoriteChannelActivity.class);
                intent.putExtra("is edit type", true);
                intent.putExtra("channel", channel);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("nodeId", nodeId);
                intent.putExtra("remoteId", remoteId);
                v.getContext().startActivity(intent);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public PolarRemoteChannel getChannel(int position) {
        // -1 is RecyclerView's NO_POSITION; it and any index past the end return null.
        if (position == -1 || position >= channels.size())
            return null;
        return channels.get(position);
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {

       TextView channelNum, channelName;

        public ChannelViewHolder(View itemView) {
            super(itemView);

            channelNum = (TextView)itemView.findViewById(R.id.channel_num);
            channelName = (TextView)itemView.findViewById(R.id.channel_name);
       }
    }
}
