/*
 * Lists command names, each with a delete button that removes the name from both the ordered name
 * list and the map keyed by those names, then redraws the whole list. Both collections come from
 * the caller and are changed in place, so the caller sees each deletion.
 */
package com.eldara.adapters_old;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eldara.app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CommandListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    HashMap<String, String> namesOfCommands = new HashMap<>();
    ArrayList <String> names = new ArrayList<>();

    public CommandListAdapter(HashMap<String, String> namesOfCommands, ArrayList <String> names) {
        this.namesOfCommands = namesOfCommands;
        this.names = names;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.item_command_list, parent, false);

        return new CommandListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        CommandListViewHolder h = (CommandListViewHolder) holder;
        // Rows are drawn in the order of names.
        h.tvNameOfButton.setText(names.get(position));
        h.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map entry is removed first, while the name is still at that index, and only
                // then is the list element removed.
                namesOfCommands.remove(names.get(position));
                names.remove(position);
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count comes from the map, so names and the map must hold the same number of entries
        // for every row to have a name.
        return namesOfCommands.size();
    }


    class CommandListViewHolder extends RecyclerView.ViewHolder {

        TextView tvNameOfButton;
        ImageButton btnDelete;

        public CommandListViewHolder(View itemView) {
            super(itemView);
            tvNameOfButton = (TextView) itemView.findViewById(R.id.tv_name_of_button);
            btnDelete = (ImageButton) itemView.findViewById(R.id.btn_delete);
        }
    }
}
