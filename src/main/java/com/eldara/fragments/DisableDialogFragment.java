/*
 * Shows a full-screen dialog that displays one snackbar message over the whole screen; it is
 * themed with AppTheme and given an opaque window background. Callers go through
 * operationFeedback, which stores the message, colour type and duration and then shows the dialog.
 * onResume reads those stored values to build the snackbar, so they must be set before show is
 * called. dismissOperationFeedback closes the snackbar first and then the dialog.
 */
package com.eldara.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldara.app.R;
import com.eldara.utilities_old.LogHelper;

public class DisableDialogFragment extends DialogFragment {
    View view;
    Snackbar snackbar;
    String feedback;
    int duration,type;
    private boolean isShown = false;
    String TAG = DisableDialogFragment.class.getName();

    public DisableDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.disable_ui_fragment, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the dialog builds a new snackbar and replaces
        // the one held in the field.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.color_opaque);
        showSnackbar();

    }
    public void operationFeedback(String msg, int type, int duration, FragmentManager fragmentManager){
        this.feedback=msg;
        this.duration=duration;
        this.type=type;
        // The dialog is registered with the given fragment manager under the tag
        // "disable_entire_screen".
        show(fragmentManager,"disable_entire_screen");
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The sign of type picks the background: positive uses the on-button colour, negative the
     * off-button colour, and zero keeps the default.
     */
    public void showSnackbar() {
        snackbar = Snackbar.make(view, feedback, duration);
        if (type > 0) {
            snackbar.getView().setBackgroundResource(R.color.color_on_button);
        } else if (type < 0) {
            snackbar.getView().setBackgroundResource(R.color.color_off_button);
        }
        snackbar.show();
    }
    public void dismissOperationFeedback(){
        if (snackbar!=null){
            snackbar.dismiss();
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        LogHelper.i(TAG, "DisableDialogFragment is dismissed");
    }

    /**
     * A cancel by back press or outside touch also runs dismiss, so the dismissal log line follows
     * the cancel line.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        LogHelper.i(TAG, "DisableDialogFragment is cancelled");
        dismiss();
    }

    public boolean isShown() {
        return isShown;
    }
}
