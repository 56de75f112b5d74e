/*
 * Shows a full-screen bottom sheet with a message and two buttons, set up through Builder before
 * the dialog is shown. Builder writes texts and listeners straight into the dialog's fields, and
 * onCreate copies them into the views once, so changes made through the Builder after onCreate has
 * run never reach the screen. Each button either passes the click to its listener along with the
 * dialog and a which-code, or simply dismisses when no listener was given.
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

public class BlackBottomSheetDialog extends BottomSheetDialog {


    private TextView tv_message;
    private Button btn_positive;
    private Button btn_negative;

    /**
     * Package-private so the nested Builder can fill them; a null text keeps whatever the layout
     * defines.
     */
    String message;
    String positive;
    String negative;
    OnClickListener positiveListener;
    OnClickListener negativeListener;
    public BlackBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public BlackBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected BlackBottomSheetDialog(@NonNull Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_black_bottom_sheet);
        // Stretches the window to fill the parent in both directions instead of taking the sheet's
        // default size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tv_message=findViewById(R.id.tv_message);
        btn_positive=findViewById(R.id.btn_positive);
        btn_negative=findViewById(R.id.btn_negative);

        if(message!=null)
            tv_message.setText(message);

        if(positive!=null)
            btn_positive.setText(positive);


        // With a listener set, the button does not dismiss on its own; the listener has to call
        // dismiss if the sheet should close.
        if(positiveListener!=null)
        {
            btn_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends 1 as which, while the negative button sends -1, so one listener shared
                    // by both buttons can tell them apart.
                    positiveListener.onClick(BlackBottomSheetDialog.this,1);
                }
            });
        }
        else
        {
            btn_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        if(negative!=null)
            btn_negative.setText(negative);

        if(negativeListener!=null)
        {
            btn_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    negativeListener.onClick(BlackBottomSheetDialog.this,-1);
                }
            });
        }
        else
        {
            btn_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }


    /**
     * The constructor creates the dialog immediately, and each setter replaces both the text and
     * the listener of its button. build returns the same instance on every call.
     */
    public static class Builder {
        BlackBottomSheetDialog bottomSheetDialog;

        public Builder(Context context, String message){
            this.bottomSheetDialog = new BlackBottomSheetDialog(context);
            this.bottomSheetDialog.message = message;
        }

        public Builder setPositiveButton(@Nullable String positiveTxt , @Nullable OnClickListener listener){
            this.bottomSheetDialog.positive = positiveTxt;
            this.bottomSheetDialog.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(@Nullable String negativeTxt , @Nullable OnClickListener listener){
            this.bottomSheetDialog.negative = negativeTxt;
            this.bottomSheetDialog.negativeListener = listener;
            return this;
        }

        public BlackBottomSheetDialog build(){
            return this.bottomSheetDialog;
        }
    }


}
