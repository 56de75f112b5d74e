/*
 * Wraps a ColorWheelView in an AlertDialog and passes each color change from the wheel to a
 * listener supplied by the caller. There are two constructors, and they build different layouts.
 * The first centers the wheel alone in a RelativeLayout. The second stacks the wheel above a row
 * of done and close buttons, and reports the final color through a separate done callback. The
 * wheel is kept in a field so the button handlers can read its current color when they are
 * clicked.
 */
package com.eldara.UI_old;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eldara.app.R;

public class ColorWheelDialog extends AlertDialog {

    /**
     * Callback for the first constructor. It gets every intermediate color as the wheel changes,
     * with no separate confirmation step.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    /**
     * Callback for the second constructor. onColorSelected fires on each wheel change.
     * onColorSelectedDone fires only when the done button is tapped, with the wheel's color at
     * that moment.
     */
    public interface OnColorSelectedListenerWithDone {
        void onColorSelected(int color);

        void onColorSelectedDone(int color);
    }


    /**
     * Shared with the anonymous listeners and click handlers, which read and write its color after
     * construction.
     */
    private ColorWheelView colorPickerView;

    /**
     * Builds the plain picker. The wheel fills and centers in its container, starts at the given
     * color and passes every change straight to the listener. The dialog gets no buttons of its
     * own here.
     */
    public ColorWheelDialog(Context context, final int intialColor, final OnColorSelectedListener listener) {
        super(context);

        // Create a RelativeLayout container
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Create an instance of ColorWheelView programmatically
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT); // Center the color picker in the parent
        colorPickerView = new ColorWheelView(context);
        colorPickerView.setColor(intialColor);
        relativeLayout.addView(colorPickerView, layoutParams);

        // Set the color change listener
        colorPickerView.onColorChangeListener = new ColorWheelView.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                Log.d("RGB Controller", "onColorChanged: " + color);
                listener.onColorSelected(color);
            }
        };

        // Set the RelativeLayout as the custom view of the AlertDialog
        setView(relativeLayout);

    }

    /**
     * Builds the picker with confirmation: a vertical column, centered by gravity, with the wheel
     * above a horizontal row of two floating buttons.
     */
    public ColorWheelDialog(Context context, final int initialColor, final OnColorSelectedListenerWithDone listener, boolean isDummy) {
        super(context);

        // Create a vertical LinearLayout container
        LinearLayout relativeLayout = new LinearLayout(context);
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        relativeLayout.setOrientation(LinearLayout.VERTICAL);
        relativeLayout.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Create an instance of ColorWheelView programmatically
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT); // Center the color picker in the parent
        colorPickerView = new ColorWheelView(context);
        colorPickerView.setColor(initialColor);
        relativeLayout.addView(colorPickerView, layoutParams);
        // Set the color change listener
        colorPickerView.onColorChangeListener = new ColorWheelView.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                Log.d("RGB Controller", "onColorChanged: " + color);
                // Stores the new color in the wheel before notifying the listener. This is the
                // same wheel the done handler later reads its color from.
                colorPickerView.setColor(color);
                listener.onColorSelected(color);
            }
        };

        // Add FloatingActionButtons to the AlertDialog for "Done" and "Close" actions
        FloatingActionButton doneButton = new FloatingActionButton(context);
        // Both buttons are tinted from the wheel's color once, at construction. The change
        // listener does not update the tint afterwards.
        doneButton.setBackgroundTintList(ColorStateList.valueOf(colorPickerView.getColor()));
        doneButton.setImageResource(R.drawable.ic_done_black_24dp);
        // setPadding takes raw pixels, so this spacing does not scale with screen density.
        doneButton.setPadding(16, 16, 16, 16);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the wheel's current color, then closes. The close button only dismisses
                // with no callback, so a cancelled pick leaves the caller with just the last
                // onColorSelected value.
                listener.onColorSelectedDone(colorPickerView.getColor());
                dismiss();
            }
        });

        FloatingActionButton closeButton = new FloatingActionButton(context);
        closeButton.setBackgroundTintList(ColorStateList.valueOf(colorPickerView.getColor()));
        closeButton.setImageResource(R.drawable.ic_close_black_24dp);
        closeButton.setPadding(16, 16, 16, 16);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The buttons sit side by side with done first. The row appears below the wheel because it
        // is added to the column after the wheel.
        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonContainer.addView(doneButton);
        buttonContainer.addView(closeButton);
        relativeLayout.addView(buttonContainer);

        // Set the LinearLayout as the custom view of the AlertDialog
        setView(relativeLayout);
    }
}
