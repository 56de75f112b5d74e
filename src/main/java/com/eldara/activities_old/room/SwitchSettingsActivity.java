/*
 * Shows and edits the settings of one switch port on a device looked up by id through Manager,
 * including its name, its type (normal, fan or motion sensor) and whether it is dimmable. onCreate
 * wires the views and reads deviceId, port and roomId from the launching intent, and onResume
 * fills the screen from the current device object. Taps on name, type and dimmable open a
 * CustomInputDialogFragment, and its saved value comes back through onSave, which sends the
 * matching API call. Each API callback posts its UI update through runOnUiThread. Choosing the
 * motion sensor type swaps a rules panel into typeView and loads its rules from
 * GetMotionSensorRulesAPI.
 */
package com.eldara.activities_old.room;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.UI_old.inputdialog.InputDialogListener;
import com.eldara.activities_old.AddSchedulerActivity;
import com.eldara.activities_old.ChangelogsDeviceActivity;
import com.eldara.activities_old.LogsActivity;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.adapters_old.Room.MotionSensorRulesAdapter;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.basic.api.GetMotionSensorRulesAPI;
import com.eldara.protocol_old.basic.api.SetNameForSwitchAPI;
import com.eldara.protocol_old.basic.api.SetSwitchDimmableAPI;
import com.eldara.protocol_old.basic.api.SwitchTypeChangeAPI;
import com.eldara.protocol_old.common.Device;
import com.eldara.utilities_old.DrawableUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwitchSettingsActivity extends ExtendedActivity implements View.OnClickListener, InputDialogListener {

    RecyclerView motionsensorrules;
    LinearLayout motionsensorrulesnew;
    MotionSensorRulesAdapter motionSensorRulesAdpater;

    /**
     * Order matters in both arrays: getSwitchExtensionType maps switchTypes positions 0, 1 and 2
     * to codes 1, 2 and 5, and dimmableOptions index 0 means not dimmable while index 1 means
     * dimmable.
     */
    String[] switchTypes, dimmableOptions;
    TextView switchName, switchType, dimmableType, onTime, onMotionSensed, logs, addSchedule, deviceIdTitle, showDeviceId,
            onMotionHoldTime, editSwitchType, editDimmableType, editSwitchName,tv_rules;
    ImageView switchIcon;
    EldaraBasic basicDevice;
    LinearLayout typeView;
    CustomInputDialogFragment dialogFragment;
    LayoutInflater inflater;
    Switch thisSwitch;
    /**
     * rule_id is filled from the "roomId" extra, not from any rule, and is forwarded under the
     * "roomid" and "rule_id" keys.
     */
    String deviceId, rule_id;
    /**
     * port is the 1-based switch number used by this screen, so lists are indexed with port - 1;
     * powercon stays 0 here and is only passed to SetNameForSwitchAPI.
     */
    int port, powercon = 0;
    JSONObject object;
    String TAG = SwitchSettingsActivity.class.getName();
    JSONArray rules = new JSONArray();
    /**
     * Cached dimmable state; callSetSwitchType reuses it when only the type changes, so it must
     * reflect the last confirmed setting.
     */
    boolean dimmable = false;
    View dimmableLayout, scheduleLayout;
    JSONArray names = new JSONArray();
    /**
     * Labels for the motion-action picker, added once by openDialogFragmenttoSelectSensor.
     */
    ArrayList<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_switch_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        typeView = findViewById(R.id.typeView);
        switchName = findViewById(R.id.switch_name);
        switchType = findViewById(R.id.switch_type);
        addSchedule = findViewById(R.id.btn_add);
        deviceIdTitle = findViewById(R.id.tv_deviceId);
        showDeviceId = findViewById(R.id.edit_deviceId);
        scheduleLayout = findViewById(R.id.scheduleLayout);
        dimmableType = findViewById(R.id.dimmable_type);
        editSwitchType = findViewById(R.id.edit_switch_type);
        editDimmableType = findViewById(R.id.edit_dimmable_type);
        switchIcon = findViewById(R.id.icon_switch_type);
        dimmableLayout = findViewById(R.id.dimmable_layout);
        editSwitchName = findViewById(R.id.edit_switch_name);


        addSchedule.setOnClickListener(this);
        findViewById(R.id.btn_changelog).setOnClickListener(this);
        editSwitchName.setOnClickListener(this);
        switchName.setOnClickListener(this);
        editSwitchType.setOnClickListener(this);
        switchType.setOnClickListener(this);
        editDimmableType.setOnClickListener(this);
        dimmableType.setOnClickListener(this);
        // The name, type and dimmable rows each register both their label and their edit button,
        // so either one opens the same dialog in onClick.
        showDeviceId.setOnClickListener(this);

        switchTypes = getResources().getStringArray(R.array.SwitchType);
        dimmableOptions = getResources().getStringArray(R.array.DimmableType);

        rule_id = getIntent().getStringExtra("roomId");
        deviceId = getIntent().getExtras().getString("deviceId");

        // Defaults to 0 when the extra is missing, and later code indexes switches with port - 1.
        port = getIntent().getIntExtra("port", 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any input dialog still held from before the pause before the screen is rebuilt
        // from device state.
        if (dialogFragment != null) dialogFragment.dismiss();

        Device device = Manager.getIntance().getDeviceObjectForId(deviceId);

        if (device instanceof EldaraBasic)
            thisSwitch = ((EldaraBasic) device).getSwitch(port);

        // Devices below version 3 have no separate dimmable flag, so it is derived from the type:
        // type 1 counts as not dimmable and any other type as dimmable. For example, type 2 gives
        // dimmable = true.
        if (device.version < 3) {          //getting type of dimmable from switch object

            if (thisSwitch.type == 1) {
                dimmable = false;
            } else {
                dimmable = true;
            }

        } else {

            dimmable = thisSwitch.dimmable;

        }

        if (dimmable) {
            dimmableType.setText(dimmableOptions[1]);
        } else {
            dimmableType.setText(dimmableOptions[0]);
        }

        if (device instanceof EldaraBasic) {

            // Maps the stored extension code to a label: 1 gives switchTypes[0], 2 gives
            // switchTypes[1] and 5 gives switchTypes[2]. Any other code calls no setSwitchType, so
            // the label and the type-specific layout are left untouched.
            switch (((EldaraBasic) device).getSwitch(port).switchExtensionType) {

                case 1:
                    setSwitchType(switchTypes[0]);
                    break;
                case 2:
                    setSwitchType(switchTypes[1]);
                    break;
                case 5:
                    setSwitchType(switchTypes[2]);
                    break;
            }


        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The device is cast to EldaraBasic without a check, and the name uses the 0-based
        // switches list, so port 1 reads element 0.
        basicDevice = (EldaraBasic) Manager.getIntance().getDeviceObjectForId(deviceId);

        switchName.setText(basicDevice.switches.get(port - 1).name);
        deviceIdTitle.setText(deviceId);

        // Refreshes the motion rules list, if setSwitchType has built one, so rules edited on
        // another screen show when returning.
        if (motionSensorRulesAdpater != null)
            motionSensorRulesAdpater.notifyDataSetChanged();

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends the new name and, on success, sets result code 2 with the name and device id, so the
     * launching screen gets them when this one finishes. The label is changed only after the
     * device accepts the name.
     */
    public void callSetSwitchName(final String name) {

        SetNameForSwitchAPI api = new SetNameForSwitchAPI(name, deviceId, port, powercon);
        api.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object response, String message) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("Message", name);
                        returnIntent.putExtra("switch_id", deviceId);
                        setResult(2, returnIntent);
                        operationFeedback("Switch Name updated", 1);
                        switchName.setText(name);
                    }
                });

            }

            @Override
            public void onFailure(Object response, String message) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        operationFeedback("Switch Name update failed", -1);
                    }
                });
            }
        });

    }

    /**
     * Hides the type icon while the request is pending, and both outcomes show it again. Devices
     * below version 3 first get a separate SetSwitchDimmableAPI call whose outcome is ignored.
     * SwitchTypeChangeAPI then gets the numeric extension code as a string, for example "2" for
     * switchTypes[1].
     */
    public void callSetSwitchType(final String switchType, final boolean dimmableFlag) {
        switchIcon.setVisibility(View.INVISIBLE);

        if (basicDevice.version < 3) {

            SetSwitchDimmableAPI api = new SetSwitchDimmableAPI(deviceId, port, dimmableFlag);
            api.execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object response, String message) {

                }

                @Override
                public void onFailure(Object response, String message) {

                }
            });
        }

        SwitchTypeChangeAPI switchTypeChangeAPI = new SwitchTypeChangeAPI(deviceId, port, dimmableFlag, getSwitchExtensionType(switchType) + "", "");
        switchTypeChangeAPI.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object response, String message) {
                // Type label, icon, cached dimmable flag and dimmable text are all updated only
                // after success, so a failed request leaves the old settings shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        operationFeedback("Switch Settings changed", 1);
                        switchIcon.setVisibility(View.VISIBLE);
                        setSwitchType(switchType);
                        dimmable = dimmableFlag;

                        if (dimmableFlag) {
                            dimmableType.setText(dimmableOptions[1]);
                        } else {
                            dimmableType.setText(dimmableOptions[0]);
                        }


                    }
                });
            }

            @Override
            public void onFailure(Object response, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        operationFeedback("Failed to update Switch Settings", -1);
                        switchIcon.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View view) {

        // These locals shadow the fields of the same names and are reread from the intent on every
        // click. The cases that need the values set in onCreate use this.deviceId and this.port
        // instead.
        Manager.getIntance();
        Intent intent = getIntent();
        String deviceId = intent.getExtras().getString("deviceId");
        int port = intent.getIntExtra("port", 0);
        String roomId = intent.getExtras().getString("roomId");

        switch (view.getId()) {
            case R.id.btn_add:

                Intent i1 = new Intent(SwitchSettingsActivity.this, AddSchedulerActivity.class);
                i1.putExtra("deviceId", deviceId);
                i1.putExtra("port", port);
                i1.putExtra("roomId", roomId);
                i1.putExtra("devicetype", "switchboard");
                i1.putExtra("switchType", basicDevice.switches.get(port - 1).type);

                // The scheduler gets dimmable = true for type 2, or for any type other than 1
                // whose switch dimmable flag is set. For example, type 3 with dimmable set gives
                // true, and type 1 always gives false.
                if (basicDevice.switches.get(port - 1).type == 2) {
                    i1.putExtra("dimmable", true);
                } else if (basicDevice.switches.get(port - 1).type != 1 &&
                        basicDevice.switches.get(port - 1).dimmable) {
                    i1.putExtra("dimmable", true);
                } else {
                    i1.putExtra("dimmable", false);
                }

                startActivity(i1);
                break;

            case R.id.switch_name:
            case R.id.edit_switch_name:

                dialogFragment = CustomInputDialogFragment.newInstance(this, CustomInputDialogFragment.InputType.TEXT, HintConstants.SWITCH_NAME, switchName.getText().toString());
                FragmentManager fragmentManager2 = getSupportFragmentManager();
                dialogFragment.show(fragmentManager2, CustomInputDialogFragment.TAG);
                break;

            case R.id.switch_type:
            case R.id.edit_switch_type:

                // The switch type and dimmable pickers are LIST dialogs built from the resource
                // arrays, so the value returned to onSave is one of those exact strings.
                dialogFragment = CustomInputDialogFragment.newInstance(this, CustomInputDialogFragment.InputType.LIST, HintConstants.SWITCH_TYPE, switchType.getText().toString(), switchTypes);
                FragmentManager fragmentManager3 = getSupportFragmentManager();
                dialogFragment.show(fragmentManager3, CustomInputDialogFragment.TAG);
                break;

            case R.id.dimmable_type:
            case R.id.edit_dimmable_type:

                dialogFragment = CustomInputDialogFragment.newInstance(this, CustomInputDialogFragment.InputType.LIST, HintConstants.DIMMABLE_TYPE, dimmableType.getText().toString(), dimmableOptions);
                FragmentManager fragmentManager3dim = getSupportFragmentManager();
                dialogFragment.show(fragmentManager3dim, CustomInputDialogFragment.TAG);
                break;

            case R.id.edit_deviceId:

                Intent intent2 = new Intent(SwitchSettingsActivity.this, ShowDeviceInRoomActivity.class);
                intent2.putExtra("roomid", rule_id);
                intent2.putExtra("deviceId", this.deviceId);
                startActivity(intent2);
                break;

            case R.id.btn_changelog:
                startActivity(new Intent(this, ChangelogsDeviceActivity.class).putExtra("deviceId", this.deviceId)
                        .putExtra("port", this.port).putExtra("is_dimmable", dimmable));
                break;

            // btn_logs exists only inside the motion sensor layout, and setSwitchType attaches
            // this listener after inflating it.
            case R.id.btn_logs:
                startActivity(new Intent(this, LogsActivity.class).putExtra("port", this.port).putExtra("deviceId", this.deviceId));
                break;


        }


    }


    /**
     * Sets the label and rebuilds the type-specific area. Fan (code 2) and every other code,
     * including -1 for an unknown label, clear typeView and show the dimmable and schedule rows.
     * Motion sensor (code 5) hides those rows and inflates the rules panel instead.
     */
    public void setSwitchType(String type) {

        switchType.setText(type);

        switch (getSwitchExtensionType(type)) {

            case 2:
                switchIcon.setImageResource(R.drawable.ic_fanimg);
                typeView.removeAllViews();
                dimmableLayout.setVisibility(View.VISIBLE);
                scheduleLayout.setVisibility(View.VISIBLE);

                break;

            default:
                // The bulb icon is tinted black with MULTIPLY. An IllegalArgumentException from
                // applying the filter is only logged, and the drawable is still set.
                Drawable drawable = DrawableUtil.initIcon(switchIcon, R.drawable.ic_bulb_off_24dp);
                try {
                    drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY));
                } catch (IllegalArgumentException exception) {
                    Log.d("color_error", "onBindViewHolder IllegalArgumentException: ");
                }
                switchIcon.setImageDrawable(drawable);
                dimmableLayout.setVisibility(View.VISIBLE);
                scheduleLayout.setVisibility(View.VISIBLE);
                typeView.removeAllViews();
                break;

            case 5:


                switchIcon.setImageResource(R.drawable.motionsensor);

                // Hiding dimmableLayout also blocks dimmable changes, because onSave checks its
                // visibility before handling DIMMABLE_TYPE.
                dimmableLayout.setVisibility(View.GONE);
                scheduleLayout.setVisibility(View.GONE);


                LayoutInflater inflater = getLayoutInflater();
                ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_motionsensors, null);
                // The panel must be added to typeView before the findViewById calls below, because
                // those views are only found once they are in the activity's hierarchy.
                typeView.removeAllViews();
                typeView.addView(vg);

                final TextView configure = findViewById(R.id.configure);

                configure.setEnabled(true);

                logs = findViewById(R.id.btn_logs);
                logs.setOnClickListener(this);

                motionsensorrules = findViewById(R.id.motion_sensor_rules);
                motionsensorrulesnew = findViewById(R.id.motion_sensor_rules_new);

                onTime = findViewById(R.id.tv_setTime);

                onMotionSensed = findViewById(R.id.tv_setonMotionsensed);
                tv_rules = findViewById(R.id.rules);

                onMotionHoldTime = findViewById(R.id.tv_setonMotionHoldTime);

                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
                motionsensorrules.setLayoutManager(mLayoutManager);

                // Fetches the rules off the main thread and builds the adapter on the UI thread.
                // An empty or missing "rules" array leaves the list and its header hidden, and a
                // failure is ignored.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        SuccessFailureCallback callback = new SuccessFailureCallback() {
                            @Override
                            public void onSuccess(Object object, String message) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        rules = ((JSONObject) object).optJSONArray("rules");
                                        String roomid = getIntent().getExtras().getString("roomId");
                                        if (rules != null && rules.length() > 0) {
                                            tv_rules.setVisibility(View.VISIBLE);
                                            // The room object is looked up from the "roomId" extra
                                            // read on the UI thread at callback time.
                                            motionSensorRulesAdpater = new MotionSensorRulesAdapter(SwitchSettingsActivity.this, rules, Manager.getIntance().getRoomObjectForId(roomid), deviceId, rules, port);
                                            motionSensorRulesAdpater.setList(rules);
                                            motionsensorrules.setAdapter(motionSensorRulesAdpater);
                                        }
                                    }
                                });


                            }

                            @Override
                            public void onFailure(Object object, String message) {
                            }
                        };

                        GetMotionSensorRulesAPI getMotionSensorRules = new GetMotionSensorRulesAPI(deviceId, port);
                        getMotionSensorRules.execute(callback);

                    }
                }).start();

                configure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        openDialogFragmenttoSelectSensor();
                    }
                });

                break;
        }
    }

    /**
     * Finds the label's position in switchTypes and turns it into the device code: 0 gives 1, 1
     * gives 2 and 2 gives 5. A label not in the array, or a position above 2, gives -1.
     */
    public int getSwitchExtensionType(String switchType) {

        int extension = -1;

        for (int i = 0; i < switchTypes.length; i++) {
            if (switchTypes[i].equals(switchType)) {
                extension = i;
                break;
            }
        }

        switch (extension) {

            case 0:
                return 1;
            case 1:
                return 2;

            case 2:
                return 5;
        }

        return -1;
    }


    /**
     * Receives the value saved in any of this screen's dialogs and picks the action from the hint
     * constant that the dialog was opened with.
     */
    @Override
    public void onSave(String hintType, final String value) {


        switch (hintType) {

            case HintConstants.SWITCH_NAME:
                callSetSwitchName(value);
                break;
            case HintConstants.SWITCH_TYPE:
                // A type change resends the cached dimmable flag, so only the type differs from
                // the current settings.
                callSetSwitchType(value, dimmable);
                break;

            case HintConstants.SELECT_ACTION:


                Intent intent = new Intent(this, MotionSensorConfigureActivity.class);
                intent.putExtra("MOTION_SENSOR_TYPE", value);
                String roomId = getIntent().getExtras().getString("roomId");

                // onTime, onMotionSensed and motionsensorrulesnew are only assigned in the motion
                // sensor branch of setSwitchType. The SELECT_ACTION dialog is only opened from
                // that panel's configure button, so they are set here.
                if (motionsensorrulesnew.getVisibility() == View.VISIBLE) {

                    intent.putExtra("time", onTime.getText().toString());
                    intent.putExtra("onMotionSensed", onMotionSensed.getText().toString());
                    intent.putExtra("rule_id", rule_id);
                    intent.putExtra("json_array", names.toString());
                }

                intent.putExtra("roomId", roomId);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("port", port);
                startActivity(intent);

                break;

            case HintConstants.DIMMABLE_TYPE:


                if (dimmableLayout.getVisibility() == View.VISIBLE) {
                    // Keeps the current type label and sends dimmable = true only when the chosen
                    // text equals dimmableOptions[1].
                    callSetSwitchType(switchType.getText().toString(), dimmableOptions[1].equals(value));
                }

                break;
        }
    }

    @Override
    public void operationFeedback(String message, int status) {

        // The snackbar is anchored on the first child of the content frame. A positive status
        // gives the on color, a negative one the off color, and 0 keeps the default background.
        Snackbar snackbar = Snackbar.make((ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), message, Snackbar.LENGTH_SHORT);

        if (status > 0)
            snackbar.getView().setBackgroundResource(R.color.color_on_button);

        else if (status < 0)
            snackbar.getView().setBackgroundResource(R.color.color_off_button);

        snackbar.show();
    }

    public void openDialogFragmenttoSelectSensor() {

        // The guard keeps repeated opens from adding the two labels again. These strings are also
        // the MOTION_SENSOR_TYPE values that gotoEditRule sends, so they must stay identical.
        if (list.size() == 0) {
            list.add("Action when motion is detected");
            list.add("Action when no motion is detected");
        }

        dialogFragment = CustomInputDialogFragment.newInstance(SwitchSettingsActivity.this, CustomInputDialogFragment.InputType.LIST, HintConstants.SELECT_ACTION, "", list);
        FragmentManager fragmentManager = getSupportFragmentManager();
        dialogFragment.show(fragmentManager, CustomInputDialogFragment.TAG);
    }

    /**
     * Opens the rule editor prefilled from an existing rule. mode goes under "time", time under
     * "startTime" and days under "endTime", so the parameter order must match the caller.
     */
    public void gotoEditRule(String mode, String time, String days, String onmotionsensed, String rule_id, JSONArray names, int port, String holdtime, boolean isAlwaysActivated) {

        Intent intent = new Intent(this, MotionSensorConfigureActivity.class);
        String roomId = getIntent().getExtras().getString("roomId");

        intent.putExtra("is edit type", true);
        intent.putExtra("time", mode);
        intent.putExtra("startTime", time);
        intent.putExtra("endTime", days);
        intent.putExtra("onMotionSensed", onmotionsensed);
        intent.putExtra("rule_id", rule_id);
        intent.putExtra("json_array", names.toString());
        intent.putExtra("roomId", roomId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("port", port);
        intent.putExtra("isAlwaysActivated",isAlwaysActivated);

        // The hold time keeps only the number, so "5 minutes" becomes "5".
        intent.putExtra("holdTime", holdtime.replaceAll(" ","").replace("minutes",""));

        // The port argument, not the field, picks the action label: 60 and 1 give the
        // motion-detected label, 0 gives the no-motion label, and any other value sends no
        // MOTION_SENSOR_TYPE.
        if (port == 60 ) {
            intent.putExtra("MOTION_SENSOR_TYPE", "Action when motion is detected");

        } else if (port == 0 ){
            intent.putExtra("MOTION_SENSOR_TYPE", "Action when no motion is detected");

        } else if (port == 1 ){

            intent.putExtra("MOTION_SENSOR_TYPE", "Action when motion is detected");

        }
        startActivity(intent);
    }

    /**
     * onSave switches on these strings to decide which setting a saved dialog value applies to.
     * They must stay compile-time constants for the String switch, and no two may be equal.
     */
    public interface HintConstants {

        String SWITCH_NAME = "Switch Name";
        String SWITCH_TYPE = "Switch Type";
        String SELECT_ACTION = "Select Action";
        String DIMMABLE_TYPE = "Dimmable Type";


    }
}
