/*
 * Shows a bottom-sheet dialog with a message and an optional confirm button. newInstance stores
 * the message and the button flag in the fragment arguments. onCreate reads them back into fields,
 * and onViewCreated applies them to the inflated layout. A caller can register an OnClick callback
 * through setOnClick, and pressing the button runs it before the sheet is dismissed.
 */
package com.eldara.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eldara.app.R;

public class ScheduleBottomSheet extends BottomSheetDialogFragment {

    private String msg;
    private boolean show;
    private OnClick onClick;

    /**
     * The device string becomes the displayed message. Both values travel in the arguments bundle,
     * so the system can rebuild the sheet with them.
     */
    public static ScheduleBottomSheet newInstance(String device, boolean isShow) {
        ScheduleBottomSheet scheduleBottomSheet = new ScheduleBottomSheet();
        Bundle args = new Bundle();
        args.putString("message", device);
        args.putBoolean("show", isShow);
        scheduleBottomSheet.setArguments(args);

        return scheduleBottomSheet;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);

        // Without arguments, msg stays null and show keeps its default of false, so the button is
        // hidden.
        if (getArguments() != null) {
            msg = getArguments().getString("message", "");
            // A bundle that lacks the "show" key falls back to true, which shows the button.
            show = getArguments().getBoolean("show", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back dismisses the sheet. Because true is returned for every key, each key event counts
        // as handled, so the dialog's own key handling is skipped.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return true;
            }
        });
        return inflater.inflate(R.layout.bottomsheet_config, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv = getView().findViewById(R.id.configTv);
        tv.setText(msg);
        Button button = getView().findViewById(com.camerakit.R.id.back);
        if (show == false ) {
            button.setVisibility(View.GONE);
        }else {
            button.setVisibility(View.VISIBLE);
            button.setText("Okay");
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; with none set, tapping the button only dismisses the
                // sheet.
                if (onClick != null) {
                    onClick.onClick();
                }
                dismiss();
            }
        });
    }

    /**
     * The listener is kept in a field rather than in the arguments, so it must be set again if the
     * fragment is recreated.
     */
    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    interface OnClick {
        void onClick();
    }
}
