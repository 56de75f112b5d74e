/*
 * Feeds a RecyclerView with log rows, each showing a time, a text body and an icon chosen from an
 * integer code. Callers fill the shared logs list through addLogs, which appends, or setLogs,
 * which replaces. Both then call notifyDataSetChanged, so every row is redrawn. onCreateViewHolder
 * inflates log_layout and caches its three views in LogsViewHolder, and onBindViewHolder copies
 * the LogObject at a position into them.
 */
package com.eldara.adapters_old;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldara.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogsAdapter extends RecyclerView.Adapter<LogsAdapter.LogsViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until addLogs or setLogs is called.
     */
    List<LogObject> logs = new ArrayList<>();

    class LogsViewHolder extends RecyclerView.ViewHolder {
        TextView date, logs;
        ImageView img;

        public LogsViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.tv_date);
            logs = itemView.findViewById(R.id.tv_logs);
            img = itemView.findViewById(R.id.log_icon);
        }
    }

    /**
     * Appends in argument order. A null array is ignored, and a call with no arguments adds
     * nothing but still triggers a full redraw.
     */
    public void addLogs(LogObject... logs){
        if(this.logs == null || logs == null)
            return;

        this.logs.addAll(Arrays.asList(logs));
        notifyDataSetChanged();
    }

    public void setLogs(LogObject... logs){
        if(this.logs == null || logs == null)
            return;

        // Clearing first makes this a replace: setLogs(a, b) after three earlier entries leaves
        // exactly a and b.
        this.logs.clear();
        this.logs.addAll(Arrays.asList(logs));
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LogsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.log_layout, parent, false);
        LogsViewHolder logsViewHolder = new LogsViewHolder(view);
        return logsViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull LogsViewHolder holder, int position) {
        // Positions outside the list leave the holder's views unchanged instead of throwing.
        if(this.logs == null || position < 0 || position >= this.logs.size())
            return;

        LogObject log = this.logs.get(position);
        holder.date.setText(log.getTime());
        holder.logs.setText(log.getBody());
        // Code 1 shows the motion-sensed icon and code 2 the not-sensed icon. Codes 3 to 6 and any
        // other value, including 0 or negatives, get the notification icon.
        switch (log.getIcon()) {
            case 1: {
                holder.img.setImageResource(R.drawable.motion_sensed);
                break;
            }
            case 2: {
                holder.img.setImageResource(R.drawable.motion_not_sensed);
                break;
            }
            case 3: {
                holder.img.setImageResource(R.drawable.notification_vector);
                break;
            }
            case 4: {
                holder.img.setImageResource(R.drawable.notification_vector);
                break;
            }
            case 5: {
                holder.img.setImageResource(R.drawable.notification_vector);
                break;
            }
            case 6: {
                holder.img.setImageResource(R.drawable.notification_vector);
                break;
            }
            default:
                holder.img.setImageResource(R.drawable.notification_vector);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return logs != null ? logs.size() : 0;
    }


    /**
     * Plain holder for one row's values. The adapter reads it only through the getters, so a
     * setter changes what is shown only once that row is bound again.
     */
    public static class LogObject {
        String time;
        String body;
        int icon;

        public LogObject(String time, String body, int icon) {
            this.time = time;
            this.body = body;
            this.icon = icon;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }
    }
}
