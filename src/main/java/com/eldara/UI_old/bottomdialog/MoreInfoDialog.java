/*
 * Shows a full-screen bottom sheet with a scrollable message and two buttons that cannot be
 * cancelled from outside. With a ConfirmationDialogCallBack, the buttons report yes or no and then
 * dismiss. Without one, the positive button only dismisses, while the negative button first opens
 * ContactUsActivity from the stored context. Builder fills the fields and onCreate copies them
 * into the views once.
 */
package com.eldara.UI_old.bottomdialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eldara.activities_old.ContactUsActivity;
import com.eldara.app.R;
import com.eldara.callback.ConfirmationDialogCallBack;

public class MoreInfoDialog extends BottomSheetDialog {

    /**
     * Only the one-argument constructor sets this; the other constructors leave it null, and then
     * the negative button skips opening ContactUsActivity.
     */
    Context context;
    private TextView tv_message;
    private Button btn_positive;
    private Button btn_negative;

    String message;
    String positive;
    String negative;
    ConfirmationDialogCallBack confirmationDialogCallBack;

    public MoreInfoDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public MoreInfoDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected MoreInfoDialog(@NonNull Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more_info);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tv_message = findViewById(R.id.tv_message);
        tv_message.setText(message);
        // Lets the message scroll inside the TextView when it is taller than the view.
        tv_message.setMovementMethod (new ScrollingMovementMethod());

        // Returning false leaves the event to the TextView, so its own scrolling still handles the
        // touch.
        tv_message.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        btn_positive = findViewById(R.id.btn_positive);
        btn_negative = findViewById(R.id.btn_negative);

        if (message != null)
            tv_message.setText(message);

        if (positive != null)
            btn_positive.setText(positive);


        // The callback runs before dismiss, while the sheet is still on screen.
        if (confirmationDialogCallBack != null) {
            btn_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmationDialogCallBack.onYesClicked();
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

        if (negative != null)
            btn_negative.setText(negative);

        if (confirmationDialogCallBack != null) {
            btn_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmationDialogCallBack.onNoClicked();
                    dismiss();
                }
            });
        } else {
            btn_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored context is cast to Activity, so it has to be an Activity for this
                    // call to succeed.
                    if (context != null)
                        ((Activity)context).startActivity(new Intent(context, ContactUsActivity.class));
                    dismiss();
                }
            });
        }

        // Back presses and outside touches are ignored; only the buttons close the sheet.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    public static class Builder {
        MoreInfoDialog bottomSheetDialog;

        /**
         * Uses the one-argument constructor, which is the only one that stores the context the
         * negative button needs.
         */
        public Builder(Context context, String message) {
            this.bottomSheetDialog = new MoreInfoDialog(context);
            this.bottomSheetDialog.message = message;
        }

        /**
         * Sets both labels and the callback together; passing a null callback switches the
         * negative button to opening ContactUsActivity.
         */
        public Builder setConfirmationCallback(@Nullable String positiveTxt, String negativeTxt, @Nullable ConfirmationDialogCallBack confirmationDialogCallBack) {
            this.bottomSheetDialog.positive = positiveTxt;
            this.bottomSheetDialog.negative = negativeTxt;
            this.bottomSheetDialog.confirmationDialogCallBack = confirmationDialogCallBack;
            return this;
        }

        public MoreInfoDialog build() {
            return this.bottomSheetDialog;
        }
    }


}
