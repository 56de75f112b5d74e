/*
 * Shows routine steps as rows and teaches each row with a chained tooltip tour. A row's timeline
 * button reveals its choices: the two time buttons on the first row, and the two delay icons on
 * any other row. Tapping either first-row time button calls notifyDatasetChanged(1), which sets
 * displayPosition and rebinds every row, so row 1 plays its tour on its next bind. The first delay
 * icon opens RoutineEventDelayDialog. That dialog stores a delay in seconds on the row's holder
 * and then opens SelectDevicesForRoutinesActivity with the room.
 */
package com.eldara.adapters_old;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.eldara.activities_old.room.SelectDevicesForRoutinesActivity;
import com.eldara.app.R;
import com.eldara.protocol_old.room.Room;

import java.util.ArrayList;

import org.json.JSONObject;

import tourguide.tourguide.ChainTourGuide;
import tourguide.tourguide.Overlay;
import tourguide.tourguide.Sequence;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Keeps the step list by reference and reads it only for the row count, so a row's look comes from
 * the layout and the visibility rules in onBindViewHolder, not from its JSON object.
 */
public class AddRoutineStepsAdapter extends RecyclerView.Adapter<AddRoutineStepsAdapter.ViewHolder> {

    /**
     * Used as the context for the tours and the delay dialog, and to start the device selection
     * screen.
     */
    private final Activity activity;
    /**
     * Passed on unchanged as an intent extra when the delay dialog saves.
     */
    Room room;
    private final ArrayList<JSONObject> mValues;
    int displayPosition=-1;
    Drawable drawable=null;
    /**
     * Holds the most recently started tour; each tour that plays replaces it.
     */
    TourGuide mTourGuideHandler1;
    private RoutineStepAddedListener routineStepAddedListener;

    /**
     * The list is kept, not copied, so changes to it appear after the next notify call.
     */
    public AddRoutineStepsAdapter(ArrayList<JSONObject> items, Activity activity,Room room,
                                  RoutineStepAddedListener listener) {
        mValues = items;
        this.activity = activity;
        routineStepAddedListener = listener;
        this.room=room;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.routine_step_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Rows after the first start with their label, both time buttons and both delay icons
        // hidden. The timeline button reveals them. The first row gets its label back and no
        // delay icons, as a holder may come from a later row.
        if(position!=0){
            holder.steptext.setVisibility(View.INVISIBLE);
            holder.quick_start.setVisibility(View.GONE);
            holder.add_time.setVisibility(View.INVISIBLE);
            holder.image1.setVisibility(View.INVISIBLE);
            holder.image2.setVisibility(View.INVISIBLE);
    } else {
            holder.steptext.setVisibility(View.VISIBLE);
            holder.image1.setVisibility(View.GONE);
            holder.image2.setVisibility(View.GONE);
        }
        // displayPosition starts at -1, so no tour plays until notifyDatasetChanged sets it. After
        // either first-row choice it is 1; the row that plays the tour sets it back to -1, so a
        // later bind of that row plays none.
        if(position == displayPosition) {
            displayPosition = -1;
            if(position==0)
            {

                // One overlay is shared by all three tooltips of this tour; the colour string
                // carries an alpha byte before the RGB, so the backdrop is mostly opaque.
                Overlay overlay = new Overlay()
                        .setBackgroundColor(Color.parseColor("#EE2c3e50"));
                // playLater binds a tooltip to its view without showing it; the sequence below
                // shows the three in order.
                ChainTourGuide t1 = ChainTourGuide.init(activity)
                        .setToolTip(new ToolTip()
                                .setTitle("")
                                .setDescription("Set type of routine")
                                .setGravity(Gravity.BOTTOM))
                        .setOverlay(overlay)
                        .playLater(holder.timeline_button);



                ChainTourGuide t2 = ChainTourGuide.init(activity)
                        .setToolTip(new ToolTip()
                                .setTitle("")
                                .setDescription("Either set the routine for a fixed time")
                                .setGravity(Gravity.BOTTOM))
                        .setOverlay(overlay)
                        .playLater(holder.quick_start);

                ChainTourGuide t3 = ChainTourGuide.init(activity)
                        .setToolTip(new ToolTip()
                                .setTitle("")
                                .setDescription("Or set it as a quick routine")
                                .setGravity(Gravity.BOTTOM))
                        .setOverlay(overlay)
                        .playLater(holder.add_time);



                // With ContinueMethod.Overlay, tapping the overlay moves the sequence to the next
                // tooltip.
                Sequence sequence = new Sequence.SequenceBuilder()
                        .add(t1, t2, t3)
                        .setDefaultOverlay(new Overlay())
                        .setDefaultPointer(null)
                        .setContinueMethod(Sequence.ContinueMethod.Overlay)
                        .build();

                // Starts the chain at once, while the row being bound is on screen.
                mTourGuideHandler1= ChainTourGuide.init(activity).playInSequence(sequence);
            }
            else{
                // For a later row, the delay icons are shown before the tour starts so that its
                // second and third tooltips have visible targets.
                holder.quick_start.setVisibility(View.GONE);
                holder.image1.setVisibility(View.VISIBLE);
                holder.image2.setVisibility(View.VISIBLE);
                holder.add_time.setVisibility(View.INVISIBLE);
                Overlay overlay = new Overlay()
                        .setBackgroundColor(Color.parseColor("#EE2c3e50"));
                ChainTourGuide t1 = ChainTourGuide.init(activity)
                        .setToolTip(new ToolTip()
                                .setTitle("")
                                .setDescription("Set time for routine")
                                .setGravity(Gravity.BOTTOM))
                        .setOverlay(overlay)
                        .playLater(holder.timeline_button);



                ChainTourGuide t2 = ChainTourGuide.init(activity)
                        .setToolTip(new ToolTip()
                                .setTitle("")
                                .setDescription("Set time delay for next action")
                                .setGravity(Gravity.BOTTOM))
                        .setOverlay(overlay)
                        .playLater(holder.image1);

                ChainTourGuide t3 = ChainTourGuide.init(activity)
                        .setToolTip(new ToolTip()
                                .setTitle("")
                                .setDescription("Or set fixed time for next aciton")
                                .setGravity(Gravity.BOTTOM))
                        .setOverlay(overlay)
                        .playLater(holder.image2);



                Sequence sequence = new Sequence.SequenceBuilder()
                        .add(t1, t2, t3)
                        .setDefaultOverlay(new Overlay())
                        .setDefaultPointer(null)
                        .setContinueMethod(Sequence.ContinueMethod.Overlay)
                        .build();

                mTourGuideHandler1= ChainTourGuide.init(activity).playInSequence(sequence);
            }
        }

        // Listeners are set again on every bind, so each one captures the position of the current
        // bind rather than the position of the holder's earlier row.
        holder.timeline_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(position==0){
                    holder.add_time.setVisibility(View.VISIBLE);
                    holder.quick_start.setVisibility(View.VISIBLE);
                }
                else{
                    holder.image1.setVisibility(View.VISIBLE);
                    holder.image2.setVisibility(View.VISIBLE);
                }
            }
        });

        // Both first-row buttons do the same thing: they start the tour for row 1 by marking it
        // and rebinding every row.
        holder.add_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDatasetChanged(1);
            }
        });
        holder.quick_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDatasetChanged(1);
            }
        });
        // The bound holder goes to the dialog so its save step can read this row's timeText and
        // store the chosen delay on this row.
        holder.image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoutineEventDelayDialog rc = new RoutineEventDelayDialog(activity,position,holder);
                rc.show();
            }
        });

    }
    /**
     * Non-static inner class, so it can reach the adapter's activity and room when it starts the
     * next screen.
     */
    public class RoutineEventDelayDialog extends Dialog implements
            android.view.View.OnClickListener {

        public Context c;
        public Button save;
        public int position;
        RadioGroup radioGroup;
        ViewHolder viewHolder;
        /**
         * The dialog only works on the holder it gets here; which row it changes depends only on
         * that holder.
         */
        public RoutineEventDelayDialog(Context context,int position,ViewHolder holder) {
            super(context);
            this.c = context;
            this.viewHolder= holder;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before setContentView, since Android accepts window features only before
            // content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.add_eventdelay_dialog);
            save = (Button) findViewById(R.id.save);
            save.setOnClickListener(this);
            // Looked up once here and read again on every save tap.
            radioGroup = (RadioGroup) findViewById(R.id.radio_group);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.save:
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    View radioButton = radioGroup.findViewById(selectedId);
                    // Position of the checked button among the group's children. 0 saves no delay.
                    // 3 reads the custom value from the row's timeText; an empty or non-numeric
                    // field keeps the dialog open with a message. Any other index reads seconds
                    // from the button label.
                    int idx = radioGroup.indexOfChild(radioButton);

                    int seconds = 0;
                    if (idx == 3) {
                        // Custom delay entered in the step's text field
                      try {
                          seconds = Integer.parseInt(viewHolder.timeText.getText().toString());
                      } catch (NumberFormatException e) {
                          Toast.makeText(c, "Enter the delay in seconds in the step first", Toast.LENGTH_SHORT).show();
                          return;
                      }
                    } else if(idx!=0){
                        // A label such as "30 sec" gives 30. The first two characters of the label
                        // must be digits.
                        String value = ((RadioButton) radioGroup.getChildAt(idx)).getText().toString();
                        seconds = Integer.parseInt(value.substring(0,2));

                    }

                    // The holder stores the delay before the next screen opens, so the value
                    // remains on the row after this dialog closes.
                    viewHolder.setTime(seconds);
                    // The room goes under a key taken from a string resource, so the receiving
                    // activity must read it with that same key.
                    Intent intent = new Intent(activity, SelectDevicesForRoutinesActivity.class);
                    intent.putExtra(activity.getString(R.string.string_room_object), room);
                    activity.startActivity(intent);
                    // Reached only after a delay was parsed, so a failed custom entry leaves the
                    // dialog open.
                    dismiss();
            }
        }
    }
    @Override
    public int getItemCount() {
        // One row per list element; an empty list shows no rows and plays no tour.
        return mValues.size();
    }

    /**
     * Caches the row's views once, so a bind does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        View mView;
        TextView steptext;
        Button quick_start;
        Button add_time;
        ImageButton timeline_button;
        ImageButton image1;
        ImageButton image2;
        EditText timeText;
        /**
         * Stays -1 until the delay dialog saves a value for this holder.
         */
        int time = -1;
        public ViewHolder(View view) {
            super(view);
            mView = view;
            steptext = (TextView)view.findViewById(R.id.steptext);
            quick_start = (Button)view.findViewById(R.id.quick_start);
            add_time = (Button)view.findViewById(R.id.add_time);
            timeline_button = (ImageButton)view.findViewById(R.id.timeline_button);
            image1 = (ImageButton)view.findViewById(R.id.image1);
            image2 = (ImageButton)view.findViewById(R.id.image2);
            timeText= (EditText) view.findViewById(R.id.timeText);

        }

        public void setTime(int i) {
            time = i;
        }
    }

    /**
     * Sets displayPosition and then rebinds all rows, so the row at that index plays its tour on
     * its next bind. For example, notifyDatasetChanged(1) makes row 1 show its "Set time for
     * routine" tour and reset displayPosition to -1.
     */
    public void notifyDatasetChanged(int position){
        displayPosition = position;
        this.notifyDataSetChanged();
    }

    /**
     * Callback type handed to the constructor; a listener receives the clicked view.
     */
    public interface RoutineStepAddedListener {
        void onItemClicked(View view);
    }
}
