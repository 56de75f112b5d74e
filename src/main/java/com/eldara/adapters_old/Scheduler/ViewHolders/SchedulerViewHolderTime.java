/*
 * Binds the scheduler time row: loads hour, minute, weekday toggles and repeat from a
 * TimeSchedulerDataHolder into the TimePicker, seven ToggleButtons and a CheckBox, then attaches
 * listeners that write every later change straight back into that holder. Each listener is removed
 * before its widget is set and reattached after, so loading a recycled row does not write its
 * values into the previous holder. Other holder types are ignored.
 */
package com.eldara.adapters_old.Scheduler.ViewHolders;

import android.os.Build;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Scheduler.DataHolders.TimeSchedulerDataHolder;
import com.eldara.app.R;

public class SchedulerViewHolderTime extends CustomDeviceViewHolder {

    /**
     * Seven day toggles, each tied to one slot of daysSelected.
     */
    private final ToggleButton monday, tuesday, wednesday, thursday, friday, saturday, sunday;
    private final CheckBox repeat;
    private final TimePicker timePicker;

    public SchedulerViewHolderTime(View itemView) {
        super(itemView);

        monday = itemView.findViewById(R.id.monday);
        tuesday = itemView.findViewById(R.id.tuesday);
        wednesday = itemView.findViewById(R.id.wednesday);
        thursday = itemView.findViewById(R.id.thursday);
        friday = itemView.findViewById(R.id.friday);
        saturday = itemView.findViewById(R.id.saturday);
        sunday = itemView.findViewById(R.id.sunday);
        repeat = itemView.findViewById(R.id.repeat);
        timePicker = itemView.findViewById(R.id.timePicker);
    }

    @Override
    public void updateView(final BaseDataHolder data) {
        // update only essensial viewholder for schedular (i.e. no common data handling)

        if (data instanceof TimeSchedulerDataHolder) {

            // setup timepicker
            boolean is24HourFormat = DateFormat.is24HourFormat(timePicker.getContext());
            // The picker follows the device's 12 or 24 hour setting, while the holder keeps hour
            // as 0 to 23.
            timePicker.setIs24HourView(is24HourFormat);

            TimeSchedulerDataHolder timeSchedulerDataHolder = (TimeSchedulerDataHolder) data;

            int hour = timeSchedulerDataHolder.hour;
            int minute = timeSchedulerDataHolder.minute;

            // Cleared first so setting the stored time does not fire the previous bind's listener,
            // which writes into a different holder.
            timePicker.setOnTimeChangedListener(null);
            // setHour and setMinute exist from API 23; older devices use setCurrentHour and
            // setCurrentMinute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(hour);
                timePicker.setMinute(minute);
            } else {
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(minute);
            }

            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                // i is the hour of day and i1 the minute, copied unchanged; choosing 7:45 PM
                // stores hour 19 and minute 45.
                @Override
                public void onTimeChanged(TimePicker timePicker, int i, int i1) {
                    ((TimeSchedulerDataHolder) data).hour = i;
                    ((TimeSchedulerDataHolder) data).minute = i1;
                }
            });


            // setup days selection
            monday.setOnCheckedChangeListener(null);
            // All eight listeners are detached before any setChecked below, since each setChecked
            // would otherwise fire a listener still writing into the previous holder.
            tuesday.setOnCheckedChangeListener(null);
            wednesday.setOnCheckedChangeListener(null);
            thursday.setOnCheckedChangeListener(null);
            friday.setOnCheckedChangeListener(null);
            saturday.setOnCheckedChangeListener(null);
            sunday.setOnCheckedChangeListener(null);
            repeat.setOnCheckedChangeListener(null);
            // Monday to Saturday read indexes 1 to 6, and Sunday reads index 0.
            monday.setChecked(((TimeSchedulerDataHolder) data).daysSelected[1]);

            tuesday.setChecked(((TimeSchedulerDataHolder) data).daysSelected[2]);

            wednesday.setChecked(((TimeSchedulerDataHolder) data).daysSelected[3]);


            thursday.setChecked(((TimeSchedulerDataHolder) data).daysSelected[4]);

            friday.setChecked(((TimeSchedulerDataHolder) data).daysSelected[5]);

            saturday.setChecked(((TimeSchedulerDataHolder) data).daysSelected[6]);

            // Sunday is loaded last but sits at index 0.
            sunday.setChecked(((TimeSchedulerDataHolder) data).daysSelected[0]);

            repeat.setChecked(((TimeSchedulerDataHolder) data).repeat);


            // Each toggle writes only its own slot of the holder captured by this bind, at the
            // same index it was loaded from.
            monday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    ((TimeSchedulerDataHolder) data).daysSelected[1] = b;
                }
            });


            tuesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    ((TimeSchedulerDataHolder) data).daysSelected[2] = b;
                }
            });


            wednesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    ((TimeSchedulerDataHolder) data).daysSelected[3] = b;
                }
            });


            thursday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    ((TimeSchedulerDataHolder) data).daysSelected[4] = b;
                }
            });


            friday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    ((TimeSchedulerDataHolder) data).daysSelected[5] = b;
                }
            });

            saturday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    ((TimeSchedulerDataHolder) data).daysSelected[6] = b;
                }
            });

            sunday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    ((TimeSchedulerDataHolder) data).daysSelected[0] = b;
                }
            });

            // repeat is stored apart from the day choices.
            repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    ((TimeSchedulerDataHolder) data).repeat = b;
                }
            });

        }

    }
}
