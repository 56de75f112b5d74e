/*
 * Keeps the rule being built in fields: scene name, all-day flag, from/to hour and minute, and
 * hold time. When editing, it fills them from the launching intent. The scene and time pickers'
 * results and the hold-time dialog update them, and showValues redraws all three rows after each
 * change. Times are held as local hours and minutes and converted only at the edges: shift(...,
 * false) when reading the intent and shift(..., true) in save.
 */
package com.eldara.activities_old.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.UI_old.inputdialog.InputDialogListener;
import com.eldara.activities_old.DeleteBottomSheetHelpher;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.ParentAPI;
import com.eldara.protocol_old.motionSensor.EditRoleApi;
import com.eldara.protocol_old.motionSensor.InsertRoleAPI;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.room.Scene;
import com.eldara.utilities_old.Utils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Adds (InsertRoleAPI) or, with the "is edit type" extra, edits (EditRoleApi) a motion-sensor rule:
 * the scene to run (MotionSensorSceneActivity), the time window (MotionSensorTimeActivity) and the
 * hold time, or deletes the edited rule (DeleteBottomSheetHelpher). Rule times are sent in UTC as
 * hour * 100 + minute, e.g. "930" for 09:30 UTC, as the rules list reads them back (Utils.getTime); the
 * hold time in minutes.
 */
public class MotionSensorConfigureActivity extends ExtendedActivity implements View.OnClickListener, InputDialogListener {

    /**
     * Request codes that route onActivityResult to the scene result or the time result.
     */
    private static final int REQUEST_SCENE = 1;
    private static final int REQUEST_TIME = 2;
    /**
     * Also the hint the input dialog hands back to onSave, which uses it to pick out the hold-time
     * value.
     */
    private static final String HOLD_TIME = "Hold time (minutes)";

    TextView sceneView, timeView, holdTimeView;
    Room room;
    boolean isEdit, alwaysActivated = true;
    String sceneName, holdTime;
    /**
     * The defaults 00:00 to 23:59 cover the whole day, so turning off all-day without picking
     * times still gives a full window.
     */
    int hourFrom, minFrom, hourTo = 23, minTo = 59;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion_sensor_configure);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("MOTION_SENSOR_TYPE"));
        room = Manager.getIntance().getRoomObjectForId(intent.getStringExtra("roomId"));
        isEdit = intent.getBooleanExtra("is edit type", false);
        sceneName = intent.getStringExtra("onMotionSensed");
        // The hold time defaults to one minute when the caller sends none.
        holdTime = intent.hasExtra("holdTime") ? intent.getStringExtra("holdTime") : "1";
        if (isEdit) {
            alwaysActivated = intent.getBooleanExtra("isAlwaysActivated", true);
            // The start and end extras are read only when the rule is time-limited; they must then
            // be numeric strings, or parseInt throws.
            if (!alwaysActivated) {
                int start = shift(Integer.parseInt(intent.getStringExtra("startTime")), false);
                int end = shift(Integer.parseInt(intent.getStringExtra("endTime")), false);
                // Splits the local hour * 100 + minute value; for example, 1500 gives hour 15 and
                // minute 0.
                hourFrom = start / 100;
                minFrom = start % 100;
                hourTo = end / 100;
                minTo = end % 100;
            }
        }
        sceneView = findViewById(R.id.tv_scene);
        timeView = findViewById(R.id.tv_time);
        holdTimeView = findViewById(R.id.tv_hold_time);
        sceneView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        holdTimeView.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        // Deleting needs an existing rule id, so the button shows only in edit mode.
        findViewById(R.id.btn_delete).setVisibility(isEdit ? View.VISIBLE : View.GONE);
        showValues();
    }

    private void showValues() {
        sceneView.setText("Scene: " + (sceneName == null ? "" : sceneName));
        timeView.setText("Time: " + (alwaysActivated ? "All day"
                : String.format(Locale.US, "%02d:%02d to %02d:%02d", hourFrom, minFrom, hourTo, minTo)));
        holdTimeView.setText("Hold time: " + holdTime + " minutes");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_scene) {
            Intent intent = new Intent(this, MotionSensorSceneActivity.class);
            intent.putExtra("roomId", room.id);
            intent.putExtra("selected_scene", sceneName);
            startActivityForResult(intent, REQUEST_SCENE);
        } else if (id == R.id.tv_time) {
            Intent intent = new Intent(this, MotionSensorTimeActivity.class);
            // The picker gets "1" for all day and "2" for a time window, and it returns the same
            // code to onActivityResult.
            intent.putExtra("selectedTime", alwaysActivated ? "1" : "2");
            intent.putExtra("hourfrom", hourFrom);
            intent.putExtra("minfrom", minFrom);
            intent.putExtra("hourto", hourTo);
            intent.putExtra("minto", minTo);
            startActivityForResult(intent, REQUEST_TIME);
        } else if (id == R.id.tv_hold_time) {
            CustomInputDialogFragment.newInstance(this, CustomInputDialogFragment.InputType.NUMBER, HOLD_TIME, holdTime)
                    .show(getSupportFragmentManager(), CustomInputDialogFragment.TAG);
        } else if (id == R.id.btn_save) {
            save();
        } else if (id == R.id.btn_delete) {
            new DeleteBottomSheetHelpher(this, getIntent().getStringExtra("rule_id"), new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object data, String message) {
                    Utils.operationFeedback("Rule deleted", 1, -1, MotionSensorConfigureActivity.this, true, 2000);
                }

                @Override
                public void onFailure(Object data, String message) {
                    Utils.operationFeedback(message, -1, -1, MotionSensorConfigureActivity.this, false, 0);
                }
            }).show();
        }
    }

    @Override
    public void onSave(String hint, String value) {
        // Empty input keeps the previous hold time, and any other dialog hint is ignored.
        if (HOLD_TIME.equals(hint) && !value.isEmpty()) {
            holdTime = value;
            showValues();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no intent, leaves the rule unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SCENE) {
            sceneName = data.getStringExtra("scenename");
        } else if (requestCode == REQUEST_TIME) {
            alwaysActivated = "1".equals(data.getStringExtra("selectedTime"));
            // Missing extras fall back to 0; for example, a result with no hourto gives an end
            // hour of 0.
            hourFrom = data.getIntExtra("hourfrom", 0);
            minFrom = data.getIntExtra("minfrom", 0);
            hourTo = data.getIntExtra("hourto", 0);
            minTo = data.getIntExtra("minto", 0);
        }
        showValues();
    }

    private void save() {
        // The scene is looked up by name in the room on each save, so a name the room no longer
        // has counts as not selected.
        Scene scene = sceneName == null ? null : room.getScene(sceneName);
        if (scene == null) {
            operationFeedback("Please select a Scene", -1);
            return;
        }
        // All-day rules send the fixed window 0 to 2359 without shifting; time-limited rules send
        // the local times converted to UTC.
        String startTime = alwaysActivated ? "0" : String.valueOf(shift(hourFrom * 100 + minFrom, true));
        String endTime = alwaysActivated ? "2359" : String.valueOf(shift(hourTo * 100 + minTo, true));
        Intent intent = getIntent();
        ParentAPI api;
        if (isEdit) {
            // Edits address the existing rule by its rule_id extra and send no device or port.
            api = new EditRoleApi(Manager.sessionToken, intent.getStringExtra("rule_id"), scene.getId(), "Scene",
                    alwaysActivated, startTime, endTime, holdTime);
        } else {
            // Motion detected is port state 1, no motion 0.
            int state = "Action when no motion is detected".equals(intent.getStringExtra("MOTION_SENSOR_TYPE")) ? 0 : 1;
            // New rules need the deviceId and port extras; a missing port is sent as 0.
            api = new InsertRoleAPI(Manager.sessionToken, intent.getStringExtra("deviceId"), intent.getIntExtra("port", 0),
                    state, scene.getId(), "Scene", alwaysActivated, startTime, endTime, holdTime);
        }
        api.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                Utils.operationFeedback("Rule saved", 1, -1, MotionSensorConfigureActivity.this, true, 2000);
            }

            @Override
            public void onFailure(Object data, String message) {
                Utils.operationFeedback(message, -1, -1, MotionSensorConfigureActivity.this, false, 0);
            }
        });
    }

    /** An hour * 100 + minute time moved from local time to UTC (toUtc) or back, by the zone's offset now. */
    static int shift(int time, boolean toUtc) {
        // getOffset includes daylight saving at this instant and returns milliseconds, so dividing
        // by 60000 gives minutes, for example 330 for UTC+5:30.
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        // Adding 1440 before the second modulo keeps negative results in range. At UTC+5:30, local
        // 0200 is 120 - 330 = -210 minutes; -210 % 1440 is -210, plus 1440 is 1230, which is
        // 20:30, returned as 2030.
        int minutes = ((time / 100 * 60 + time % 100 + (toUtc ? -offset : offset)) % 1440 + 1440) % 1440;
        return minutes / 60 * 100 + minutes % 60;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
