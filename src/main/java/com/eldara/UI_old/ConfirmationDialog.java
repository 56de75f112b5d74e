/*
 * Shows a yes/no confirmation with a title and a scrollable message taken from a layout resource,
 * and reports the choice through an optional callback. The constructor only stores values. The
 * views are looked up and filled in onCreate, which runs when the dialog is first shown. Either
 * button notifies the callback and then dismisses.
 */
package com.eldara.UI_old;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.eldara.app.R;
import com.eldara.callback.ConfirmationDialogCallBack;

public class ConfirmationDialog extends Dialog implements View.OnClickListener {

    public Activity activity;
    private ConfirmationDialogCallBack confirmationCallback;
    private String title, message;

    /**
     * Note the argument order: message comes before title.
     */
    public ConfirmationDialog(Activity activity, String message, String title, ConfirmationDialogCallBack confirmationCallback) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.confirmationCallback = confirmationCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_confirmation_dialog);
        Button yes = findViewById(R.id.btn_yes);
        Button no = findViewById(R.id.btn_no);
        // The no button is dimmed to half opacity, so yes stands out as the primary choice.
        no.setAlpha(.5F);
        TextView tv_title = findViewById(R.id.cftv_error_title);
        TextView disclaimerTV = findViewById(R.id.cftv_message);
        // Lets a long message scroll inside its TextView instead of being cut off.
        disclaimerTV.setMovementMethod(new ScrollingMovementMethod());
        tv_title.setText(title);
        disclaimerTV.setText(message);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        if (getWindow() != null) {
            // Clears the default window background so only the layout's own shape shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back presses are ignored, so one of the two buttons is the only way to close it.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                // With no callback, either button just dismisses the dialog.
                if (confirmationCallback != null) {
                    confirmationCallback.onYesClicked();
                }
                dismiss();
                break;
            case R.id.btn_no:
                if (confirmationCallback != null) {
                    confirmationCallback.onNoClicked();
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
