/*
 * Lists nodes in a RecyclerView, one row each, with an id, an optional type, and an optional
 * battery level with its last check time. onCreateViewHolder inflates adapter_node_detail using
 * the context given at construction. onBindViewHolder fills the row from the node at that position
 * and hides any field group whose value is the -1 marker. The item count follows the node list,
 * and a null list gives zero rows.
 */
package com.eldara.adapters_old;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldara.app.R;
import com.eldara.protocol_old.polar.Node;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;

public class NodeDetailAdapter extends RecyclerView.Adapter<NodeDetailAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Node> nodeArrayList;

    /**
     * The list is kept by reference, so later changes to it appear once the RecyclerView is
     * notified.
     */
    public NodeDetailAdapter(Context context, ArrayList<Node> nodes) {
        mContext= context;
        nodeArrayList = nodes;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each optional value has a title view that is hidden and shown together with it. nodeId
         * has no title, and its visibility is never changed here.
         */
        TextView nodeId, nodeType, nodeTypeTitle, battery, batteryTitle, lastCheckedBattery, lastCheckedBatteryTitle;
        View divider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nodeId = itemView.findViewById(R.id.tv_nodeId);
            nodeTypeTitle = itemView.findViewById(R.id.tv_nodeType_title);
            nodeType = itemView.findViewById(R.id.tv_nodeType);
            batteryTitle = itemView.findViewById(R.id.tv_battery_title);
            battery = itemView.findViewById(R.id.tv_battery);
            lastCheckedBatteryTitle = itemView.findViewById(R.id.tv_lastBattery_title);
            lastCheckedBattery = itemView.findViewById(R.id.tv_lastBattery);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    @NonNull
    @Override
    public NodeDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listView = LayoutInflater.from(mContext).inflate(R.layout.adapter_node_detail,parent,false);

        NodeDetailAdapter.ViewHolder nodeViewHolder = new NodeDetailAdapter.ViewHolder(listView);
        return nodeViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull NodeDetailAdapter.ViewHolder holder, int position) {
        // A null node skips binding and leaves the row's views as they were last bound.
        if(nodeArrayList.get(position)!=null) {
            holder.nodeId.setText(nodeArrayList.get(position).getNodeId());
            // A node type of -1 hides both its title and its value. Any other number, such as 3,
            // is shown as the text "3".
            if((nodeArrayList.get(position).getNodeType()== -1)){
                holder.nodeTypeTitle.setVisibility(View.GONE);
                holder.nodeType.setVisibility(View.GONE);
          } else {
                holder.nodeTypeTitle.setVisibility(View.VISIBLE);
                holder.nodeType.setVisibility(View.VISIBLE);
                holder.nodeType.setText(String.valueOf(nodeArrayList.get(position).getNodeType()));
            }

            // A battery of -1 hides the battery rows and the last-check rows together. Otherwise
            // the level is shown as a number, and the UTC check time is converted to a local time
            // string by Utils.
            if((nodeArrayList.get(position).getBattery() == -1)){
                holder.batteryTitle.setVisibility(View.GONE);
                holder.battery.setVisibility(View.GONE);
                holder.lastCheckedBatteryTitle.setVisibility(View.GONE);
                holder.lastCheckedBattery.setVisibility(View.GONE);
            } else {
                holder.batteryTitle.setVisibility(View.VISIBLE);
                holder.battery.setVisibility(View.VISIBLE);
                holder.battery.setText(String.valueOf(nodeArrayList.get(position).getBattery()));
                holder.lastCheckedBatteryTitle.setVisibility(View.VISIBLE);
                holder.lastCheckedBattery.setVisibility(View.VISIBLE);
                holder.lastCheckedBattery.setText(Utils.UTCToLocalTimeString(nodeArrayList.get(position).getLastCheckedBatteryLifeTimeUTC()));
            }

            // Only the last row drops its divider. Visibility is set both ways because holders are
            // recycled.
            if(position == nodeArrayList.size()-1){
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return (nodeArrayList == null) ? 0 : nodeArrayList.size();
    }
}
