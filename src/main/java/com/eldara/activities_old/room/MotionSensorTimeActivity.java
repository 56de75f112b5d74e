/*
 * Lets the user pick whether a setting applies all day or only within a from/to time window, and
 * returns that choice to the caller as an activity result. The caller must pass a "selectedTime"
 * extra ("1" means all day, "2" means a specific window). For "2" it must also pass the four hour
 * and minute ints; otherwise both ends of the window start at the current time. The two option
 * rows switch which checkmark and time cards are visible and set selectedTime. Each time card
 * opens a 24-hour picker that writes back into the shared hour and minute fields, and Save returns
 * all five values with RESULT_OK.
 */
package com.eldara.activities_old.room;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;

import java.text.DecimalFormat;
import java.util.Calendar;

public class MotionSensorTimeActivity extends ExtendedActivity{
    RelativeLayout specifictime, allday;
    CardView cardFromTime, cardToTime;
    Button save;
    TextView fromTime, toTime;
    ImageView alldaytrue, specifictimetrue;
    /**
     * Window bounds as 24-hour hour and minute values. The pickers open at these values and
     * overwrite them on confirm, and Save returns them as they stand.
     */
    int hourfrom, minfrom, hourto, minto;
    /**
     * "1" is all day and "2" is a specific window. The row listeners rewrite this value, and Save
     * returns it.
     */
    String selectedTime = "1";
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motionsensor_time);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Calendar c = Calendar.getInstance();

        // Both ends default to the current hour and minute, so a fresh specific window starts and
        // ends at now until the user picks times.
        hourfrom = c.getTime().getHours();
        minfrom = c.getTime().getMinutes();
        hourto = c.getTime().getHours();
        minto = c.getTime().getMinutes();
        save = (Button)findViewById(R.id.save);
        // Replaces the field default with the caller's choice, which decides below which row
        // starts selected. This requires the starting intent to carry extras.
        selectedTime = getIntent().getExtras().getString("selectedTime");
        fromTime = (TextView)findViewById(R.id.fromTime);
        toTime = (TextView)findViewById(R.id.toTime);
        allday = (RelativeLayout)findViewById(R.id.allday);
        specifictime = (RelativeLayout)findViewById(R.id.specifictime);
        cardFromTime = (CardView)findViewById(R.id.cardFromTime);
        cardToTime = (CardView)findViewById(R.id.cardToTime);
        alldaytrue = (ImageView)findViewById(R.id.alldaytrue);
        specifictimetrue = (ImageView)findViewById(R.id.specifictimetrue);
        // Choosing all day hides both time cards, so their values stay as they were and are still
        // returned on save.
        allday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                specifictimetrue.setVisibility(View.GONE);
                alldaytrue.setVisibility(View.VISIBLE);
                cardFromTime.setVisibility(View.GONE);
                cardToTime.setVisibility(View.GONE);
                selectedTime = "1";
            }
        });
        specifictime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alldaytrue.setVisibility(View.GONE);
                specifictimetrue.setVisibility(View.VISIBLE);
                cardFromTime.setVisibility(View.VISIBLE);
                cardToTime.setVisibility(View.VISIBLE);
                selectedTime = "2";
            }
        });
        // Saved times are restored only for a specific window. performClick runs the row listener
        // registered above, so the checkmarks, card visibility and selectedTime all match the
        // restored choice; this is why the listeners are set before this step.
        if(selectedTime.equals("2")) {
            hourfrom = getIntent().getExtras().getInt("hourfrom");
            minfrom = getIntent().getExtras().getInt("minfrom");
            hourto = getIntent().getExtras().getInt("hourto");
            minto = getIntent().getExtras().getInt("minto");
            specifictime.performClick();
        } else {
            allday.performClick();
        }
        // These labels show the raw ints without padding, so 9 and 5 read "9:5". After a pick, the
        // listeners below show "09:05".
        fromTime.setText(hourfrom+":"+ minfrom);
        toTime.setText(hourto+":"+ minto);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All five values are returned whichever option is active. For all day, the hours
                // and minutes are the defaults or the restored values.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("selectedTime",selectedTime);
                returnIntent.putExtra("hourfrom",hourfrom);
                returnIntent.putExtra("hourto",hourto);
                returnIntent.putExtra("minfrom",minfrom);
                returnIntent.putExtra("minto",minto);
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        });
        cardFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens at the current from-time in 24-hour mode. The label and fields
                // change only when the user confirms a time.
                TimePickerDialog timePickerDialog = new TimePickerDialog(MotionSensorTimeActivity.this, TimePickerDialog.THEME_HOLO_DARK, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourfrom_, int minute) {

                        fromTime.setText(new DecimalFormat("00").format(hourfrom_) + ":" + new DecimalFormat("00").format(minute));
                        // Formatting to two digits and parsing back yields the same int, for
                        // example 7 becomes "07" and then 7, so the stored hour is the picked
                        // hour.
                        hourfrom = Integer.parseInt(new DecimalFormat("00").format(hourfrom_));
                        minfrom = Integer.parseInt(new DecimalFormat("00").format(minute));
                    }
                }, hourfrom, minfrom, true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });
        cardToTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same as the from-picker, but it reads and writes the to-time fields and label.
                TimePickerDialog timePickerDialog = new TimePickerDialog(MotionSensorTimeActivity.this, TimePickerDialog.THEME_HOLO_DARK, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourfrom_, int minute) {

                        toTime.setText(new DecimalFormat("00").format(hourfrom_) + ":" + new DecimalFormat("00").format(minute));
                        hourto = Integer.parseInt(new DecimalFormat("00").format(hourfrom_));
                        minto = Integer.parseInt(new DecimalFormat("00").format(minute));
                    }
                }, hourto, minto, true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, which finishes without setting a result, so the caller
        // receives RESULT_CANCELED.
        if ( item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
