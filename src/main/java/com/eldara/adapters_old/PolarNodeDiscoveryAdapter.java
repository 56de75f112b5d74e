/*
 * Shows PolarNode entries as single-choice rows, each with its node id and a radio button. The
 * selected index is held in a static field. The constructor sets it from the list, a row click
 * sets it to that row's adapter position, and each bind checks the radio button and writes
 * isSelected back into the node. A click does not redraw rows by itself; the radio buttons change
 * only after selectedItem or setList calls notifyDataSetChanged.
 */
package com.eldara.adapters_old;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldara.app.R;
import com.eldara.model.PolarNode;
import com.eldara.protocol_old.common.Device;

import java.util.ArrayList;
import java.util.List;

public class PolarNodeDiscoveryAdapter extends RecyclerView.Adapter<PolarNodeDiscoveryAdapter.NodeDiscViewHolder> {
    private Context context;
    private Activity activity;

    private Device device;
    private ArrayList<String> listOfNodes;

    private String room;
    private List<PolarNode> polarNodeList;

    public PolarNodeDiscoveryAdapter(Activity activity,
                                     Device device, List<PolarNode> polarNodeList, String room) {
        this.context = activity;
        this.device = device;
        this.activity = activity;
        this.polarNodeList = polarNodeList;
        this.room = room;
        sSelected = -1;
        // If several nodes are marked selected, the last one wins. For example, marks at indexes 1
        // and 3 leave sSelected at 3.
        for (int i = 0; i < polarNodeList.size(); i++) {
            if (polarNodeList.get(i).isSelected()) {
                sSelected = i;
            }
        }
    }

    @Override
    public NodeDiscViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.item_node_polar_discovery, parent, false);
        return new NodeDiscViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NodeDiscViewHolder holder, int position) {
        final PolarNode polarNode = polarNodeList.get(position);
        holder.tvNodeName.setText(polarNode.getNodeId());

        // Binding writes the choice back into the model. After a full redraw, only the node at
        // sSelected is still marked selected.
        if (position == sSelected) {
            holder.radioButton.setChecked(true);
            polarNodeList.get(position).setSelected(true);
        } else {
            holder.radioButton.setChecked(false);
            polarNodeList.get(position).setSelected(false);
        }
    }

    /**
     * Redraws all rows so that a new sSelected appears. It is needed after a click for the radio
     * buttons to follow the selection.
     */
    public void selectedItem(){
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return polarNodeList.size();
    }

    /**
     * Must be set before any row is clicked, because onClick calls the listener with no null
     * check.
     */
    public void setOnItemClickListener(SingleClickListener clickListener) {
        this.sClickListener = clickListener;
    }

    @Override
    public int getItemViewType(final int position) {
        return super.getItemViewType(position);
    }

    class NodeDiscViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvNodeName;
        private RadioButton radioButton;

        public NodeDiscViewHolder(View view) {
            super(view);
            tvNodeName = view.findViewById(R.id.tv_node_name);
            radioButton = view.findViewById(R.id.radiobutton);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
            // removed or rebound. In that case the stored selection becomes -1.
            sSelected = getAdapterPosition();
            sClickListener.onItemClickListener(getAdapterPosition(), view);
        }
    }


    /**
     * Replaces the list without recomputing sSelected, so the old index carries over to the new
     * list.
     */
    public void setList(List<PolarNode> nodeList) {
        this.polarNodeList = nodeList;
        this.notifyDataSetChanged();
    }

    /**
     * Static, so the selection is shared by all instances; each new adapter starts from the node
     * its list marks selected. -1 means nothing is selected.
     */
    private static int sSelected = -1;
    private SingleClickListener sClickListener;

    public interface SingleClickListener {
        void onItemClickListener(int position, View v);
    }
}
