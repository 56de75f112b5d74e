/*
 * Turns each JSON changelog entry into one row: a coloured status circle and a styled sentence of
 * the form "<status> at <time> by <user> via <source> on <date>". The status comes from a power
 * level embedded in the device_action string: 0 is OFF and 60 is ON. Other levels are shown as a
 * red-to-green brightness blend when the launching intent marks the device dimmable, and as ON
 * otherwise. Time and date come from create_time converted from UTC to the device's zone, and user
 * and source come from the JSON stored inside metadata. A value that cannot be read becomes "...",
 * and a missing or unusable device_action turns the row into a placeholder.
 */
package com.eldara.adapters_old;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldara.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangelogsRecyclerViewAdapter extends RecyclerView.Adapter<ChangelogsRecyclerViewAdapter.ViewHolder> {

    /**
     * Each element is the JSON object for one row; getItemCount reports the array length and
     * onBindViewHolder reads the element at the row position.
     */
    private final JSONArray mValues;
    private final int port;
    /**
     * Read once from the launching activity's intent, defaulting to false; it decides whether a
     * level other than 0 or 60 is drawn as a brightness blend or as plain ON.
     */
    private final boolean is_dimmable;
    private  final  Activity activity;
    /**
     * Reassigned and tinted on each dimmable bind before being set on that row's image.
     */
    Drawable drawable = null;


    public ChangelogsRecyclerViewAdapter(JSONArray changelogs, int port, Activity mactivity) {
        mValues = changelogs;
        this.port = port;
        this.is_dimmable = mactivity.getIntent().getBooleanExtra("is_dimmable", false);
        this.activity = mactivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.changelog_fragment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            holder.mItem = (JSONObject) mValues.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        SpannableStringBuilder content = new SpannableStringBuilder();
        String power;
        try{


            String device_action = holder.mItem.getString("device_action");
            // The level is the text between "state:" and the next comma; in "x,state:30,y" it is
            // "30". A result of -1 (absent) or 0 (at the very start) takes the placeholder path
            // and returns before any sentence is built.
            int first_index = device_action.indexOf("state:");
            if(first_index<=0) {
                holder.mIdView.setText("No activity detected on this port ");
                holder.mchagelog_img.setImageDrawable(null);
                return;
            }else{
                // Skips the six characters of "state:" so the substring starts at the value
                // itself.
                first_index = first_index + 6;
                int last_index = device_action.indexOf(",", first_index);

                power = device_action.substring(first_index, last_index);

                // The level is compared as text, so only the exact strings "0" and "60" take these
                // two branches.
                if(power.equals("0")) {

                    holder.mchagelog_img.setImageResource(R.drawable.circle_red_24dp);
                    SpannableString turned_off = new SpannableString("Turned OFF ");
                    turned_off.setSpan(new ForegroundColorSpan(Color.RED), 0, turned_off.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    turned_off.setSpan(new StyleSpan(Typeface.BOLD), 0, turned_off.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.append(turned_off);


                }
                else if(power.equals("60")) {
                    holder.mchagelog_img.setImageResource(R.drawable.circle_green_24dp);
                    SpannableString turned_on = new SpannableString("Turned ON ");
                    turned_on.setSpan(new ForegroundColorSpan(Color.GREEN), 0, turned_on.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    turned_on.setSpan(new StyleSpan(Typeface.BOLD), 0, turned_on.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.append(turned_on);

                }
                else {
                    // Dimmable devices get a tinted circle and a percentage label for the
                    // intermediate level.
                    if(is_dimmable) {
                        int val = Integer.parseInt(power);
                        // Context.getDrawable exists only from API 21, so older versions use the
                        // Resources method.
                        if (Build.VERSION.SDK_INT >= 21) {
                            drawable = activity.getApplicationContext().getDrawable(R.drawable.circle_red_24dp);

                        } else {
                            drawable = activity.getResources().getDrawable(R.drawable.circle_red_24dp);
                        }
                        // Blend from red (0) to green (60) by brightness level
                        int red = (255 * (60 - val)) / 60;
                        // For val 30 both channels come out as 127 (255 * 30 / 60 = 127.5,
                        // truncated), a dark yellow; the same colour tints the circle and the
                        // label.
                        int green = (255 * val) / 60;
                        // SRC_IN keeps the circle's shape and replaces its colour with the blend.
                        drawable.setColorFilter(Color.rgb(red, green, 0), PorterDuff.Mode.SRC_IN);
                        holder.mchagelog_img.setImageDrawable(drawable);
                        SpannableString turned_on = null;
                        // Scale the 0-60 level to a percentage
                        int val_in_persent = (int) (val * 1.667);
                        // For val 60 this is (int) 100.02 = 100, and for val 30 it is (int) 50.01
                        // = 50.
                        turned_on = new SpannableString("Adjusted Brightness(" + val_in_persent + "%) ");
                        turned_on.setSpan(new ForegroundColorSpan(Color.rgb(red, green, 0)), 0, turned_on.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        turned_on.setSpan(new StyleSpan(Typeface.BOLD), 0, turned_on.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        content.append(turned_on);
                    }else{

                        // Without dimming, any level other than 0 and 60 reads the same as fully
                        // ON.
                        holder.mchagelog_img.setImageResource(R.drawable.circle_green_24dp);
                        SpannableString turned_on = new SpannableString("Turned ON ");
                        turned_on.setSpan(new ForegroundColorSpan(Color.GREEN), 0, turned_on.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        turned_on.setSpan(new StyleSpan(Typeface.BOLD), 0, turned_on.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        content.append(turned_on);

                    }

                }


            }

        }catch (JSONException e) {
            e.printStackTrace();
            // If device_action is missing, the row shows the placeholder and the rest of the
            // sentence is skipped.
            holder.mIdView.setText("No activity detected on this port ");
            holder.mchagelog_img.setImageDrawable(null);
            return;
        }

        SpannableString at = new SpannableString("at ");
        at.setSpan(new ForegroundColorSpan(Color.GRAY), 0, at.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        at.setSpan(new StyleSpan(Typeface.NORMAL), 0, at.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(at);

        String time = "...";
        // The date slot holds a placeholder until create_time is parsed and formatted.
        String date = "...";

        try{
            // create_time is parsed as UTC in a pattern with milliseconds and a literal Z. If the
            // key is absent, the JSONException is caught, and if the text does not parse, sDate
            // stays null; in both cases time and date keep "...".
            String date_Time = holder.mItem.get("create_time").toString();
            SimpleDateFormat gm_timef = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            gm_timef.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date sDate = null;
            try {
                sDate = gm_timef.parse(date_Time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (sDate != null) {
            // Formatting with the same pattern in the default zone gives local wall-clock text in
            // which characters 11-12 are the hour and 14-15 are the minutes.
            gm_timef.setTimeZone(TimeZone.getDefault());
            String s = gm_timef.format(sDate);
            // Produces the day of month, a comma, then the short month name, in the default zone.
            SimpleDateFormat local_timef = new SimpleDateFormat("dd','MMM");
            date = local_timef.format(sDate);
            int hours = Integer.parseInt(s.substring(11,13));
            int mins  = Integer.parseInt(s.substring(14,16));
            // 12-hour display. For example, hours 22 and mins 5 give "10:05 pm", and the 12 o'clock
            // hours read 12 ("12:30 pm", "12:30 am").
            int hours12 = hours % 12 == 0 ? 12 : hours % 12;
            time = hours12 +":"+String.format("%02d", mins)+(hours < 12 ? " am" : " pm");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        SpannableString time_sp = new SpannableString(time);
        time_sp.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, time_sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        time_sp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, time_sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(time_sp);


        // The grey separators use NORMAL style so they stand apart from the bold italic values
        // around them.
        SpannableString by = new SpannableString(" by ");
        by.setSpan(new ForegroundColorSpan(Color.GRAY), 0, by.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        by.setSpan(new StyleSpan(Typeface.NORMAL), 0, by.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(by);

        String user = "...";

        JSONObject metadata_data = new JSONObject();
        try {
            // metadata holds JSON as a string and is parsed here. If it is missing or malformed,
            // metadata_data stays an empty object, so both Name and SOURCE fall back to "...".
            metadata_data = new JSONObject(holder.mItem.getString("metadata"));
            user = metadata_data.getString("Name");
            Log.d("NAME_", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SpannableString user_sp = new SpannableString(user);
        user_sp.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, user_sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        user_sp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, user_sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(user_sp);


        SpannableString via = new SpannableString(" via ");
        via.setSpan(new ForegroundColorSpan(Color.GRAY), 0, via.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        via.setSpan(new StyleSpan(Typeface.NORMAL), 0, via.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(via);

        String source = "...";
        try {
            source = metadata_data.getString("SOURCE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SpannableString source_sp = new SpannableString(source);
        source_sp.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, source_sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        source_sp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, source_sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(source_sp);

        SpannableString on = new SpannableString(" on ");
        on.setSpan(new ForegroundColorSpan(Color.GRAY), 0, on.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        on.setSpan(new StyleSpan(Typeface.NORMAL), 0, on.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(on);


        SpannableString date_sp = new SpannableString(date);
        date_sp.setSpan(new ForegroundColorSpan(Color.GRAY), 0, date_sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        date_sp.setSpan(new StyleSpan(Typeface.NORMAL), 0, date_sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(date_sp);

        // Setting the whole sentence at once replaces any text left by an earlier bind of this
        // recycled holder.
        holder.mIdView.setText(content);


        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.length();
    }

    /**
     * Caches the row's views; mItem is reassigned on every bind to the JSON object being shown.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mContentView;

        public JSONObject mItem;
        public ImageView mchagelog_img;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.changelog);
            mContentView = (TextView) view.findViewById(R.id.content);
            mchagelog_img = (ImageView) view.findViewById(R.id.changelog_circle);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
