/*
 * Builds the dialog around a NumberPicker created in onCreateDialog. It reads the picker's value
 * only when OK is pressed and passes it to whatever listener was set through
 * setValueChangeListener.
 */
package com.eldara.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;

/**
 * Asks for the fan-on time in minutes (1 to 60). OK reports it once as
 * onValueChange(picker, 0, minutes): there is no earlier value, so oldVal is 0.
 */
public class NumberPickerDialog extends DialogFragment {

    private NumberPicker.OnValueChangeListener valueChangeListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final NumberPicker numberPicker = new NumberPicker(getActivity());
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(60);
        // Blocks focus on the picker's text field, so the value changes only by scrolling; this
        // keeps it within 1 to 60 and keeps the keyboard hidden.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return new AlertDialog.Builder(getActivity())
                .setTitle("Fan on time (minutes)")
                .setView(numberPicker)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, OK just closes the dialog.
                        if (valueChangeListener != null) {
                            valueChangeListener.onValueChange(numberPicker, 0, numberPicker.getValue());
                        }
                    }
                })
                .setNegativeButton("CANCEL", null)
                .create();
    }

    public void setValueChangeListener(NumberPicker.OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }
}
