/*
 * Lets the user pick a time in a full-screen bottom sheet, shows it in 12-hour form, and on
 * confirm hands it to a ConfirmationCallBack as an integer HHmm taken from getTime. onCreate
 * labels a start time two minutes past now, then wires the two buttons and the edit-time view.
 * displayClock opens a TimePickerDialog preset to the stored time, which is 06:30 by default. Its
 * result goes through setTimeToUi, which updates the display and stores the 24-hour
 * hourfrom/minfrom that the positive button sends. Back presses and outside touches do not close
 * the sheet; only the buttons do.
 */
package com.eldara.UI_old.bottomdialog;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.eldara.app.R;
import com.eldara.callback.ConfirmationCallBack;
import com.eldara.utilities_old.Utils;

import java.sql.Time;
import java.text.DecimalFormat;
import java.util.Date;

public class EnergySavingTimeDialog extends BottomSheetDialog {

    /**
     * The view setTimeToUi writes the picked time into.
     */
    private TextView time;

    private String message;
    private String positive;
    private String negative;

    private ConfirmationCallBack confirmationCallBack;
    /**
     * Initial values for the picker; only displayClock assigns them.
     */
    private int hour, min;
    /**
     * Local 24-hour time the positive button sends. It stays 06:30 until the user picks a time.
     */
    private int hourfrom = 6, minfrom = 30;

    public EnergySavingTimeDialog(@NonNull Context context) {
        super(context);
    }

    public EnergySavingTimeDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected EnergySavingTimeDialog(@NonNull Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_energysavingtime);
        Window window = getWindow();

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);


        TextView tv_message = findViewById(R.id.tv_message);
        Button btn_positive = findViewById(R.id.btn_positive);
        Button btn_negative = findViewById(R.id.btn_negative);
        TextView intialtime = findViewById(R.id.tv_start_time);
        // This runs before the local Time of the same name is declared below, so it assigns the
        // field.
        time = findViewById(R.id.tv_time);
        TextView edit_time = findViewById(R.id.edit_time);


        // The start label comes from the clock, independently of hourfrom/minfrom, which are what
        // the positive button sends.
        long currentTime = System.currentTimeMillis();

        Time time = new Time(currentTime);

        int hour = time.getHours();
        int min = time.getMinutes();

        // Start time shown is two minutes from now
        if(min >= 58){
            // 10:58 becomes 11:00 and 10:59 becomes 11:01; hour can reach 24 here, and the modulo
            // below wraps that back to 0.
            if(min==58)
            {
                min = 0;
            }
            else
            {
                min = 1;
            }

            hour = hour +1;
        }else{
            min = min + 2;
        }

        // Following 23:59 through: hour 24 becomes 0, which is then shown as 12:01 AM.
        hour = hour % 24;
        String amPm = "AM";
        // Hours from 12 switch to PM, and 0 is shown as 12. For example, 14 is shown as 02 PM.
        if (hour >= 12) {
            if (hour > 12)
                hour = hour - 12;
            amPm = "PM";
        }
        if (hour == 0)
            hour = 12;

        String hourString=hour+"";
        String minutString=min+"";

        // Pads both parts to two digits, so 9:05 shows as 09:05.
        if(hour<10)
            hourString="0"+hourString;

        if(min<10)
            minutString="0"+minutString;

        intialtime.setText( hourString +":"+ minutString+" "+ amPm);


        if (message != null && !message.isEmpty()) {
            tv_message.setText(message);
        }

        if (positive != null && !positive.isEmpty()) {
            btn_positive.setText(positive);
        }

        // Parsing the string to an int drops leading zeros, so "0130" reaches the callback as 130.
        // The callback runs before dismiss.
        if (confirmationCallBack != null) {
            btn_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmationCallBack.onClickYes(Integer.parseInt(getTime(hourfrom, minfrom)));
                    dismiss();
                }
            });
        } else {
            btn_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        if (negative != null && !negative.isEmpty()) {
            btn_negative.setText(negative);
        }

        // When a callback is set, onClickNo runs before the sheet closes.
        if (confirmationCallBack != null) {
            btn_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmationCallBack.onClickNo();
                    dismiss();
                }
            });
        } else {
            btn_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        // Passing false both titles the picker "Select time" and opens it in 12-hour mode.
        edit_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayClock("from", false);
            }
        });

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * isHold picks the title and is also passed as the picker's 24-hour flag. For type "from" the
     * picker starts at hourfrom/minfrom; any other type keeps the last hour/min, which are 0 and 0
     * until "from" has been used once.
     */
    public void displayClock(final String type, boolean isHold) {
        String title = "";
        if (isHold)
            title = "Select Hold time";
        else
            title = "Select time";
        if (type.equals("from")) {

            hour = hourfrom;
            min = minfrom;
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), AlertDialog.THEME_HOLO_DARK, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {

                setTimeToUi(i, i1);
            }
        }, hour, min, isHold);

        timePickerDialog.setTitle(title);
        timePickerDialog.setOnKeyListener(null);

        timePickerDialog.show();

    }

    /**
     * i is the picker's 0–23 hour and i1 the minute. Hour 0 shows as 12 AM, 12 as 12 PM, and 15 as
     * 03 PM.
     */
    public void setTimeToUi(int i, int i1) {
        int displayHour = i;
        String am_pm = "AM";
        if (displayHour == 0) {
            displayHour += 12;
        } else if (displayHour == 12) {
            am_pm = "PM";
        } else if (displayHour > 12) {
            displayHour -= 12;
            am_pm = "PM";
        }

        DecimalFormat df = new DecimalFormat("00");
        time.setText(df.format(displayHour) + ":" + df.format(i1) + " " + am_pm);
        // Formatting with "00" and parsing back gives the same number, so 7 becomes "07" and then
        // 7; this simply stores i and i1.
        hourfrom = Integer.parseInt(new DecimalFormat("00").format(i));
        minfrom = Integer.parseInt(new DecimalFormat("00").format(i1));
    }

    /** Returns the given local time converted to UTC as "HHmm". */
    public String getTime(int hour, int minute) {
        // Starts from the current moment and replaces only hour and minute, so the date, seconds
        // and milliseconds come from now.
        Date data = new Date();
        data.setHours(hour);
        data.setMinutes(minute);
        long l = data.getTime();
        // The result of Utils.localToUTC is read back with Date's hour and minute getters.
        Date currentTime = new Date(Utils.localToUTC(l));
        String h = "" + currentTime.getHours();
        // Pads each part to two digits, so the string is always four characters long; 5:07 gives
        // "0507".
        if (currentTime.getHours() < 10) {
            h = "0" + currentTime.getHours();
        }
        String m = "" + currentTime.getMinutes();
        if (currentTime.getMinutes() < 10)
            m = "0" + currentTime.getMinutes();
        return h + m;
    }

    /**
     * The dialog is created up front, with or without a theme, and build returns that same
     * instance.
     */
    public static class Builder {
        EnergySavingTimeDialog bottomSheetDialog;

        public Builder(Context context, String message) {
            this.bottomSheetDialog = new EnergySavingTimeDialog(context);
            this.bottomSheetDialog.message = message;
        }

        public Builder(Context context, int theme, String message) {
            this.bottomSheetDialog = new EnergySavingTimeDialog(context, theme);
            this.bottomSheetDialog.message = message;
        }

        /**
         * One call sets both labels and the callback; a null or empty label keeps the layout's
         * text, and a null callback makes both buttons only dismiss.
         */
        public Builder setConfirmationCallback(@Nullable String positiveTxt, String negativeTxt, @Nullable ConfirmationCallBack confirmationCallBack) {
            this.bottomSheetDialog.positive = positiveTxt;
            this.bottomSheetDialog.negative = negativeTxt;
            this.bottomSheetDialog.confirmationCallBack = confirmationCallBack;
            return this;
        }

        public EnergySavingTimeDialog build() {
            return this.bottomSheetDialog;
        }
    }
}
