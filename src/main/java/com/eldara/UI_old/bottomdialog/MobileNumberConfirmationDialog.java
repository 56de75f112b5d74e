/*
 * Shows a full-screen bottom sheet asking for a yes/no confirmation, with its message and button
 * labels set through Builder. onCreate copies the stored texts into the views. When a
 * ConfirmationDialogCallBack was given, each button reports onYesClicked or onNoClicked and then
 * dismisses; without one, both buttons only dismiss. Builder creates the dialog up front, and
 * build returns that same instance.
 */
package com.eldara.UI_old.bottomdialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eldara.app.R;
import com.eldara.callback.ConfirmationDialogCallBack;

public class MobileNumberConfirmationDialog extends BottomSheetDialog {


    private TextView tv_message;
    private Button btn_positive;
    private Button btn_negative;

    /**
     * Package-private so Builder can write them; null keeps the layout's default text.
     */
    String message;
    String positive;
    String negative;
    ConfirmationDialogCallBack confirmationDialogCallBack;

    public MobileNumberConfirmationDialog(@NonNull Context context) {
        super(context);
    }

    public MobileNumberConfirmationDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected MobileNumberConfirmationDialog(@NonNull Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mobile_confirmation);
        // Stretches the sheet's window to fill the parent in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tv_message = findViewById(R.id.tv_message);
        btn_positive = findViewById(R.id.btn_positive);
        btn_negative = findViewById(R.id.btn_negative);

        if (message != null)
            tv_message.setText(message);

        if (positive != null)
            btn_positive.setText(positive);


        // The callback runs before dismiss, so it executes while the sheet is still showing.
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
                    dismiss();
                }
            });
        }

        // With both turned off, back presses and outside touches leave the sheet open; only the
        // two buttons close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    public static class Builder {
        MobileNumberConfirmationDialog bottomSheetDialog;

        /**
         * Always uses the default-theme constructor.
         */
        public Builder(Context context, String message) {
            this.bottomSheetDialog = new MobileNumberConfirmationDialog(context);
            this.bottomSheetDialog.message = message;
        }

        /**
         * One call sets both labels and the callback, so changing one of them means passing all
         * three again.
         */
        public Builder setConfirmationCallback(@Nullable String positiveTxt, String negativeTxt, @Nullable ConfirmationDialogCallBack confirmationDialogCallBack) {
            this.bottomSheetDialog.positive = positiveTxt;
            this.bottomSheetDialog.negative = negativeTxt;
            this.bottomSheetDialog.confirmationDialogCallBack = confirmationDialogCallBack;
            return this;
        }

        public MobileNumberConfirmationDialog build() {
            return this.bottomSheetDialog;
        }
    }


}
