package com.eldara.fragments;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ikovac.timepickerwithseconds.MyTimePickerDialog;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.UI_old.inputdialog.InputDialogListener;
import com.eldara.activities_old.SwitchSelectionActivity;
import com.eldara.app.R;
import com.eldara.constants.FirebaseConstants;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.analytics.LogEventCustomAnalytics;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.polar.api.AddOrEditEnergySavingRuleAPI;
import com.eldara.protocol_old.room.Room;
import com.eldara.utilities_old.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnergySavingSettingsFragment extends Fragment implements View.OnClickListener, InputDialogListener, NumberPicker.OnValueChangeListener {

    /**
     * Row containers; a click on any of them, or on its matching edit_ view, is dispatched by view
     * id in onClick.
     */
    ConstraintLayout layout_time, layout_temp, layout_strategy, layout_save_level, layout_devices, layout_onCycle_time, layout_offCycle_time, layout_fan_time;
    ConstraintLayout layout_devices_fans;
    /**
     * Set in onCreateOptionsMenu and used by enableMenu to re-enable the save item, so enableMenu
     * relies on the menu already existing.
     */
    Menu menu;
    /**
     * Seconds chosen in displaySecondsTimerDialog; the same dialog also opens on this value
     * wrapped to one day.
     */
    long standByTime = 0;
    /**
     * Whole minutes the fan stays on, taken from the saved rule or from NumberPickerDialog through
     * onValueChange, and sent unchanged with the rule; it stays 0 if neither sets it.
     */
    int fanOnTime;
    TextView edit_time, edit_temp, edit_save_level, edit_strategy, edit_devices;
    TextView edit_devices_fans;
    TextView tv_setTime, tv_temp, tv_save_level, tv_strategy, tv_devices, tv_setOnCycle_Time, tv_setOffCycle_Time;
    TextView tv_devices_fans;

    /**
     * The dialog most recently opened by callDialogFrag.
     */
    CustomInputDialogFragment dialogFragment;
    Room room;

    /**
     * hour and min seed the time picker; newHoursofDay is the 12-hour display hour from
     * setTimeToUi; datefrom is the UTC HHmm text parsed to an int just before the request.
     */
    int hour, min, newHoursofDay, datefrom;
    /**
     * The chosen end time in 24-hour local form, midnight by default; setTimeToUi writes both and
     * addOrEditRuleAPICall converts them to UTC.
     */
    int hourfrom = 0;
    int minfrom = 0;

    /**
     * timeformat is the AM or PM suffix written by setTimeToUi; timepickerTitle is the title
     * displayClock last applied.
     */
    String timeformat,timepickerTitle;
    /**
     * Holds the latest feedback snackbar built by operationFeedback.
     */
    Snackbar snackbar;
    /**
     * The on and off minutes actually sent; getOnOFFCycle fills them from the save level right
     * before the request is built.
     */
    int onCycle,offcycle;
    TextView onCycleTV,offCycleTV,tv_setFanTime;

    /**
     * Minutes picked in the custom on/off dialogs or loaded from the saved rule; getOnOFFCycle
     * copies them into the request only when the save level is Custom.
     */
    int onCycleTimeValue=0;
    int offCycleTimeValue=0;

    /**
     * Blocks a second save while one is in progress; set in onOptionsItemSelected, cleared on the
     * validation, error-response and failure paths, and cleared two seconds after success in
     * finishActivity.
     */
    boolean isSaveRuleApiIsGoingOn = false;

   /**
    * An off time with zero hours and at most this many minutes makes showOffSpecificTime show a
    * 'Please set minimum time' message; the picked value is kept either way.
    */
   int minimumMinutesLimit = 4;
 /*
  * isEdit=true
  * you can utilize from energy list
  * and set energy rule
  *
  * */
    boolean isEdit = false;
    /**
     * The saved rule handed in for editing, an empty object otherwise; its '_id', when present, is
     * sent as the rule id so the server edits instead of adding.
     */
    JSONObject cyclingRuleJSON = new JSONObject();
    /**
     * Selected AC remote entries (deviceType 2) and fan switch entries (deviceType 1) as JSON
     * objects; saveRule merges both into one devices array with the AC entries first.
     */
    JSONArray jsonArraySelectedDevices = new JSONArray();
    JSONArray jsonArraySelectedDevicesFans = new JSONArray();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_energy_saving, container, false);
        // The fragment needs arguments: roomid picks the room used for fan detection, device
        // matching, the selection screens and the room id sent with the rule.
        if (getArguments().getString("roomid", "") != null) {
            this.room = Manager.getIntance().getRoomObjectForId(getArguments().getString("roomid"));
        }

        // ISEDIT turns on edit mode, in which the views are prefilled from CYCLINGRULE and the
        // request is flagged as an edit.
        isEdit = getArguments().getBoolean("ISEDIT", false);
        /*
        * if its edit get the existing rule saved details
        * */
        if (isEdit && getArguments().getString("CYCLINGRULE", "") != null) {
            try {
                // A malformed CYCLINGRULE is only logged and cyclingRuleJSON stays empty, so the
                // prefill below stops at its first getString and the views keep their defaults.
                cyclingRuleJSON = new JSONObject(getArguments().getString("CYCLINGRULE"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Needed so onCreateOptionsMenu runs and adds the save item that starts saveRule.
        setHasOptionsMenu(true);

        /*
         *  [From Time View Navigation ]
         *  edit_time
         *  layout_time
         *  tv_setTime
         * */

        edit_time = view.findViewById(R.id.edit_time);
        // The tv_ labels double as state: saveRule and addOrEditRuleAPICall read the time,
        // temperature, strategy, save level and AC device text back from them.
        tv_setTime=view.findViewById(R.id.tv_setTime);
        tv_setOnCycle_Time = view.findViewById(R.id.tv_setOnCycle_Time);

        tv_setOffCycle_Time = view.findViewById(R.id.tv_setOffCycle_Time);
        tv_setFanTime = view.findViewById(R.id.tv_setFanTime);
        layout_time = view.findViewById(R.id.layout_time);

        // With hourfrom and minfrom still 0, this shows '12:00 AM' and stores 0 and 0 again.
        setTimeToUi(hourfrom,minfrom);

        //set Click listeners
        edit_time.setOnClickListener(this);
        layout_time.setOnClickListener(this);





        /*
         *  [Preferable Temperature View Navigation ]
         *  edit_temp
         *  layout_temp
         *  tv_temp
         * */

        edit_temp = view.findViewById(R.id.edit_temp);
        tv_temp = view.findViewById(R.id.tv_temp);
        layout_temp = view.findViewById(R.id.layout_temp);

        edit_temp.setOnClickListener(this);
        layout_temp.setOnClickListener(this);



        /*
         *  [Strategy  Navigation ]
         *  edit_strategy
         *  layout_strategy
         *  tv_strategy
         * */

        layout_strategy = view.findViewById(R.id.layout_strategy);
        edit_strategy = view.findViewById(R.id.edit_strategy);
        tv_strategy = view.findViewById(R.id.tv_strategy);

        edit_strategy.setOnClickListener(this);
        layout_strategy.setOnClickListener(this);



         /*
         *  [Save Level Navigation ]
         *  layout_save_level
         *  edit_save_level
         *  tv_save_level
         * */
        layout_save_level = view.findViewById(R.id.layout_save_level);
        edit_save_level = view.findViewById(R.id.edit_save_level);
        tv_save_level = view.findViewById(R.id.tv_save_level);

        edit_save_level.setOnClickListener(this);
        layout_save_level.setOnClickListener(this);




         /*
         *  [DEVICES  Navigation ]
         *  layout_devices
         *  edit_devices
         *  tv_devices
         * */

        layout_devices = view.findViewById(R.id.layout_devices);
        edit_devices = view.findViewById(R.id.edit_devices);
        tv_devices = view.findViewById(R.id.tv_devices);

        edit_devices.setOnClickListener(this);
        layout_devices.setOnClickListener(this);


        /*
         *  [DEVICES_FANS  Navigation ]
         *  layout_devices_fans
         *  edit_devices_fans
         *  tv_devices_fans
         * */

        layout_devices_fans = view.findViewById(R.id.layout_devices_fans);
        edit_devices_fans = view.findViewById(R.id.edit_devices_fans);
        tv_devices_fans = view.findViewById(R.id.tv_devices_fans);


        // The on/off cycle rows and the fan-time row get their visibility from setCustomFiled,
        // checkFanDevice and the edit prefill, not here.
        layout_onCycle_time = view.findViewById(R.id.layout_onCycle_time);
        layout_offCycle_time = view.findViewById(R.id.layout_offCycle_time);
        layout_fan_time = view.findViewById(R.id.layout_fan_time);
        onCycleTV = view.findViewById(R.id.onCycleTV);
        offCycleTV = view.findViewById(R.id.offCycleTV);


        edit_devices_fans.setOnClickListener(this);
        layout_devices_fans.setOnClickListener(this);

        layout_onCycle_time.setOnClickListener(this);
        layout_offCycle_time.setOnClickListener(this);
        layout_fan_time.setOnClickListener(this);


        /*
        * Edit default setting logic
        * edit
        * 1.set time default if edit true
        * 2.set temp default if edit true
        * */


        if (isEdit && cyclingRuleJSON != null) {
            // A missing key or wrong type below throws JSONException and stops the prefill at that
            // point; labels filled before it keep their loaded values.
            try {
                //set timedefault if edit true
                String endTime = cyclingRuleJSON.getString("endTime");

                // endTime comes back as the number-like "HHmm" text that addOrEditRuleAPICall
                // sent. A morning time can lose its leading zero, for example "930". Padding it to
                // "0930" lets getDate take the first two digits as the hour. A time in the first
                // hour, such as "30", is padded the same way to "0030".
                while (endTime.length() < 4){
                    endTime="0"+endTime;
                }
                // getDate puts the padded HHmm value on the current date and passes it through
                // Utils.UTCTolocal; only the hour and minute of its result are kept, so '0930'
                // starts from hour 9 and minute 30.
                hourfrom = (getDate(endTime).getHours());
                minfrom = (getDate(endTime).getMinutes());

                // Shows the loaded time and stores hourfrom and minfrom through the same path a
                // picked time takes.
                setTimeToUi(hourfrom,minfrom);

                // onCycleTime holds whole minutes; it is split for display and rebuilt, so '75'
                // shows '1 hours 15 minutes' and onCycleTimeValue becomes 75 again.
                String Ontime = cyclingRuleJSON.getString("onCycleTime");


                int Onhours = Integer.parseInt(Ontime) / 60; //since both are ints, you get an int

                int Onminutes = Integer.parseInt(Ontime) % 60;

                // Zero hours shows minutes only, and a zero total shows the text '0 seconds'.
                if (Onhours == 0){
                    if (Onminutes == 0){
                        tv_setOnCycle_Time.setText("0 seconds");
                    } else {
                        tv_setOnCycle_Time.setText(Onminutes + " minutes");
                    }
                } else {
                    tv_setOnCycle_Time.setText(Onhours + " hours " + Onminutes + " minutes");
                }

                onCycleTimeValue = (Onhours*60) + Onminutes;

                // Same split for the off time: '20' shows '20 minutes' and offCycleTimeValue
                // becomes 20.
                String offTime = cyclingRuleJSON.getString("offCycleTime");


                int hours = Integer.parseInt(offTime) / 60; //since both are ints, you get an int

                int minutes = Integer.parseInt(offTime) % 60;

                if (hours == 0){
                    if (minutes == 0){
                        tv_setOffCycle_Time.setText("0 seconds");
                    } else {
                        tv_setOffCycle_Time.setText(minutes + " minutes");
                    }
                } else {
                    tv_setOffCycle_Time.setText(hours + " hours " + minutes + " minutes");
                }

                offCycleTimeValue = (hours*60) + minutes;


                // fanOnTime is stored as a number and shown with a unit, so '10' sets it to 10 and
                // shows '10 minutes'.
                String fanTime = cyclingRuleJSON.getString("fanOnTime");
                fanOnTime = Integer.parseInt(fanTime);
                if (!fanTime.isEmpty()){
                    fanTime = fanTime + " minutes";
                }
                tv_setFanTime.setText(fanTime);

                //set Temp default if edit true
                tv_temp.setText(cyclingRuleJSON.getString("preferredTemperature"));

                // The saved rule keeps the on/off-versus-temperature choice under
                // 'offCycleStrategy' and the save level under 'strategy'; both are turned back
                // into the labels the dialogs and getSavingLevel compare against.
                tv_strategy.setText(getStrategy(cyclingRuleJSON.getInt("offCycleStrategy")));
                tv_save_level.setText(getSavingLevel(cyclingRuleJSON.getInt("strategy")));

                // Both helpers rebuild their selection array from scratch, keeping only entries
                // that still match a device in this room, and return the joined names for the
                // label.
                tv_devices.setText(setDevices(cyclingRuleJSON.getJSONArray("devices"),2));
                //fans_devices
                tv_devices_fans.setText(setDevicesFans(cyclingRuleJSON.getJSONArray("devices"),1));

                // A Custom level reveals the on/off time rows, labelled for the AC with On/Off and
                // for the temperature otherwise, the same way setCustomFiled does after a dialog
                // change.
                if (getSavingLevel(cyclingRuleJSON.getInt("strategy")).equals("Custom")){

                    if ( getStrategy(cyclingRuleJSON.getInt("offCycleStrategy")).equals( "On/Off" )){
                         onCycleTV.setText("Ac on time");
                        offCycleTV.setText("Ac off time");
                    }else {
                        onCycleTV.setText("Temperature on time");
                        offCycleTV.setText("Temperature off time");
                    }

                    layout_onCycle_time.setVisibility(View.VISIBLE);
                    layout_offCycle_time.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /*
        * check Fan availability to set Fan device
        * */
        checkFanDevice();

        return view;
    }

    /*
    * Check if the the user added any fan
    * */
    private void checkFanDevice(){
        // Walks every device id of the room and shows the fan selection and fan-time rows when an
        // EldaraBasic switch is dimmable with switchExtensionType 2; nothing here hides them, so
        // they keep whatever visibility they had before.
        Manager manager = Manager.getIntance();

        if (room != null) {
            //------Get the devices associated to the room----//
            for(String deviceId:room.getDeviceIds()){
                // An id with no known device, or a device of another class, fails the instanceof
                // test and is skipped.
                Device device = manager.getDeviceObjectForId(deviceId);
                if(device instanceof  EldaraBasic){
                    for (Switch mSwitch:((EldaraBasic) device).switches){
                        if(mSwitch.dimmable && mSwitch.switchExtensionType==2){
                            layout_devices_fans.setVisibility(View.VISIBLE);
                            layout_fan_time.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }}
    }

    @Override
    public void onClick(View v) {
        // Each row and its edit_ view share one action; the fan-time row opens NumberPickerDialog
        // with this fragment as value listener, so the pick lands in onValueChange.
        switch (v.getId()) {
            case R.id.edit_time:
            case R.id.layout_time:
                // to open the timepicker dialog
                displayClock("from", false);
                break;
            case R.id.edit_save_level:
            case R.id.layout_save_level:
                displayStrategySelectionDialog(R.id.layout_save_level);
                break;
            case R.id.edit_temp:
            case R.id.layout_temp:
                displayStrategySelectionDialog(R.id.layout_temp);
                break;
            case R.id.edit_strategy:
            case R.id.layout_strategy:
                displayStrategySelectionDialog(R.id.layout_strategy);
                break;
            case R.id.edit_devices:
            case R.id.layout_devices:
                displayStrategySelectionDialog(R.id.layout_devices);
                break;
            case R.id.edit_devices_fans:
            case R.id.layout_devices_fans:
                displayStrategySelectionDialog(R.id.layout_devices_fans);
                break;
            case R.id.layout_onCycle_time:
                showOnSpecificTime();
                break;
            case R.id.layout_offCycle_time:
                showOffSpecificTime();
                break;
            case R.id.layout_fan_time:
                final NumberPickerDialog dialog = new NumberPickerDialog();
                dialog.setValueChangeListener(this);
                dialog.show(getChildFragmentManager(), "time picker");
                break;
            default:
                break;
        }
    }

    private void showOnSpecificTime() {

        // Builds a two-wheel picker: the first wheel is hours, 0 or 1, and the second is minutes,
        // 15 to 120 with zero hours and 0 to 120 with one hour, so the total lies between 15 and
        // 180 minutes.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setTitle("Choose Time");
        View layout = getLayoutInflater().inflate(R.layout.timedialog, null);
        final NumberPicker nopicker = (NumberPicker) layout.findViewById(R.id.numberPicker1);
        final NumberPicker nopicker1 = (NumberPicker) layout.findViewById(R.id.numberPicker2);
        nopicker.setMaxValue(1);
        nopicker.setMinValue(0);
        nopicker.setWrapSelectorWheel(false);
        nopicker.setValue(0);
        nopicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        nopicker1.setMaxValue(120);
        nopicker1.setMinValue(15);
        nopicker1.setWrapSelectorWheel(false);
        nopicker1.setValue(-15);
        nopicker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Lowering the minute floor to 0 only once an hour is picked keeps a zero-hour choice at
        // 15 minutes or more.
        nopicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (nopicker.getValue() == 0){

                    nopicker1.setMinValue(15);
                }else {

                    nopicker1.setMinValue(0);
                }
            }
        });
        mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: wheels at 1 and 30 store 90 minutes and show '1 hours 30 minutes';
                // Cancel leaves the earlier value and label untouched.
                onCycleTimeValue = (nopicker.getValue()*60)+nopicker1.getValue();

                int hours = onCycleTimeValue / 60; //since both are ints, you get an int
                int minutes = onCycleTimeValue % 60;
                if (hours == 0){
                    if (minutes == 0){
                        tv_setOnCycle_Time.setText("0 seconds");
                    } else {
                        tv_setOnCycle_Time.setText(minutes + " minutes");
                    }
                } else {
                    tv_setOnCycle_Time.setText(hours + " hours " + minutes + " minutes");
                }

            }
        });
        mBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        mBuilder.setView(layout);

        AlertDialog alert = mBuilder.create();
        alert.show();

    }
    private void showOffSpecificTime() {
        // Same picker and wheel rules as showOnSpecificTime, but the result goes to
        // offCycleTimeValue and its label, with a warning for very short values.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setTitle("Choose Time");
        View layout = getLayoutInflater().inflate(R.layout.timedialog, null);
        final NumberPicker nopicker = (NumberPicker) layout.findViewById(R.id.numberPicker1);
        final NumberPicker nopicker1 = (NumberPicker) layout.findViewById(R.id.numberPicker2);
        nopicker.setMaxValue(1);
        nopicker.setMinValue(0);
        nopicker.setWrapSelectorWheel(false);
        nopicker.setValue(0);
        nopicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        nopicker1.setMaxValue(120);
        nopicker1.setMinValue(15);
        nopicker1.setWrapSelectorWheel(false);
        nopicker1.setValue(-15);
        nopicker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        nopicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (nopicker.getValue() == 0){

                    nopicker1.setMinValue(15);
                }else {

                    nopicker1.setMinValue(0);
                }
            }
        });
        mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: wheels at 0 and 45 store 45 minutes and show '45 minutes'.
                offCycleTimeValue = (nopicker.getValue()*60)+nopicker1.getValue();
                int hours = offCycleTimeValue / 60; //since both are ints, you get an int
                int minutes = offCycleTimeValue % 60;
                // Zero hours with at most minimumMinutesLimit minutes triggers the warning
                // message; the label below is updated regardless.
                if (hours == 0 && minutes <= minimumMinutesLimit){
                    Utils.operationFeedback("Please set minimum time",-1,-1, getActivity(), false, 0);
                }
                if (hours == 0){
                    if (minutes == 0){
                        tv_setOffCycle_Time.setText("0 seconds");
                    } else {
                        tv_setOffCycle_Time.setText(minutes + " minutes");
                    }
                } else {
                    tv_setOffCycle_Time.setText(hours + " hours " + minutes + " minutes");
                }

            }
        });
        mBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        mBuilder.setView(layout);

        AlertDialog alert = mBuilder.create();
        alert.show();
    }


    /**
     * Receives the value chosen in CustomInputDialogFragment, keyed by the tag given to
     * callDialogFrag; save level and strategy re-run setCustomFiled because both decide the custom
     * rows and their labels, and other tags are ignored.
     */
    @Override
    public void onSave(String dialogTag, String data) {
        switch (dialogTag) {
            case HintConstants.TEMP:
                tv_temp.setText(data);
                break;
            case HintConstants.SAVE_LEVEL:
                tv_save_level.setText(data);
                setCustomFiled();
                break;
            case HintConstants.STRATEGY:
                tv_strategy.setText(data);
                setCustomFiled();
                break;
        }
    }

    private void setCustomFiled(){
        // Decides from the displayed labels: Custom shows the on/off time rows, any other level
        // hides them.
        if (tv_save_level.getText().toString().equals( "Custom" )){

            // On/Off labels the rows as AC on and off times; any other strategy labels them as
            // temperature times.
            if ( tv_strategy.getText().toString().equals( "On/Off" )){
                onCycleTV.setText("Ac on time");
                offCycleTV.setText("Ac off time");
            }else {
                onCycleTV.setText("Temperature on time");
                offCycleTV.setText("Temperature off time");
            }
            layout_onCycle_time.setVisibility(View.VISIBLE);
            layout_offCycle_time.setVisibility(View.VISIBLE);
            // checkFanDevice runs in both branches; it can only show the fan rows, never hide
            // them.
            checkFanDevice();
        }else {
            layout_onCycle_time.setVisibility(View.GONE);
            layout_offCycle_time.setVisibility(View.GONE);
            checkFanDevice();
        }
    }

    /**
     * Called by NumberPickerDialog for the fan time; the picked number is taken as minutes, so 5
     * stores fanOnTime 5 and shows '5 minutes'.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        //Display the newly selected number from picker
        fanOnTime = picker.getValue();
        tv_setFanTime.setText(String.valueOf(fanOnTime)+" minutes");
    }

    /**
     * Dialog tags and the labels matched in onSave, setCustomFiled, getOnOFFCycle and both
     * getSavingLevel methods; several of those compare against string literals, so a changed text
     * here must be changed there as well.
     */
    public interface HintConstants {
        String TEMP = "Temperature";
        String HOLD_TIME = "Hold time";
        String STRATEGY = "Strategy";
        String SAVE_LEVEL = "Save level";
        String DEVICES = "Devices";

        String STRATEGY_ONOFF = "On/Off";
        String STRATEGY_TEMP_CHANGE = "Temperature change";

        String SAVE_LEVEL_HIGH = "High";
        String SAVE_LEVEL_MEDIUM = "Medium";
        String SAVE_LEVEL_LOW = "Low";
        String SAVE_LEVEL_CUSTOM = "Custom";
    }


    /*
     * Shows the given 24-hour time in 12-hour format and keeps it as the from time.
     */
    public void setTimeToUi(int timeofday, int minute ) {

        // Example: 0 shows as 12 AM, 12 as 12 PM, 15 as 3 PM and 9 as 9 AM.
        if (timeofday==0){
            newHoursofDay = timeofday+12;
            timeformat="AM";
        } else if (timeofday==12){
            newHoursofDay = timeofday;
            timeformat="PM";
        } else if (timeofday>12){
            newHoursofDay = timeofday-12;
            timeformat="PM";
        }else {
            newHoursofDay = timeofday;
            timeformat="AM";
        }

        // Both parts are padded to two digits, so hour 15 and minute 5 read '03:05 PM'.
        tv_setTime.setText(new DecimalFormat("00").format(newHoursofDay)+":"+new DecimalFormat("00").format((long)minute)+" "+timeformat);

        // Formatting to two digits and parsing back leaves the numbers unchanged; hourfrom keeps
        // the 24-hour value, not the 12-hour one shown.
        hourfrom = Integer.parseInt(new DecimalFormat("00").format((long)timeofday));
        minfrom = Integer.parseInt(new DecimalFormat("00").format((long)minute));

    }

    public Date getDate(String time) {
        // Starts from the current moment; four-character text sets both hour and minute, while any
        // other length sets only the hour from the whole text and leaves the minutes as they are
        // now.
        Date nowAsPerDeviceTimeZone = new Date();
        if (time.length()==4){
            nowAsPerDeviceTimeZone.setHours(Integer.parseInt(time.substring(0,2)));
            nowAsPerDeviceTimeZone.setMinutes(Integer.parseInt(time.substring(2)));}
        else {
            nowAsPerDeviceTimeZone.setHours(Integer.parseInt(time.substring(0)));
        }


        // The adjusted moment is formatted in the device's default time zone, and the Date built
        // from Utils.UTCTolocal of that text is returned.
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        String currentTime = sim.format(nowAsPerDeviceTimeZone);

        String date = currentTime;
        Date newDate = new Date(Utils.UTCTolocal(date));
        return newDate;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Reuses the save/delete menu with delete hidden, and keeps the menu so enableMenu can
        // find the save item later.
        inflater.inflate(R.menu.save_delete_menu, menu);
        menu.findItem(R.id.delete).setVisible(false);
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:
                // The item is disabled before the flag test, so a tap during a running save only
                // disables it again; enableMenu, also called by operationFeedback, turns it back
                // on.
                item.setEnabled(false);
                if(!isSaveRuleApiIsGoingOn){
                    isSaveRuleApiIsGoingOn = true;
                    saveRule();
                }

                return true;
            case android.R.id.home:
                // app icon in action bar clicked; go back
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public void displayClock(String str, boolean isholdTime) {
        // Sets the title by isholdTime and seeds the picker with hourfrom and minfrom when str is
        // 'from'; otherwise the picker opens on whatever hour and min last held.
        String titlestr = null;
        if (isholdTime){
            titlestr = "Select Hold time";
            timepickerTitle =titlestr;
        }else {
            titlestr = "Select time";
            timepickerTitle =titlestr;
        }
        if (str.equals("from")) {

            hour = hourfrom;
            min = minfrom;
        }
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                TimePickerDialog timepicker = new TimePickerDialog(getActivity(), 2, new TimePickerDialog.OnTimeSetListener() {

                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        setTimeToUi(hourOfDay,minute);

                    }

                }, hour, min, isholdTime);
                timepicker.setTitle(timepickerTitle);
                timepicker.setOnKeyListener(null);
                timepicker.show();
            }

        }
    }

    public void showOnCycleTimePicker() {
        // Clock-style on-time picker that opens on the current time and stores the pick as
        // minutes, so 1:20 becomes 80.
        final Calendar myCalender = Calendar.getInstance();
        int hour = myCalender.get(Calendar.HOUR_OF_DAY);
        int minute = myCalender.get(Calendar.MINUTE);

        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
                // The listener acts only while its picker view is shown.
                if (view.isShown()) {
                    myCalender.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    myCalender.set(Calendar.MINUTE, minute);
                    onCycleTimeValue = (hourOfDay*60) + minute;

                    if (hourOfDay == 0){
                        if (minute == 0){
                            tv_setOnCycle_Time.setText("0 seconds");
                        } else {
                            tv_setOnCycle_Time.setText(minute + " minutes");
                        }
                    } else {
                        tv_setOnCycle_Time.setText(hourOfDay + " hours " + minute + " minutes");
                    }
                }
            }
        };

        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, myTimeListener, hour, minute, true);
        timePickerDialog.setTitle("Choose hour:");
        timePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        timePickerDialog.show();
    }

    public void showOffCycleTimePicker() {
        // Same as showOnCycleTimePicker but for offCycleTimeValue and its label, so 0:45 stores 45
        // and shows '45 minutes'.
        final Calendar myCalender = Calendar.getInstance();
        int hour = myCalender.get(Calendar.HOUR_OF_DAY);
        int minute = myCalender.get(Calendar.MINUTE);

        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
                if (view.isShown()) {
                    myCalender.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    myCalender.set(Calendar.MINUTE, minute);
                    offCycleTimeValue = (hourOfDay*60) + minute;
                    if (hourOfDay == 0){
                        if (minute == 0){
                            tv_setOffCycle_Time.setText("0 seconds");
                        } else {
                            tv_setOffCycle_Time.setText(minute + " minutes");
                        }
                    } else {
                        tv_setOffCycle_Time.setText(hourOfDay + " hours " + minute + " minutes");
                    }
                }
            }
        };

        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, myTimeListener, hour, minute, true);
        timePickerDialog.setTitle("Choose hour:");
        timePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        timePickerDialog.show();
    }


    public void displaySecondsTimerDialog(){
        // Picks hours, minutes and seconds into standByTime as seconds and shows them in the
        // on-cycle label; 3725 seconds wraps within one day and opens the dialog at 1:02:05.
        mTimePicker = new MyTimePickerDialog(getActivity(), 3, new MyTimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(com.ikovac.timepickerwithseconds.TimePicker view, int hourOfDay, int minutes, int seconds) {
                // Example: 0 hours, 2 minutes and 5 seconds store 125 and show '2 minutes 5
                // seconds'.
                standByTime = hourOfDay*60*60+minutes*60+seconds;
                if (hourOfDay == 0){
                    if (minutes == 0){
                        if(seconds ==0){
                            tv_setOnCycle_Time.setText("0 seconds");
                        }else {
                            tv_setOnCycle_Time.setText(seconds+" seconds");
                        }

                    } else {
                        tv_setOnCycle_Time.setText(minutes + " minutes" + " " + seconds + " seconds");
                    }
                } else {
                    tv_setOnCycle_Time.setText(hourOfDay + " hours " + minutes + " minutes " + seconds + " seconds");
                }
            }
        }, (int)((standByTime%(24*3600))/3600), (int)(((standByTime%(24*3600))%3600)/60),  (int)(((standByTime%(24*3600))%3600)%60),  true);
        mTimePicker.show();

    }

    MyTimePickerDialog mTimePicker;
    /**
     * Listener that only shows the picked hour and minute as a short toast.
     */
    private TimePickerDialog.OnTimeSetListener mTimePickerListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    Toast.makeText(getActivity(), hourOfDay + ":" + minute, Toast.LENGTH_SHORT).show();
                }
            };

    void addOrEditRuleAPICall(JSONArray deviceSelected){
        // Converts the local end time to UTC HHmm text through getTime and parses it as an int, so
        // '0930' is sent as 930.
        this.datefrom =  Integer.parseInt(getTime(hourfrom,minfrom));

        // Fills onCycle and offcycle from the displayed save level; must run before the request
        // below is built.
        getOnOFFCycle(tv_save_level.getText().toString());
        // An empty id is sent when adding, or when the edited rule has no '_id'.
        String ruleId="";
        if (cyclingRuleJSON!=null){
            if (cyclingRuleJSON.has("_id")){
                try {
                    ruleId=   cyclingRuleJSON.getString("_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        // On/Off is sent as 1 and any other strategy as 2, the codes getStrategy reads back when
        // editing.
        int temp = 1;

        if (tv_strategy.getText().toString().equals( "On/Off" )){
            temp = 1;

        }else {
            temp = 2;
        }

        // The temperature label must hold an integer and room must be set, or building the request
        // throws before anything is sent; the save level is sent as 1 to 4 through getSavingLevel.
        new AddOrEditEnergySavingRuleAPI(Manager.getIntance().sessionToken, datefrom, deviceSelected, onCycle, offcycle,
                Integer.parseInt(tv_temp.getText().toString()), getSavingLevel(tv_save_level.getText().toString()), temp,
                room.id, isEdit, ruleId, fanOnTime).execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(final Object object, final String keys) {
                if (getActivity()!=null){
                    // View and snackbar work from the callback is posted to the UI thread, and
                    // skipped once the fragment has lost its activity.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (object instanceof  JSONObject){
                                JSONObject json = (JSONObject)object;
                                // rc 1 counts as success: feedback is shown, the activity closes
                                // two seconds later and a saved event is logged; the save flag
                                // stays set until that close so no second save can start.
                                if (json.has("rc") && json.optInt("rc",-1)==1){
                                    if (!isEdit){
                                        operationFeedback("settings updated", 1, -1);
                                    }else {
                                        operationFeedback("settings updated", 1, -1);
                                    }
                                    finishActivity();


                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.ENERGY_SETTINGS_SAVED);
                                    LogEventCustomAnalytics.getInstance(getActivity()).logEventCustom(FirebaseConstants.ENERGY_SETTINGS_SAVED, bundle);
                                }else {
                                    isSaveRuleApiIsGoingOn = false;
                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.ENERGY_SETTINGS_NOT_SAVED);
                                    LogEventCustomAnalytics.getInstance(getActivity()).logEventCustom(FirebaseConstants.ENERGY_SETTINGS_NOT_SAVED, bundle);
                                    if (json.has("message")){
                                        try {
                                            operationFeedback("Process failed  Reason : " + json.getString("message"), -1, -1);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }else {
                                // A response that is not a JSONObject is treated as a failure.
                                isSaveRuleApiIsGoingOn = false;
                                operationFeedback("Process failed ", -1, -1);
                            }
                        }
                    });
                }
                // Re-enables the save item after any response; enableMenu posts that change to the
                // UI thread itself.
                enableMenu();
            }

            @Override
            public void onFailure(final Object object, final String keys) {
                // A failed request clears the save flag and shows a generic failure message.
                if (getActivity()!=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isSaveRuleApiIsGoingOn = false;
                            operationFeedback("Process failed" , -1, -1);
                        }
                    });
                }

                enableMenu();
            }
        });
    }

    void finishActivity(){
        // Posts a two-second delayed close that leaves time for the success snackbar; the Handler
        // is created inside the runOnUiThread callback, so the close runs on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                isSaveRuleApiIsGoingOn = false;
                if (getActivity()!=null){
                    if (!getActivity().isFinishing()){
                        getActivity().finish();
                    }
                }

            }
        }, 2000);

    }

    void enableMenu(){
        // Skipped when the activity is gone or finishing; menu must already have been set by
        // onCreateOptionsMenu.
        if (getActivity()!=null){
            if (!getActivity().isFinishing()){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        menu.findItem(R.id.save).setEnabled(true);
                    }
                });
            }
        }
    }

    /**
     * Preset on/off minutes per save level: Low 60/20, Medium 40/20, High 30/30; Custom copies the
     * user's values and unknown text falls back to Low's pair.
     */
    void getOnOFFCycle(String value){
        switch(value){
            case "Low": onCycle = 60; offcycle = 20;break;
            case "Medium": onCycle = 40; offcycle = 20;break;
            case "High":   onCycle = 30; offcycle = 30;break;
            case "Custom":   onCycle = onCycleTimeValue; offcycle = offCycleTimeValue;break;

            default: onCycle = 60; offcycle = 20;break;

        }

    }
    /**
     * Maps a save-level label to the code sent to the server: Low 1, Medium 2, High 3, Custom 4;
     * any other text, including an empty label, gives 1.
     */
    int getSavingLevel(String value){
        switch(value){
            case "Low": return 1;
            case "Medium": return 2;
            case "High":   return 3;
            case "Custom":   return 4;

            default: return 1;
        }

    }

    public java.lang.String getTime(int hour, int min) {
        String timeh;
        String timem;

        // Puts the local hour and minute on the current date, converts through Utils.localToUTC
        // and returns the result's hour and minute, each padded to two digits, so 9 and 5 in the
        // converted Date read '0905'.
        Date nowAsPerDeviceTimeZone = new Date();
        nowAsPerDeviceTimeZone.setHours(hour);
        nowAsPerDeviceTimeZone.setMinutes(min);
        Date nowAsUTC = new Date(Utils.localToUTC(nowAsPerDeviceTimeZone.getTime()));

        timeh = "" + nowAsUTC.getHours();
        timem = "" + nowAsUTC.getMinutes();

        if (nowAsUTC.getHours() < 10) {
            timeh = "0" + nowAsUTC.getHours();
        }

        if (nowAsUTC.getMinutes() < 10) {
            timem = "0" + nowAsUTC.getMinutes();
        }

        return timeh + timem;
    }
    public void displayStrategySelectionDialog(int id){
        // list is shared with callDialogFrag: it is cleared and refilled for the two list dialogs,
        // while the temperature dialog gets whatever list already holds.
        switch (id){
            case R.id.layout_strategy:
                list.clear();
                list.add(HintConstants.STRATEGY_ONOFF);
                list.add(HintConstants.STRATEGY_TEMP_CHANGE);
                // Preselects the current strategy label, or On/Off when none is set.
                callDialogFrag(HintConstants.STRATEGY, tv_strategy.getText().toString().isEmpty() ? HintConstants.STRATEGY_ONOFF :tv_strategy.getText().toString(), CustomInputDialogFragment.InputType.LIST);
                break;
            case R.id.layout_temp:
                callDialogFrag(HintConstants.TEMP, tv_temp.getText().toString().isEmpty() ? "" :tv_temp.getText().toString(), CustomInputDialogFragment.InputType.TEMP);
                break;
            case R.id.layout_devices:
                // Opens the AC selection screen for this room with the current AC selection, so
                // chosen entries can be marked; room must be set here.
                Intent intent = new Intent(getActivity(), SwitchSelectionActivity.class);
                intent.putExtra("roomId",room.id);
                intent.putExtra("FROMPOLARSETTINGS",true);
                //show only specific devices
                intent.putExtra("SPECIFICDEVICE",true);
                //1 -fans
                //2 -polar
                intent.putExtra("DEVICETYPE",2);
                intent.putExtra("DEVICEEXTENSIONTYPE",1);


                if (jsonArraySelectedDevices!=null){
                    intent.putExtra("ENERGYSELECTEDDEVICES",jsonArraySelectedDevices.toString());
                }
                // Request code 1 routes the answer to the AC branch of onActivityResult.
                getActivity().startActivityForResult(intent,1);

                break;
            case R.id.layout_save_level:
                list.clear();
                list.add(HintConstants.SAVE_LEVEL_HIGH);
                list.add(HintConstants.SAVE_LEVEL_MEDIUM);
                list.add(HintConstants.SAVE_LEVEL_LOW);
                list.add(HintConstants.SAVE_LEVEL_CUSTOM);
                // Preselects the current level, or High when none is set.
                callDialogFrag(HintConstants.SAVE_LEVEL, (tv_save_level.getText().toString().isEmpty() ? HintConstants.SAVE_LEVEL_HIGH :tv_save_level.getText().toString()), CustomInputDialogFragment.InputType.LIST);
                break;
            case R.id.layout_devices_fans:
                // Fan selection screen for this room with NODEVICE set and the current fan
                // selection passed along.
                Intent intent1 = new Intent(getActivity(), SwitchSelectionActivity.class);
                intent1.putExtra("roomId",room.id);
                intent1.putExtra("FROMPOLARSETTINGS",true);
                //show only specific devices
                 intent1.putExtra("SPECIFICDEVICE",true);
                intent1.putExtra("NODEVICE",true);
                //1 -fans
                //2 -polar
                intent1.putExtra("DEVICETYPE",1);

                if (jsonArraySelectedDevicesFans!=null){
                    intent1.putExtra("DEVICEEXTENSIONTYPE",2);
                }

                intent1.putExtra("ENERGYSELECTEDDEVICES",jsonArraySelectedDevicesFans.toString());
                // Request code 2 routes the answer to the fan branch of onActivityResult.
                getActivity().startActivityForResult(intent1,2);

                break;
        }
    }

    @Override
    public  void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 carries the selected AC entries as JSON text under 'result'; setDevicesNames
        // shows their names and strips the 'name' keys, then the field is replaced by a fresh
        // parse of the same text, which still holds those keys.
        if ( requestCode==1){
            // A cancelled selection or a parse error leaves the previous AC selection and label as
            // they were.
            if(resultCode == Activity.RESULT_OK){
                String result=data.getStringExtra("result");
                try {
                    setDevicesNames(new JSONArray(data.getStringExtra("result")),2);
                    jsonArraySelectedDevices = new JSONArray(data.getStringExtra("result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if ( requestCode==2){
            if(resultCode == Activity.RESULT_OK){


                //fans

                if (data.hasExtra("result")){
                    try {
                        setDevicesNames(new JSONArray(data.getStringExtra("result")),1);
                        jsonArraySelectedDevicesFans = new JSONArray(data.getStringExtra("result"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {
                    jsonArraySelectedDevicesFans = new JSONArray();
                  tv_devices_fans.setText("");
                }
            }
        }
    }

    /**
     * Options for the next list dialog, filled by displayStrategySelectionDialog and handed over
     * by callDialogFrag.
     */
    ArrayList<String> list = new ArrayList<>();

    void callDialogFrag(String tag, String data, CustomInputDialogFragment.InputType inputType){
        // This fragment is passed as the listener, so the chosen value returns through onSave
        // under the given tag; the dialog is shown on the activity's fragment manager.
        dialogFragment = CustomInputDialogFragment.newInstance(EnergySavingSettingsFragment.this, inputType, tag, data, list);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        dialogFragment.show(fm, CustomInputDialogFragment.TAG);
    }

    public void setDevicesNames(JSONArray jsonArray, int connectTypeId){
        // Joins with ', ' the names of entries whose deviceType text parses to connectTypeId, so
        // [{'2','Hall'},{'1','Fan'}] with type 2 gives 'Hall'.
        String name = "";
        for(int i=0;i<jsonArray.length();i++){

            try {
                int deviceType =Integer.parseInt(jsonArray.getJSONObject(i).getString("deviceType"));
                if(deviceType==connectTypeId){
                    if(name.isEmpty()){
                        name = jsonArray.getJSONObject(i).getString("name");
                    }else {
                        name =name+", "+jsonArray.getJSONObject(i).getString("name");
                    }
                }
                // 'name' is removed from each entry reached here, matching or not, before the
                // array is stored.
                jsonArray.getJSONObject(i).remove("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Type 2 results replace the AC selection and label; any other type replaces the fan ones.
        if (connectTypeId==2){
            jsonArraySelectedDevices = jsonArray;
            tv_devices.setText(name);
        }else {

            jsonArraySelectedDevicesFans = jsonArray;
            tv_devices_fans.setText(name);
        }



    }

    private void saveRule(){

        // Reads the five labels; the rule is sent only when all are non-empty and the AC selection
        // holds an entry with deviceType 2 and remoteType 1, while the fan time and fan selection
        // are optional.
        JSONArray devices = new JSONArray();
        String timeData, tempData, strategyData, levelData, devicesData;
        boolean isRemoteNodePresentForApi = false;
        timeData = tv_setTime.getText().toString().trim();
        tempData = tv_temp.getText().toString().trim();
        strategyData = tv_strategy.getText().toString().trim();
        levelData = tv_save_level.getText().toString().trim();
        devicesData = tv_devices.getText().toString().trim();


        // Stops at the first AC entry with remoteType 1; entries lacking either key or holding
        // other values don't count.
        for(int i=0; i<jsonArraySelectedDevices.length() ; i++){

            try {
                JSONObject jsonObject = jsonArraySelectedDevices.getJSONObject(i);
                if(jsonObject.has("deviceType") && jsonObject.getInt("deviceType")==2){
                    if(jsonObject.has("remoteType") && jsonObject.getInt("remoteType")==1){
                        isRemoteNodePresentForApi =true;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }




        //adding fans to devices
        for(int i=0; i<jsonArraySelectedDevices.length() ; i++){
            devices.put(jsonArraySelectedDevices.opt(i));
        }
        for(int i=0; i<jsonArraySelectedDevicesFans.length() ; i++){
            try {
                devices.put(jsonArraySelectedDevicesFans.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



        if (timeData!=null && !timeData.isEmpty() && tempData!=null && !tempData.isEmpty() && strategyData!=null && !strategyData.isEmpty() && levelData!=null && !levelData.isEmpty() && devicesData!=null && !devicesData.isEmpty()){

            // Without a remoteType 1 AC entry the save is refused, the flag cleared, a not-saved
            // event logged and a message shown.
            if(isRemoteNodePresentForApi){
                addOrEditRuleAPICall(devices);
            }else {
                isSaveRuleApiIsGoingOn = false;
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.ENERGY_SETTINGS_NOT_SAVED);
                LogEventCustomAnalytics.getInstance(getActivity()).logEventCustom(FirebaseConstants.ENERGY_SETTINGS_NOT_SAVED, bundle);
                operationFeedback("Select At least one Air-conditioner remote", -1, -1);
            }
        }else {
            // An empty label refuses the save the same way, with a message asking for the missing
            // details.
            isSaveRuleApiIsGoingOn = false;
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.ENERGY_SETTINGS_NOT_SAVED);
            LogEventCustomAnalytics.getInstance(getActivity()).logEventCustom(FirebaseConstants.ENERGY_SETTINGS_NOT_SAVED, bundle);
            operationFeedback("Please fill the required details first", -1, -1);
        }

    }

    /*
     * To give feedback to indicate whether the operation(API) was
     * successful or not.
     *
     * @param operationFeedBackMsg: Message to be shown.
     * @param operationStatus: If the operation(API) was successful or not.
     */
    public void operationFeedback(final String operationFeedBackMsg, final int operationStatus, final int duration) {
        // Re-enables the save item first, so each feedback call also ends the disabled state of
        // the menu.
        enableMenu();
        if (getActivity() != null) {

            // The snackbar is anchored to the first child of the activity's content view; a
            // duration of -1 is Snackbar.LENGTH_SHORT.
            final ViewGroup contentViewGroup = ((ViewGroup) getActivity().findViewById(android.R.id.content));
            final View viewGroup = contentViewGroup.getChildAt(0);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    snackbar
                            = Snackbar.make(viewGroup, operationFeedBackMsg, duration);

                    // A positive status uses the on-button color, a negative one the off-button
                    // color, and zero keeps the default look.
                    if (operationStatus > 0) {
                        snackbar.getView().setBackgroundResource(R.color.color_on_button);
                    } else if (operationStatus < 0) {
                        snackbar.getView().setBackgroundResource(R.color.color_off_button);
                    }
                    snackbar.show();
                }
            });
        }
    }


    /**
     * Rebuilds jsonArraySelectedDevices from a saved rule. It keeps only entries with deviceType
     * "2" whose deviceId is a EldaraPolar in this room and whose remote matches by type and
     * nodeId. A missing "remoteType" is compared as 3. Remotes flagged noRemote or with no remote
     * type never match. Returns the matched remote names joined with ", ". An entry is added once
     * for every remote that matches it.
     */
    public String setDevices(JSONArray jsonArray, int connectTypeId){
        String name = "";
        Manager manager = Manager.getIntance();
        // The AC selection is replaced, not merged, so a rule with no matching entries leaves it
        // empty and the label blank.
        jsonArraySelectedDevices = new JSONArray();
        if (room != null) {
            //------Get the devices associated to the room----//
            for(String deviceId:room.getDeviceIds()){
                Device device = manager.getDeviceObjectForId(deviceId);
                for(int i=0;i<jsonArray.length();i++){
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if(device instanceof  EldaraPolar && jsonObject.getString("deviceType").equals("2") &&
                                device.id.equals(jsonObject.getString("deviceId"))){
                            for ( String remoteId: ((EldaraPolar) device).getPolarRemotes().keySet()){
                                if (((EldaraPolar) device).getPolarRemoteById(remoteId)!=null){
                                    PolarRemote remote = ((EldaraPolar) device).getPolarRemoteById(remoteId);
                                    // nodeId is read only after the other tests pass; an entry
                                    // without it throws, is logged and is skipped for that remote.
                                    if (remote.getRemoteType()!=null && !remote.noRemote && remote.getType() == Integer.parseInt(jsonObject.optString("remoteType","3")) && remote.nodeId.equals(jsonObject.getString("nodeId"))){
                                        jsonArraySelectedDevices.put(jsonObject);
                                        if(name.isEmpty()){
                                            name = ((EldaraPolar) device).getPolarRemoteById(remoteId).name;
                                        }else {
                                            name =name+", "+((EldaraPolar) device).getPolarRemoteById(remoteId).name;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }}
        return name;
    }


    /**
     * Same idea for fans. It keeps entries with deviceType "1" whose deviceId is a EldaraBasic
     * in this room and whose "port" is a switch with switchExtensionType 2. It rebuilds
     * jsonArraySelectedDevicesFans and returns the switch names joined with ", ".
     */
    public String setDevicesFans(JSONArray jsonArray, int connectTypeId){
        String name = "";
        Manager manager = Manager.getIntance();
        // Replaced like the AC selection; names follow the room's device order and then the switch
        // order within each device.
        jsonArraySelectedDevicesFans = new JSONArray();
        if (room != null) {
            //------Get the devices associated to the room----//
            for(String deviceId:room.getDeviceIds()){
                Device device = manager.getDeviceObjectForId(deviceId);
                for(int i=0;i<jsonArray.length();i++){
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if(device instanceof  EldaraBasic && jsonObject.getString("deviceType").equals("1") &&
                                device.id.equals(jsonObject.getString("deviceId"))){
                            //basic
                            for (Switch mSwitch:((EldaraBasic) device).switches){
                                // port must be present as an int or int text; otherwise getInt
                                // throws and that entry is logged and skipped for this device.
                                if(mSwitch.port==jsonObject.getInt("port")  && mSwitch.switchExtensionType==2){
                                    jsonArraySelectedDevicesFans.put(jsonObject);
                                    if(name.isEmpty()){
                                        name = mSwitch.name;
                                    }else {
                                        name =name+", "+mSwitch.name;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return name;
    }

    /**
     * Reverse of getSavingLevel(String): 1 is Low, 2 Medium, 4 Custom, and 3 or any other code
     * reads as High.
     */
    String getSavingLevel(int level) {
        switch (level) {
            case 1:
                return HintConstants.SAVE_LEVEL_LOW;
            case 2:
                return HintConstants.SAVE_LEVEL_MEDIUM;
            case 4:
                return HintConstants.SAVE_LEVEL_CUSTOM;

            default:
                return HintConstants.SAVE_LEVEL_HIGH;
        }
    }

    /**
     * 1 reads as On/Off; any other code, including the 2 that addOrEditRuleAPICall sends, reads as
     * Temperature change.
     */
    String getStrategy(int strategy) {
        switch (strategy) {
            case 1:
                return HintConstants.STRATEGY_ONOFF;
            default:
                return HintConstants.STRATEGY_TEMP_CHANGE;
        }
    }
}
