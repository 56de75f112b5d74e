// Small replacement for com.ikovac.timepickerwithseconds (not served): an AlertDialog holding a
// TimePicker that reports hours, minutes and seconds when OK is pressed.
package com.ikovac.timepickerwithseconds;

import android.app.AlertDialog;
import android.content.Context;

/** Time dialog with seconds; always shows a 24-hour hour wheel. */
public class MyTimePickerDialog extends AlertDialog {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    public MyTimePickerDialog(Context context, int theme, final OnTimeSetListener callback,
                              int hourOfDay, int minute, int seconds, boolean is24HourView) {
        super(context, theme);
        final TimePicker picker = new TimePicker(getContext());
        picker.hour.setValue(hourOfDay);
        picker.minute.setValue(minute);
        picker.second.setValue(seconds);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) ->
                callback.onTimeSet(picker, picker.hour.getValue(), picker.minute.getValue(), picker.second.getValue()));
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> { });
    }
}
