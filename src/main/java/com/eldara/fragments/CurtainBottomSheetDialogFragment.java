/*
 * Shows a bottom sheet for one curtain shortcut with close, stop and open controls, and sends the
 * matching device command when the user picks one. The shortcut model comes in through setParams
 * or the "shortcut_model" argument, and it is kept across recreation in the saved-instance bundle.
 * Both the segmented radio group and the three tap layouts write a switch state into the model (-1
 * close, 0 stop, 1 open) and then call executeCurtain. Its callbacks either confirm that state on
 * screen, or roll the model and the radios back to the last confirmed state.
 */
package com.eldara.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.app.R;
import com.eldara.model.ShortcutsModel;
import com.eldara.protocol_old.basic.commands.EldaraBasicActionCommand;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.common.Device;
import com.eldara.utilities_old.LogHelper;

import info.hoang8f.android.segmented.SegmentedGroup;

public class CurtainBottomSheetDialogFragment extends ExtendedBottomSheetDialogFragment implements View.OnClickListener {
    SegmentedGroup segmented2;
    RadioButton close,stop,open;
    FloatingActionButton curStop,curOpen,curClose;
    private RadioGroup.OnCheckedChangeListener checkedChangeListener;
    ShortcutsModel shortcutsModel;
    RelativeLayout curCloseLay,curStopLay,curOpenLay;
    CoordinatorLayout parent_botttom_sheet_view;
    TextView name;
    String roomId;
    /**
     * Last state drawn by setSwitchState; a failed command restores both the model and the radios
     * to this value.
     */
    private int shownSwitchState;

    /**
     * Must be called, or the argument supplied, before the view is created, because onCreateView
     * and onViewCreated read the model without a null check.
     */
    public void setParams(ShortcutsModel shortcutsModel){
        this.shortcutsModel=shortcutsModel;
    }

    /**
     * Anchor for the base class's network and failure snackbars; it stays null until onCreateView
     * has run, and until then those snackbars are skipped.
     */
    @Override
    public View getDialogueView() {
        return parent_botttom_sheet_view;
    }

    public CurtainBottomSheetDialogFragment() {
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            if (getArguments() != null) {
                // The model may come through setParams instead; only an argument that is there replaces it.
                if (getArguments().containsKey("shortcut_model"))
                    shortcutsModel = (ShortcutsModel) getArguments().getSerializable("shortcut_model");
                roomId = getArguments().getString("shortcut_room_id");
            }
        }
        // Runs after the arguments are read, so a model saved on recreation wins over the one in
        // the arguments.
        if (savedInstanceState != null && savedInstanceState.containsKey("shortcut_model"))
            shortcutsModel = (ShortcutsModel) savedInstanceState.getSerializable("shortcut_model");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A model given through setParams is not in the arguments, so it is written here for
        // onCreate to recover after recreation.
        outState.putSerializable("shortcut_model", shortcutsModel);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.bottomsheet_curtain_shortcut_view,container,true);
        curCloseLay=view.findViewById(R.id.curtain_close_lay);
        curStopLay=view.findViewById(R.id.curtain_stop_lay);
        curOpenLay=view.findViewById(R.id.curtain_open_lay);
        segmented2 =view.findViewById(R.id.segmented2);
        parent_botttom_sheet_view = view.findViewById(R.id.parent_botttom_sheet_view);
        close = (RadioButton)view.findViewById(R.id.close);
        stop = (RadioButton)view.findViewById(R.id.stop);
        open = (RadioButton)view.findViewById(R.id.open);
        name = view.findViewById(R.id.textView2);
        curCloseLay.setOnClickListener(this);
        curStopLay.setOnClickListener(this);
        curOpenLay.setOnClickListener(this);
        // Without a connection only the radio group is hidden; the three tap layouts stay
        // clickable.
        if (shortcutsModel.getConnectionState().equals(Device.ConnectionState.notConnected)){
            segmented2.setVisibility(View.GONE);
        }else{
            segmented2.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        name.setText(shortcutsModel.getName());
        // Fires only for user taps, because setSwitchState detaches this listener whenever it
        // checks a button itself, so drawing a state never sends a command. The tapped radio is
        // already checked when the command goes out, and a failure re-checks the previous one.
        checkedChangeListener = new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (stop.isChecked()) {
                    shortcutsModel.setSwitchState(0);
                    executeCurtain(shortcutsModel);
                } else if (open.isChecked()) {
                    shortcutsModel.setSwitchState(1);
                    executeCurtain(shortcutsModel);
                } else if (close.isChecked()) {
                    LogHelper.d("switch_state_curtain_shortcuts : "+shortcutsModel.getSwitchState());
                    LogHelper.d("switch_state_curtain_conn: "+shortcutsModel.getConnectionState());
                    LogHelper.d("switch_state_curtain_conn: "+new Gson().toJson(shortcutsModel.getDevice()));
                    shortcutsModel.setSwitchState(-1);
                    executeCurtain(shortcutsModel);
                }
            }
        };

        // Draws the stored state and attaches the listener for the first time.
        setSwitchState(shortcutsModel.getSwitchState());

    }

    /**
     * Checks the radio for a state with the listener removed and then put back, so no command is
     * triggered. Example: a value of 2 falls to default, which checks stop, because a
     * RadioButton's toggle never unchecks it, while shownSwitchState keeps 2.
     */
    private void setSwitchState(int switchstate) {
        shownSwitchState = switchstate;
        switch (switchstate){
            case -1: //close
                segmented2.setOnCheckedChangeListener(null);
                close.setChecked(true);
                segmented2.setOnCheckedChangeListener(checkedChangeListener);
                break;
            case 0: //stop
                segmented2.setOnCheckedChangeListener(null);
                stop.setChecked(true);
                segmented2.setOnCheckedChangeListener(checkedChangeListener);
                break;
            case 1: //open
                segmented2.setOnCheckedChangeListener(null);
                open.setChecked(true);
                segmented2.setOnCheckedChangeListener(checkedChangeListener);
                break;
            default:
                segmented2.setOnCheckedChangeListener(null);
                stop.toggle();
                segmented2.setOnCheckedChangeListener(checkedChangeListener);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The tap layouts take the same path as the radios, but here the radio moves only once the
     * command succeeds and onSuccess calls setSwitchState.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.curtain_close_lay:
                LogHelper.d("switch_state_curtain_shortcuts : "+shortcutsModel.getSwitchState());
                LogHelper.d("switch_state_curtain_conn: "+shortcutsModel.getConnectionState());
                LogHelper.d("switch_state_curtain_conn: "+new Gson().toJson(shortcutsModel.getDevice()));
                shortcutsModel.setSwitchState(-1);
                executeCurtain(shortcutsModel);
                break;
            case R.id.curtain_stop_lay:
                shortcutsModel.setSwitchState(0);
                executeCurtain(shortcutsModel);
                break;
            case R.id.curtain_open_lay:
                shortcutsModel.setSwitchState(1);
                executeCurtain(shortcutsModel);
                break;
        }
    }
    /**
     * Picks the command from the model's switch state and sends it with TransportPath.auto; any
     * state other than -1, 0 or 1 sends nothing. Example: the shown state is 1 and the user taps
     * close, so the model becomes -1. If the command fails, the model goes back to 1, open is
     * re-checked, and "curtain not executed" appears as a short snackbar in the off-button colour.
     */
    private void executeCurtain(ShortcutsModel shortcutsModel) {
        switch (shortcutsModel.getSwitchState()){
            case -1: //close
                new EldaraBasicActionCommand(shortcutsModel.getDevice(),2,60).execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object data, String message) {
                        // The parameter and the field are the same object here, since every caller
                        // passes the field, so this draws the state just requested.
                        setSwitchState(shortcutsModel.getSwitchState());
                    }

                    @Override
                    public void onFailure(Object data, String message) {
                        CurtainBottomSheetDialogFragment.this.shortcutsModel.setSwitchState(shownSwitchState);
                        setSwitchState(shownSwitchState);
                        operationFeedback("curtain not executed",-1,-1);
                    }


                }, CommonDeviceHelper.TransportPath.auto);
                break;
            case 0: //stop

                // Stop sends two commands, each with its own callbacks, and they complete
                // independently. The radio ends on whichever result arrives last, and if both fail
                // the failure message is shown twice.
                new EldaraBasicActionCommand(shortcutsModel.getDevice(),1,0).execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object data, String message) {
                        setSwitchState(shortcutsModel.getSwitchState());
                    }

                    @Override
                    public void onFailure(Object data, String message) {
                        CurtainBottomSheetDialogFragment.this.shortcutsModel.setSwitchState(shownSwitchState);
                        setSwitchState(shownSwitchState);
                        operationFeedback("curtain not executed",-1,-1);
                    }
                }, CommonDeviceHelper.TransportPath.auto);
                new EldaraBasicActionCommand(shortcutsModel.getDevice(),2,0).execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object data, String message) {
                        setSwitchState(shortcutsModel.getSwitchState());
                    }

                    @Override
                    public void onFailure(Object data, String message) {
                        CurtainBottomSheetDialogFragment.this.shortcutsModel.setSwitchState(shownSwitchState);
                        setSwitchState(shownSwitchState);
                        operationFeedback("curtain not executed",-1,-1);
                    }
                }, CommonDeviceHelper.TransportPath.auto);
                break;
            case 1: //open

                new EldaraBasicActionCommand(shortcutsModel.getDevice(),1,60).execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object data, String message) {
                        setSwitchState(shortcutsModel.getSwitchState());
                    }

                    @Override
                    public void onFailure(Object data, String message) {
                        CurtainBottomSheetDialogFragment.this.shortcutsModel.setSwitchState(shownSwitchState);
                        setSwitchState(shownSwitchState);
                        operationFeedback("curtain not executed",-1,-1);
                    }
                }, CommonDeviceHelper.TransportPath.auto);
                break;
        }

    }
}
