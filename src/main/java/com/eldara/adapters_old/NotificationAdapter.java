/*
 * Fills a ListView with notification rows from a list of NotificationObject, reusing row views
 * through a ViewHolder stored as the row's tag. Each row gets a priority color, an icon, text and
 * a formatted time.
 */
package com.eldara.adapters_old;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldara.app.R;
import com.eldara.protocol_old.NotificationObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {
    static final String TAG = "NotificationAdapter";
    Context context;
    int layoutResourceId;
    /**
     * Backs getCount. getItem returns null and getItemId returns 0 for every position, so rows
     * come only through getView.
     */
    ArrayList<NotificationObject> passToNotif;

    public NotificationAdapter(Context context, int layoutResourceId, ArrayList<NotificationObject> passToNotif) {
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.passToNotif = passToNotif;
    }

    @Override
    public int getCount() {
        return passToNotif.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View row = convertView;
        if (row == null) {
            // The context must be an Activity, because its layout inflater is reached through this
            // cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.notif_priority = row.findViewById(R.id.notif_priority);
            holder.notif_icon = row.findViewById(R.id.notif_icon);
            holder.notif_text = row.findViewById(R.id.notif_text);
            holder.notif_date = row.findViewById(R.id.notif_date);
            // Tagging the holder lets a recycled convertView skip the findViewById lookups on
            // later calls.
            row.setTag(holder);
        } else {
            holder = (ViewHolder)row.getTag();
        }
        // Priority 0 gets the first color; any other priority value gets the second.
        if (passToNotif.get(position).priority == 0)
            holder.notif_priority.setBackgroundColor(Color.parseColor("#00cccc"));
        else
            holder.notif_priority.setBackgroundColor(Color.parseColor("#aaaaaf"));

        holder.notif_icon.setImageDrawable(passToNotif.get(position).icon);
        holder.notif_text.setText(passToNotif.get(position).text);
        // The time shown is the current system time at the moment the row is bound.
        Long tsLong = System.currentTimeMillis();
        String dateval ="";
        final String ISO_FORMAT = "MMM MM dd, yyyy h:mm a";
        // A new SimpleDateFormat with the default locale is built on each call. The pattern prints
        // the short month name, the month number, the day, the year and 12-hour time with an AM/PM
        // marker.
        SimpleDateFormat dateFormat = new SimpleDateFormat(ISO_FORMAT);
        dateval = dateFormat.format(tsLong);
        holder.notif_date.setText(dateval);
        return row;
    }

    static class ViewHolder {
        TextView notif_text;
        TextView notif_date;
        ImageView notif_priority;
        ImageView notif_icon;
    }
}
