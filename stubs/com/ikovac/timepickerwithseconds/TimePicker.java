// Small replacement for com.ikovac.timepickerwithseconds (not served): hour, minute and second wheels.
package com.ikovac.timepickerwithseconds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/** Three NumberPickers side by side: hours 0-23, minutes 0-59, seconds 0-59. */
public class TimePicker extends LinearLayout {

    final NumberPicker hour;
    final NumberPicker minute;
    final NumberPicker second;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // The hour wheel always runs 0-23 in this stub, unlike the library's picker, which can
        // show 12-hour time with AM/PM.
        hour = addPicker(23);
        minute = addPicker(59);
        second = addPicker(59);
    }

    private NumberPicker addPicker(int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(value -> String.format("%02d", value));
        addView(picker);
        return picker;
    }
}
