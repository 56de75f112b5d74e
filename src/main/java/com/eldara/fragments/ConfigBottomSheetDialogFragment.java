/*
 * A bottom sheet that shows a configuration message with a single button, built through one of two
 * factory methods that store its options in the arguments bundle. onCreate reads those options
 * back, and onViewCreated sets the text and decides what the button does. onAttach requires the
 * host activity to implement BackConfiguration, which the button uses to send the user back to the
 * connect step. An optional back-key callback set through setCancelableAndDismiss is wired to the
 * dialog when its view is created.
 */
package com.eldara.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.eldara.CustomInterface_old.EventReceivedInterface;
import com.eldara.app.R;

public class ConfigBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private BackConfiguration backConfigurationListener;
    private int selectedDeviceType;
    private String msg;
    private boolean isSSIDError;
    private boolean isMobileError;

    public static ConfigBottomSheetDialogFragment newInstance(int setUpDeviceType, String msg, boolean isSSIDError) {
        ConfigBottomSheetDialogFragment fragment = new ConfigBottomSheetDialogFragment();
        Bundle args = new Bundle();
        args.putInt("setUpDeviceType", setUpDeviceType);
        args.putString("configDeviceType", msg);
        args.putBoolean("isSSIDError", isSSIDError);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This variant stores no device type, so selectedDeviceType falls back to 0, and a click on a
     * visible button calls goToConnectStep(0).
     */
    public static ConfigBottomSheetDialogFragment newInstance(String msg, boolean isMobileError) {
        ConfigBottomSheetDialogFragment fragment = new ConfigBottomSheetDialogFragment();
        Bundle args = new Bundle();
        args.putString("configDeviceType", msg);
        args.putBoolean("isMobileError", isMobileError);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }
    EventReceivedInterface cancelCallback;
    /**
     * Must be called before the view is created, since onCreateView installs the back-key handler
     * only when cancelCallback is already set.
     */
    public void setCancelableAndDismiss(boolean cancelable,EventReceivedInterface emptyCallback) {
        super.setCancelable(cancelable);
        cancelCallback = emptyCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
        if (getArguments() != null) {
            selectedDeviceType = getArguments().getInt("setUpDeviceType", 0);
            msg = getArguments().getString("configDeviceType", null);
            isSSIDError =  getArguments().getBoolean("isSSIDError",false);
            isMobileError = getArguments().getBoolean("isMobileError",false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(cancelCallback != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        cancelCallback.eventReceived(null);
                    }
                    // Returning true consumes every key event, so while this handler is installed
                    // the back key never dismisses the dialog by itself; it only triggers
                    // cancelCallback on release.
                    return true;
                }
            });
        }

        View view = inflater.inflate(R.layout.bottomsheet_config, container, false);

        return view;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView configTv = ((TextView) (getView().findViewById(R.id.configTv)));
        configTv.setText(msg);

        Button button = getView().findViewById(com.camerakit.R.id.back);
        // For an SSID error the button is relabelled and a click only dismisses; for a mobile
        // error the button is hidden.
        if(isSSIDError){
            button.setText("Okay");
        }

        if(isMobileError){
            button.setVisibility(View.GONE);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isSSIDError){
                    dismiss();
                }else {
                    // With no attached listener the click does nothing and the sheet stays open.
                    if (backConfigurationListener != null) {
                        backConfigurationListener.goToConnectStep(selectedDeviceType);
                        dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement BackConfiguration fails with a
        // RuntimeException.
        if (context instanceof BackConfiguration) {
            backConfigurationListener = (BackConfiguration) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement stepActivity");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a click after detaching does not call into a detached host.
        this.backConfigurationListener = null;
    }

    public void dismissOperationFeedback() {
        try {
            dismiss();
        } catch (IllegalStateException e) {
            dismissAllowingStateLoss();
        }
    }

    public interface BackConfiguration {
        public void goToConnectStep(int setUpDeviceType);
    }
}
