/*
 * Builds a scheduling screen for one device from the launching intent's extras. The "devicetype"
 * extra picks the branch. "fullacremote" adds a time layout, reads the AC settings and shows ON or
 * OFF. "scene" adds day toggles and the scene name. Any other type adds a switch holder to the
 * list. A time holder is then appended in every case, and the list is handed to a
 * RoomSchedulerAdapter inside the RecyclerView. As the AC holder's unchecked callback, the
 * activity shows a warning sheet when a command is turned off.
 */
package com.eldara.activities_old.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.kyleduo.switchbutton.SwitchButton;
import com.eldara.UI_old.ButtonGridView.ButtonObject;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.SwitchDataHolder;
import com.eldara.adapters_old.Scheduler.DataHolders.ACSchedulerDataHolder;
import com.eldara.adapters_old.Scheduler.DataHolders.TimeSchedulerDataHolder;
import com.eldara.adapters_old.Scheduler.RoomSchedulerAdapter;
import com.eldara.app.R;
import com.eldara.fragments.ScheduleBottomSheet;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class  SchedulerActivity extends ExtendedActivity implements ACSchedulerDataHolder.GetUncheckedCallback{
    /**
     * Shared Manager singleton, fetched once when the activity object is created.
     */
    public final Manager man = Manager.getIntance();
    /**
     * hours and minutes start at 0 and are set to the current local time in onCreate.
     */
    int hours = 0;
    int minutes = 0;
    View lastView = null;
    RelativeLayout DimmableLayout;
    LayoutInflater layoutInflater;
    /**
     * Calendar numbering, from Sunday = 1 to Saturday = 7, so a Wednesday stores 4.
     */
    int day;
    TextView txtRight;
    TextView txtLeft;
    ImageButton btnDownRight;
    ImageButton btnUpRight;
    ImageButton btnDownLeft;
    ImageButton btnUpLeft;
    SeekBar seekbarControl;
    String result;
    int mondayTime = -1;
    int tuesdayTime = -1;
    int wednesdayTime = -1;
    int thursdayTime = -1;
    int fridayTime = -1;
    int saturdayTime = -1;
    int sundayTime = -1;
    private int flag = 0;
    String sid;
    String freq;
    String nodeId;
    String scenename;
    String remoteName;
    String remoteId;
    String device;
    String deviceId;
    boolean dimmable;
    int switchType;
    LinkedHashMap<String, ButtonObject> buttonObjectLinkedHashMap = new LinkedHashMap<>();
    EldaraPolar polar;
    public int time;
    String schedulerCode;
    int temperature;
    int fanspeed;
    String mode;
    int state;
    private JSONArray jsonArrayButtons;
    String IRData;
    FirebaseAnalytics mFirebaseAnalytics;
    PolarRemote remote;
    PolarRemote polarRemote;
    int port;
    public String TAG = SchedulerActivity.class.getName();
    RecyclerView recyclerView;
    RoomSchedulerAdapter roomSchedulerAdapter;
    Intent intent;
    String roomId;
    int hour;
    int min;
    boolean repeating;

    ToggleButton sunday, monday, tuesday, wednesday, thursday, friday, saturday;

    CheckBox repeat;
    Button save;

    ToggleButton onoff;


    /**
     * Rows shown by the adapter, in order. In the switch branch this is the switch holder, then
     * the time holder. The AC and scene branches hold only the time holder.
     */
    ArrayList<BaseDataHolder> baseSchedulerDataHolders = new ArrayList<>();
    SwitchButton switchOnOff;
    TextView timehour, timemin;


    RecyclerView rvCustomButtons;
    TextView text_view_switch_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheduler);
        layoutInflater = getLayoutInflater();
        recyclerView = findViewById(R.id.scheduleRecyclerView);
        intent = getIntent();
        LinearLayout linearLayout = findViewById(R.id.scheduler);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(SchedulerActivity.this);
        // Extras must be present and "devicetype" must be non-null, because getExtras() is
        // dereferenced and equals is called on the value.
        device = intent.getExtras().getString("devicetype");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both values come from the current system time in the default time zone, e.g. 14:05 gives
        // hours = 14 and minutes = 5.
        hours = new Time(System.currentTimeMillis()).getHours();
        minutes = new Time(System.currentTimeMillis()).getMinutes();
        Calendar c = Calendar.getInstance();
        day = c.get(Calendar.DAY_OF_WEEK);

        // sid holds the "deviceId" extra. In the switch branch it becomes the holder's name.
        sid = intent.getExtras().getString("deviceId");
        if (device.equals("fullacremote")) {
            // The AC time layout is inflated into the "scheduler" LinearLayout itself, not into
            // the RecyclerView.
            View currentLayout = layoutInflater.inflate(R.layout.scheduler_time_item, linearLayout, false);
            linearLayout.addView(currentLayout);
            schedulerCode = intent.getExtras().getString("schedulerCode");
            temperature = intent.getExtras().getInt("temperature");
            fanspeed = intent.getExtras().getInt("fanspeed");
            mode = intent.getExtras().getString("mode");
            nodeId = intent.getExtras().getString("nodeId");
            freq = intent.getExtras().getString("freq");
            remoteId = intent.getExtras().getString("remoteId");
            deviceId = intent.getExtras().getString("deviceId");
            remoteName = intent.getExtras().getString("remoteName");
            // Only this branch reads "state" from the intent. In the other branches the field
            // keeps its default 0.
            state = intent.getExtras().getInt("state");
            TextView state1 = currentLayout.findViewById(R.id.state);
            // 0 is shown as OFF, and any other value is shown as ON.
            if (state == 0) {
                state1.setText("state : OFF");
            } else {
                state1.setText("state : ON");
                if (state != 100) {
                    String temp = "Temperature : " + temperature;

                    String fanspeed1 = "Fanspeed : " + fanspeed;
                }
            }
        } else if (device.equals("scene")) {
            // The scene layout goes into the same LinearLayout. Its day toggles, repeat box and
            // save button are looked up inside the inflated view.
            View currentLayout = layoutInflater.inflate(R.layout.scene_scheduler, linearLayout, false);
            linearLayout.addView(currentLayout);
            scenename = intent.getExtras().getString("sceneName");
            monday = currentLayout.findViewById(R.id.monday);
            tuesday = currentLayout.findViewById(R.id.tuesday);
            wednesday = currentLayout.findViewById(R.id.wednesday);
            thursday = currentLayout.findViewById(R.id.thursday);
            friday = currentLayout.findViewById(R.id.friday);
            saturday = currentLayout.findViewById(R.id.saturday);
            sunday = currentLayout.findViewById(R.id.sunday);
            repeat = currentLayout.findViewById(R.id.repeat);
            save = currentLayout.findViewById(R.id.save);
            // The scene name view is looked up across the whole activity layout, not just the
            // inflated scene view.
            TextView textView = findViewById(R.id.scenename);
            textView.setText(scenename);


        } else {
            // Used for every devicetype other than the two above.
            dimmable = intent.getExtras().getBoolean("dimmable");
            SwitchDataHolder switchDataHolder = new SwitchDataHolder();
            switchDataHolder.name = sid;
            // Copies the state field, which this branch never sets, so the holder starts with
            // state 0.
            switchDataHolder.state = state;
            switchDataHolder.slider = dimmable;
            baseSchedulerDataHolders.add(switchDataHolder);


        }
        // Always the last row, whatever the device type.
        TimeSchedulerDataHolder timeSchedulerDataHolder = new TimeSchedulerDataHolder();

        baseSchedulerDataHolders.add(timeSchedulerDataHolder);


        // The activity itself is passed to the adapter along with the holder list.
        roomSchedulerAdapter = new RoomSchedulerAdapter(baseSchedulerDataHolders, this);
        recyclerView.setAdapter(roomSchedulerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }


    /**
     * The action bar's up arrow acts like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called with the checkbox's new status. Only false (unchecked) shows the warning; true does
     * nothing.
     */
    @Override
    public void checbox(boolean status) {
        if (!status) {
            openMsgDialogSheet("If your AC requires an ON command always by disabling this command your AC may not turn ON");
        }
    }

    private void openMsgDialogSheet(String message) {
        // Skips the sheet when the activity is closing or has no fragment manager, so show is not
        // called on a finishing activity.
        if (isFinishing() || getSupportFragmentManager() == null) return;
        ScheduleBottomSheet timerBottomSheet = ScheduleBottomSheet.newInstance(message, true);
        // Non-cancelable, so back presses and outside touches do not close the warning.
        timerBottomSheet.setCancelable(false);
        timerBottomSheet.show(getSupportFragmentManager(), timerBottomSheet.getTag());
    }
}
