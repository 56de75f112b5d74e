/*
 * Lists command entries, one text row each, with a close control on every row that removes that
 * entry. Entries arrive through addData or addArrayOfData, and both append and then refresh the
 * whole list. Channel entries get a "Channel : " prefix, and a non-channel entry with an empty
 * code is shown in red. getCommandsList hands out the same list object the adapter displays.
 */
package com.eldara.adapters_old;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldara.app.R;
import com.eldara.model.CommandsObject;

import java.util.ArrayList;

public class TvSTBCommandListAdapter extends RecyclerView.Adapter<TvSTBCommandListAdapter.ViewHolder> {
    private ArrayList<CommandsObject> commandsList = new ArrayList<>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tv_stb_command,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (commandsList.get(position) != null) {
            if (commandsList.get(position).isChannel)
                holder.commandName.setText("Channel : " + commandsList.get(position).name);
            else
                holder.commandName.setText(commandsList.get(position).name);
            // Red marks a non-channel command with no code; channels stay black even when their
            // code is empty, because the isChannel test short-circuits the check.
            if (!commandsList.get(position).isChannel && commandsList.get(position).code.isEmpty()) {
                holder.commandName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.red));
            } else {
                holder.commandName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.black));
            }
            // Hides the divider under the last row only: with four entries, only position 3 has
            // none.
            if ((commandsList.size() - 1) == position) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (commandsList != null)
            return commandsList.size();
        else
            return 0;
    }

    public void addArrayOfData(ArrayList<CommandsObject> arrayOfCommandObject) {
        this.commandsList.addAll(arrayOfCommandObject);
        notifyDataSetChanged();
    }

    public void addData(CommandsObject commandsObject) {
        this.commandsList.add(commandsObject);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so changes made through it appear only after the
     * adapter is notified.
     */
    public ArrayList<CommandsObject> getCommandsList() {
        return commandsList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView commandName;
        RelativeLayout close;
        View divider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            commandName = itemView.findViewById(R.id.tv_commandName);
            divider = itemView.findViewById(R.id.divider);
            close = itemView.findViewById(R.id.rl_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // -1 is RecyclerView.NO_POSITION, which the holder reports when it has no
                    // current row, and skipping it avoids a remove at an invalid index.
                    if (getAdapterPosition() != -1) {
                        commandsList.remove(getAdapterPosition());
                        // A full refresh rather than a single-item removal also rebinds the new
                        // last row, so its divider gets hidden.
                        notifyDataSetChanged();
                    }
                }
            });


        }
    }
}
