/*
 * Binds an AC row in the scheduler or scene list: updateView copies name, spinner state and
 * enabled state from the holder, shows the always-send-on checkbox only for the scheduler, and
 * wires setAC to open FullACRemoteDialog with the row's ids. The dialog reports back through
 * updateAcPickerData, which stores the new AcDisplayDetails in the holder and redraws through
 * setUI(false). The holder given to updateView is kept in data, and every later step casts it to
 * ACSchedulerDataHolder, so this class expects only that holder type. setUI decides the state
 * text, detail visibility and checkbox state from the ON/OFF flags, onlyPower and power, in that
 * order.
 */
package com.eldara.adapters_old.Scheduler.ViewHolders;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldara.UI_old.PicoSpinKit.PicoSpinKitView;
import com.eldara.UI_old.TVSTBRemoteDialog;
import com.eldara.activities_old.SceneActivity1;
import com.eldara.adapters_old.CustomDeviceViewHolder;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.TestAcRemoteMode.ACDisplayDetails;
import com.eldara.adapters_old.Room.DeviceAdapter;
import com.eldara.adapters_old.Room.ViewHolders.ViewHolderHelper;
import com.eldara.adapters_old.Scheduler.DataHolders.ACSchedulerDataHolder;
import com.eldara.app.R;
import com.eldara.fragments.FullACRemoteDialog;
import com.eldara.utilities_old.Utils;

public class SchedulerViewHolderAC extends CustomDeviceViewHolder implements FullACRemoteDialog.UpdateAcData {

    private final TextView temperature_tv;
    private final TextView fan_tv;
    private final TextView mode_tv;
    private final TextView swing_tv;
    public int numberOfCheckBoxes = 4;
    FrameLayout cardViewOutSide;
    Button setAC;
    TextView switchName;
    TextView stateText;
    PicoSpinKitView spinkit;
    CheckBox alwaysSendOn;
    BaseDataHolder data;
    /**
     * Chooses between scheduler and scene behaviour: checkbox visibility and the execute, sync and
     * multicommand arguments passed to the dialog.
     */
    InputType type;
    /**
     * Holds the most recent dialog created by the setAC click handler.
     */
    FullACRemoteDialog dialog;


    public SchedulerViewHolderAC(View itemView, InputType input) {
        super(itemView);
        type = input;
        switchName = itemView.findViewById(R.id.text_view_switch_name);
        cardViewOutSide = itemView.findViewById(R.id.card_view_background);
        stateText = itemView.findViewById(R.id.stateText);
        spinkit = itemView.findViewById(R.id.spin_kit);
        setAC = itemView.findViewById(R.id.setAC);
        temperature_tv = itemView.findViewById(R.id.temperature_tv);
        fan_tv = itemView.findViewById(R.id.fan_tv);
        mode_tv = itemView.findViewById(R.id.mode_tv);
        swing_tv = itemView.findViewById(R.id.swing_tv);
        alwaysSendOn = itemView.findViewById(R.id.cb_alwaysOn);
        divider=itemView.findViewById(R.id.divider);

    }

    @Override
    public void updateView(final BaseDataHolder data) {

        // Only an ACSchedulerDataHolder is kept in data; setUI and updateAcPickerData read the
        // kept holder, and the casts below assume that type.
        if (data instanceof ACSchedulerDataHolder) {
            this.data = data;
        }

        switchName.setText(((ACSchedulerDataHolder) data).name);

        // The spinner is shown only while showState is set on the holder.
        spinkit.setVisibility(data.showState ? View.VISIBLE : View.GONE);

        // The four detail texts are greyed when the holder is not active; the holder and card are
        // then passed to setupCommonView.
        temperature_tv.setEnabled(data.activate);
        fan_tv.setEnabled(data.activate);
        mode_tv.setEnabled(data.activate);
        swing_tv.setEnabled(data.activate);
        setupCommonView(data, cardViewOutSide);


        // Scenes hide the always-send-on checkbox; the scheduler shows it and keeps it in step
        // with acDisplayDetails.alwaysSendOn.
        if (type == InputType.SCENE) {
            alwaysSendOn.setVisibility(View.GONE);
        } else {
            alwaysSendOn.setVisibility(View.VISIBLE);

            // The listener is removed before setChecked so that restoring a recycled row's state
            // does not write into the holder or fire the unchecked callback.
            alwaysSendOn.setOnCheckedChangeListener(null);

            // With onlyPower the box is shown unchecked whatever alwaysSendOn holds.
            if (((ACSchedulerDataHolder) data).acDisplayDetails.onlyPower) {
                alwaysSendOn.setChecked(false);
            } else alwaysSendOn.setChecked(((ACSchedulerDataHolder) data).acDisplayDetails.alwaysSendOn);

            alwaysSendOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                    ((ACSchedulerDataHolder) data).acDisplayDetails.alwaysSendOn = b;
                    // Unchecking notifies the owner through getUncheckedCallback only when a
                    // callback is set and the state text is not OFF in any letter case; checking
                    // just records true.
                    if (!b) {
                        if (((ACSchedulerDataHolder) data).getUncheckedCallback != null && !stateText.getText().toString().toLowerCase().equals("off")) {
                            ((ACSchedulerDataHolder) data).getUncheckedCallback.checbox(false);
                        }
                    }
                }
            });

        }


        // ViewHolderHelper updates the spinner from the holder's connection state.
        ViewHolderHelper.updateConnectionStateView(data, spinkit);

        // dontChange is true here, so setUI sets only text, visibility, alpha and clickability and
        // leaves the checkbox as restored above.
        setUI(true);

        setAC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In a SceneActivity1, a row whose spinColor is RED or BLACK does not open the
                // picker; the activity gets an operationFeedback message instead.
                if (itemView.getContext() instanceof SceneActivity1 && (data.spinColor == DeviceAdapter.StripColor.RED || data.spinColor == DeviceAdapter.StripColor.BLACK)) {
                    if (itemView.getContext() instanceof SceneActivity1)
                        ((SceneActivity1) itemView.getContext()).operationFeedback("Cannot create scene for " + ((ACSchedulerDataHolder) data).name + " if device not connected", -1, -1);
                } else {

                    // The id keys come from string resources, so the dialog must read them with
                    // the same resources.
                    Bundle bundle = new Bundle();
                    //Spawn the PICKER and pass all the params FROM HERE
                    bundle.putString(itemView.getContext().getString(R.string.polarId), ((ACSchedulerDataHolder) data).polarId);
                    bundle.putString(itemView.getContext().getString(R.string.nodeId), ((ACSchedulerDataHolder) data).nodeId);
                    bundle.putString(itemView.getContext().getString(R.string.room_id), ((ACSchedulerDataHolder) data).roomId);
                    bundle.putBoolean("isPickerOn", true);
                    // Scene rows ask the dialog to execute and sync; scheduler rows pass false for
                    // both.
                    bundle.putBoolean("execute", type != InputType.SCHEDULER);
                    bundle.putBoolean("sync", type != InputType.SCHEDULER);

                    dialog = FullACRemoteDialog.newInstance();

                    // Scheduler rows also turn off multicommand and seed the dialog with the
                    // holder's current acDisplayDetails.
                    if (type == InputType.SCHEDULER) {
                        bundle.putBoolean("multicommand", false);
                        dialog.setParams(((ACSchedulerDataHolder) data).acDisplayDetails);
                    }

                    dialog.setArguments(bundle);
                    // The picked settings come back to this view holder through
                    // updateAcPickerData.
                    dialog.setUpdateAcData(SchedulerViewHolderAC.this);
                    // The dialog is not dismissed by the back key or an outside touch; it must
                    // close itself.
                    dialog.setCancelable(false);
                    // TVSTBRemoteDialog.TAG is reused as the fragment tag.
                    if (!dialog.isVisible())
                        dialog.show(((AppCompatActivity) (itemView.getContext())).getSupportFragmentManager(), TVSTBRemoteDialog.TAG);
                }

            }
        });


    }

    /**
     * Replaces the holder's settings object with the dialog's result and redraws with dontChange
     * false, so setUI may change the checkbox; in scheduler mode the listener attached in
     * updateView then copies any change into alwaysSendOn of the new object.
     */
    @Override
    public void updateAcPickerData(ACDisplayDetails acDisplayDetails1) {
        ((ACSchedulerDataHolder) data).acDisplayDetails = acDisplayDetails1;
        setUI(false);
    }

    /**
     * Runs three blocks in order, each overwriting the text, visibility and checkbox set by the
     * one before, so acDisplayDetails.power has the final say. Example: OFF true, onlyPower false,
     * power true ends with details visible, state ON and the box clickable. With dontChange true
     * no setChecked runs, leaving the box as it was.
     */
    private void setUI(boolean dontChange) {

        if (((ACSchedulerDataHolder) data).OFF) {
            stateText.setText("OFF");
            temperature_tv.setVisibility(View.GONE);
            fan_tv.setVisibility(View.GONE);
            mode_tv.setVisibility(View.GONE);
            swing_tv.setVisibility(View.GONE);
            alwaysSendOn.setAlpha(0.4f);
            alwaysSendOn.setClickable(false);
            if (!dontChange)
                alwaysSendOn.setChecked(false);
        } else if (((ACSchedulerDataHolder) data).ON) {
            stateText.setText("ON");
            alwaysSendOn.setClickable(false);
            alwaysSendOn.setAlpha(1f);
            if (!dontChange)
                alwaysSendOn.setChecked(true);
        }

        // onlyPower hides the details and shows OFF; otherwise the details are shown and the box
        // enabled at full alpha.
        if (((ACSchedulerDataHolder) data).acDisplayDetails.onlyPower) {
            temperature_tv.setVisibility(View.GONE);
            fan_tv.setVisibility(View.GONE);
            mode_tv.setVisibility(View.GONE);
            swing_tv.setVisibility(View.GONE);
            stateText.setText("OFF");
            if (!dontChange)
                alwaysSendOn.setChecked(false);
            alwaysSendOn.setAlpha(0.4f);
            alwaysSendOn.setClickable(false);
        } else {

            temperature_tv.setVisibility(View.VISIBLE);
            fan_tv.setVisibility(View.VISIBLE);
            mode_tv.setVisibility(View.VISIBLE);
            swing_tv.setVisibility(View.VISIBLE);

            stateText.setText("ON");
            alwaysSendOn.setAlpha(1f);
            alwaysSendOn.setClickable(true);
            if (!dontChange)
                alwaysSendOn.setChecked(true);

        }

        //dONT TOUCH THE CHECHBOX STATE IF IT is being changed form the schedular(i.e caught by this adapter's CB listener)..
        if (!((ACSchedulerDataHolder) data).acDisplayDetails.power) {
            // With power off the box is cleared when allowed, disabled at 0.4 alpha, the details
            // hidden and the state shown as OFF, whatever the earlier blocks set.
            if (!dontChange)
                alwaysSendOn.setChecked(false);
            alwaysSendOn.setAlpha(0.4f);
            alwaysSendOn.setClickable(false);
            temperature_tv.setVisibility(View.GONE);
            fan_tv.setVisibility(View.GONE);
            mode_tv.setVisibility(View.GONE);
            swing_tv.setVisibility(View.GONE);
            stateText.setText("OFF");

        } else {
            temperature_tv.setVisibility(View.VISIBLE);
            fan_tv.setVisibility(View.VISIBLE);
            mode_tv.setVisibility(View.VISIBLE);
            swing_tv.setVisibility(View.VISIBLE);
            // power is true in this branch, so the state text reads ON.
            stateText.setText(((ACSchedulerDataHolder) data).acDisplayDetails.power ? "ON" : "OFF");
            temperature_tv.setText("Temperature : " + ((ACSchedulerDataHolder) data).acDisplayDetails.temperature);
            mode_tv.setText("Mode : " + ((ACSchedulerDataHolder) data).acDisplayDetails.mode);
            // Fan speed and swing codes are turned into labels by Utils; temperature and mode are
            // shown as stored.
            fan_tv.setText("Fan Speed : " + Utils.getFanSpeedStringFromFanspeedCode(((ACSchedulerDataHolder) data).acDisplayDetails.fanspeed));
            swing_tv.setText("Swing : " + Utils.getSwingStringFromSwingCode(((ACSchedulerDataHolder) data).acDisplayDetails.swingValue));

            if (((ACSchedulerDataHolder) data).acDisplayDetails.power) {
                alwaysSendOn.setAlpha(1f);
                alwaysSendOn.setClickable(true);
                if (!dontChange)
                    alwaysSendOn.setChecked(true);
            }
        }

    }

    /**
     * SCHEDULER edits settings for later; SCENE rows run the dialog with execute and sync on.
     */
    public enum InputType {
        SCHEDULER, SCENE
    }
}
