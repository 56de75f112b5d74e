/*
 * Lets the user set a weekly away window for one room: a start time, a duration and a set of
 * weekdays. On open it looks up the room by the "roomid" extra and fetches the saved schedule on a
 * background thread, then fills the pickers and toggles back in on the UI thread. On save it
 * requires at least one day and a nonzero duration. It then either adds a schedule or, when the
 * room already has one, deletes it first and then adds. Each selected weekday is sent as
 * millisecond offsets from now to its next start and end, together with the start and end clock
 * times. On success the room's cached schedule ids are replaced and the screen closes two seconds
 * later.
 */
package com.eldara.activities_old.room;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.CustomAlertDialogBuilder;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.constants.FirebaseConstants;
import com.eldara.manager_old.Manager;
import com.eldara.model.RoomAwayTimeObject;
import com.eldara.protocol_old.analytics.LogEventCustomAnalytics;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.room.api.DeleteAwaySchedule;
import com.eldara.protocol_old.room.api.GetAwaySchedulesInfoApi;
import com.eldara.protocol_old.room.api.ScheduleAwayApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listeners on the UI thread and the fetch and save threads share the plain fields below with no
 * locking.
 */
public class RoomAwaySettingActivity extends ExtendedActivity {

    /**
     * Each toggle's listener writes one slot of daysSelected, and setDaysSelected drives the
     * toggles from a fetched schedule.
     */
    private ToggleButton monday, tuesday, wednesday, thursday, friday, saturday, sunday;

    private TimePicker fromTimePicker;
    /**
     * These two pickers hold the length of the away window, not its end; onCreate limits them to
     * 0–23 and 0–59, so a window lasts at most 23 h 59 min.
     */
    private NumberPicker npHour;
    private NumberPicker npMin;

    /**
     * Start time, kept current by the time picker's listener and overwritten by a fetched
     * schedule.
     */
    public int fromHour = 0;
    public int fromMinute = 0;
    /**
     * End time, set only from a fetched schedule and used there just to work out the duration
     * shown in the pickers.
     */
    public int tillHour = 0;
    public int tillMinute = 0;
    /**
     * Index 0 is Sunday and 6 is Saturday, so each index is the Calendar weekday constant minus
     * one.
     */
    public boolean[] daysSelected = new boolean[]{false, false, false, false, false, false, false};
    /**
     * Both calendars are reused and changed by every save, because getFromTime moves their weekday
     * in place.
     */
    Calendar fromDay = Calendar.getInstance();
    Calendar tillDay = Calendar.getInstance();
    /**
     * One week in milliseconds, 604,800,000, which still fits in an int.
     */
    long weekTime = 1000 * 60 * 60 * 24 * 7;
    Room room;
    String roomId;
    /**
     * When true, saving deletes the room's existing schedule before adding the new one.
     */
    boolean isEdit = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_away_mode);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Bundle params = new Bundle();
        params.putString(FirebaseConstants.CURRENT_SCREEN, FirebaseConstants.SCHEDULE_AWAY_MODE_SCREEN);
        LogEventCustomAnalytics.getInstance(this).logEventCustom(FirebaseConstants.SCHEDULE_AWAY_MODE_SCREEN, params);

        roomId = getIntent().getStringExtra("roomid");
        // The room must be known to the manager, since its cached schedule list is read here and
        // replaced after a successful save.
        room = Manager.getIntance().getRoomObjectForId(roomId);

        // The decision to edit rests on the cached list, not on the schedule fetched below.
        if (room.getAwaySchedules() != null && room.getAwaySchedules().size() > 0)
            isEdit = true;

        if (getIntent().hasExtra("IFT"))
            Toast.makeText(RoomAwaySettingActivity.this, "Please set a schedule for away time", Toast.LENGTH_SHORT).show();

        monday = (ToggleButton) findViewById(R.id.monday);
        tuesday = (ToggleButton) findViewById(R.id.tuesday);
        wednesday = (ToggleButton) findViewById(R.id.wednesday);
        thursday = (ToggleButton) findViewById(R.id.thursday);
        friday = (ToggleButton) findViewById(R.id.friday);
        saturday = (ToggleButton) findViewById(R.id.saturday);
        sunday = (ToggleButton) findViewById(R.id.sunday);

        fromTimePicker = (TimePicker) findViewById(R.id.fromTimePicker);
        npHour = (NumberPicker) findViewById(R.id.np_hour);
        npMin = (NumberPicker) findViewById(R.id.np_min);

        npHour.setMinValue(0);
        npHour.setMaxValue(23);
        npMin.setMinValue(0);
        npMin.setMaxValue(59);

        // The picker shows 0:00 until the fetched schedule, if any, arrives.
        setTimePicker(fromTimePicker, fromHour, fromMinute);

        fromTimePicker.setOnTimeChangedListener((timePicker, i, i1) -> {
            fromHour = i;
            fromMinute = i1;
        });

        // Monday through Saturday map to slots 1–6 and Sunday to slot 0, matching the Calendar
        // constants minus one.
        monday.setOnCheckedChangeListener((compoundButton, b) -> daysSelected[1] = b);
        tuesday.setOnCheckedChangeListener((compoundButton, b) -> daysSelected[2] = b);
        wednesday.setOnCheckedChangeListener((compoundButton, b) -> daysSelected[3] = b);
        thursday.setOnCheckedChangeListener((compoundButton, b) -> daysSelected[4] = b);
        friday.setOnCheckedChangeListener((compoundButton, b) -> daysSelected[5] = b);
        saturday.setOnCheckedChangeListener((compoundButton, b) -> daysSelected[6] = b);
        sunday.setOnCheckedChangeListener((compoundButton, b) -> daysSelected[0] = b);

        // This runs after the listeners are attached, so the later setChecked calls from
        // setDaysSelected also pass through them.
        getAwaySchedule();
    }

    private void setDaysSelected(boolean[] days) {
        // The array is replaced first, so the toggle listeners fired by setChecked below write
        // into the new array.
        daysSelected = days;
        monday.setChecked(days[1]);
        tuesday.setChecked(days[2]);
        wednesday.setChecked(days[3]);
        thursday.setChecked(days[4]);
        friday.setChecked(days[5]);
        saturday.setChecked(days[6]);
        sunday.setChecked(days[0]);
    }

    private void getAwaySchedule() {
        // The fetch runs off the UI thread, so every view update from its callbacks is posted back
        // with runOnUiThread.
        Thread getAwaySchedules = new Thread(new Runnable() {
            @Override
            public void run() {
                GetAwaySchedulesInfoApi getAwaySchedulesInfoApi = new GetAwaySchedulesInfoApi(roomId);
                getAwaySchedulesInfoApi.execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object response, String message) {
                        // Any other response shape, or a list without exactly two entries, leaves
                        // the defaults in place without a message.
                        if (response instanceof ArrayList) {
                            ArrayList<JSONObject> responseArray = (ArrayList<JSONObject>) response;
                            // first entry holds the start time and days, second the end time
                            if (responseArray.size() == 2) {
                                fromHour = responseArray.get(0).optInt("hour");
                                fromMinute = responseArray.get(0).optInt("minute");
                                tillHour = responseArray.get(1).optInt("hour");
                                tillMinute = responseArray.get(1).optInt("minute");

                                // The weekday flags come only from the first entry and are stored
                                // in the same Sunday-first order as daysSelected.
                                boolean[] days = new boolean[7];
                                days[0] = responseArray.get(0).optBoolean("sunday");
                                days[1] = responseArray.get(0).optBoolean("monday");
                                days[2] = responseArray.get(0).optBoolean("tuesday");
                                days[3] = responseArray.get(0).optBoolean("wednesday");
                                days[4] = responseArray.get(0).optBoolean("thursday");
                                days[5] = responseArray.get(0).optBoolean("friday");
                                days[6] = responseArray.get(0).optBoolean("saturday");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setTimePicker(fromTimePicker, fromHour, fromMinute);
                                        // The duration wraps past midnight: from 22:45 until
                                        // 00:15 gives 1 h 30 min.
                                        int diffMinutes = ((tillHour - fromHour) * 60 + tillMinute - fromMinute + 24 * 60) % (24 * 60);
                                        // Splits the wrapped minutes into the duration pickers,
                                        // for example 90 becomes 1 h and 30 min.
                                        setHourMin(diffMinutes / 60, diffMinutes % 60);
                                        setDaysSelected(days);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object s, String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                operationFeedback(message, -1);
                            }
                        });
                    }
                });
            }
        });
        getAwaySchedules.start();
    }

    private int hoursDifference(Date date1, Date date2) {

        final int MILLI_TO_HOUR = 1000 * 60 * 60;
        return (int) (date1.getTime() - date2.getTime()) / MILLI_TO_HOUR;
    }

    private void setTimePicker(TimePicker timePicker, int hour, int minute) {
        // The picker follows the device's 12- or 24-hour setting.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(timePicker.getContext()));
        // setHour and setMinute exist from API 23 on; older devices use the setCurrentHour and
        // setCurrentMinute pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
        } else {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }
    }

    private void setHourMin(int hour, int min) {
        npHour.setValue(hour);
        npMin.setValue(min);
    }

    /**
     * Milliseconds from now until the given weekday at the calendar's time (next week if already past),
     * minus 30 seconds; -1 when the day is not selected.
     */
    public int getFromTime(Calendar calendar, int i, boolean isDaySelected) {
        if (isDaySelected) {
            long currentTime = System.currentTimeMillis();

            // Setting only the weekday keeps the time of day and the current calendar week, so the
            // result can lie before now.
            calendar.set(Calendar.DAY_OF_WEEK, i);

            long timeInMillis = calendar.getTimeInMillis();
            // If now is Wednesday 10:00 and the start is Monday 09:00, the Monday is 49 h in the
            // past, so the offset is 168 h − 49 h − 30 s, which is 119 h minus 30 s.
            if (timeInMillis <= currentTime) {
                return (int) (weekTime - (currentTime - timeInMillis) - 30 * 1000);
            } else {
                return (int) (timeInMillis - currentTime - 30 * 1000);
            }
        }
        return -1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.save_delete_menu, menu);
        // Only the info item is shown; the delete item in the shared menu stays hidden on this
        // screen.
        menu.findItem(R.id.delete).setVisible(false);
        menu.findItem(com.facebook.R.id.info).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case com.facebook.R.id.info: {
                CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(RoomAwaySettingActivity.this, "Away Mode", getString(R.string.away_info));
                builder.setTitle("Away Mode");
                builder.setMessage(getString(R.string.away_info));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }


            break;
            case R.id.save: {
                // Saving needs at least one day and a duration above zero; otherwise a message is
                // shown and nothing is sent.
                if (checkIfDaysSelected()) {
                    if (npHour.getValue() != 0 || npMin.getValue() != 0) {
                        // The API calls run on a new thread, and their callbacks post any UI work
                        // back to the main thread.
                        Thread awaySing = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (isEdit) {
                                    editSchedule();
                                } else {
                                    addAwaySchedule();
                                }
                            }
                        });
                        awaySing.start();
                    } else {
                        operationFeedback("Please set for how many hours", -1);
                    }

                } else {
                    operationFeedback("Please select at least one day", -1);
                }
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addAwaySchedule() {
        Bundle params = new Bundle();
        params.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.SCHEDULE_AWAY_MODE_EXECUTED);
        LogEventCustomAnalytics.getInstance(this).logEventCustom(FirebaseConstants.SCHEDULE_AWAY_MODE_EXECUTED, params);
        // The start calendar keeps today's date and seconds and takes only the chosen hour and
        // minute; the weekday is set later for each day.
        fromDay.set(Calendar.HOUR_OF_DAY, fromHour);
        fromDay.set(Calendar.MINUTE, fromMinute);

        // The end is the start plus the picker duration, for example 22:45 plus 1 h 30 min gives
        // 00:15 on the next day.
        tillDay.setTimeInMillis(fromDay.getTimeInMillis());
        tillDay.add(Calendar.HOUR_OF_DAY, npHour.getValue());
        tillDay.add(Calendar.MINUTE, npMin.getValue());
        // 1 when the end falls on the day after the start, else 0.
        int dayShift = tillDay.get(Calendar.DAY_OF_WEEK) != fromDay.get(Calendar.DAY_OF_WEEK) ? 1 : 0;

        // The same start and end calendars are used for every weekday, and getFromTime sets their
        // weekday before each offset is read. Unselected days get -1 offsets and a null object.
        RoomAwayTimeObject sundayObj = getAwayTimeObject(daysSelected[0], getFromTime(fromDay, Calendar.SUNDAY, daysSelected[0]), getFromTime(tillDay, tillWeekday(Calendar.SUNDAY, dayShift), daysSelected[0]));
        RoomAwayTimeObject mondayObj = getAwayTimeObject(daysSelected[1], getFromTime(fromDay, Calendar.MONDAY, daysSelected[1]), getFromTime(tillDay, tillWeekday(Calendar.MONDAY, dayShift), daysSelected[1]));
        RoomAwayTimeObject tuesdayObj = getAwayTimeObject(daysSelected[2], getFromTime(fromDay, Calendar.TUESDAY, daysSelected[2]), getFromTime(tillDay, tillWeekday(Calendar.TUESDAY, dayShift), daysSelected[2]));
        RoomAwayTimeObject wednesdayObj = getAwayTimeObject(daysSelected[3], getFromTime(fromDay, Calendar.WEDNESDAY, daysSelected[3]), getFromTime(tillDay, tillWeekday(Calendar.WEDNESDAY, dayShift), daysSelected[3]));
        RoomAwayTimeObject thursdayObj = getAwayTimeObject(daysSelected[4], getFromTime(fromDay, Calendar.THURSDAY, daysSelected[4]), getFromTime(tillDay, tillWeekday(Calendar.THURSDAY, dayShift), daysSelected[4]));
        RoomAwayTimeObject fridayObj = getAwayTimeObject(daysSelected[5], getFromTime(fromDay, Calendar.FRIDAY, daysSelected[5]), getFromTime(tillDay, tillWeekday(Calendar.FRIDAY, dayShift), daysSelected[5]));
        RoomAwayTimeObject saturdayObj = getAwayTimeObject(daysSelected[6], getFromTime(fromDay, Calendar.SATURDAY, daysSelected[6]), getFromTime(tillDay, tillWeekday(Calendar.SATURDAY, dayShift), daysSelected[6]));

        // Besides the per-day offsets, the wall-clock start and end are sent. The end hour and
        // minute still match the start plus the duration, because changing the weekday does not
        // change the time of day.
        ScheduleAwayApi mScheduleAwayApi = new ScheduleAwayApi(sundayObj, mondayObj, tuesdayObj, wednesdayObj, thursdayObj, fridayObj, saturdayObj, roomId, fromHour, fromMinute, tillDay.get(Calendar.HOUR_OF_DAY), tillDay.get(Calendar.MINUTE));

        mScheduleAwayApi.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object response, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<String> idsList = new ArrayList<>();
                        // The response's "data" array holds the new schedule ids; if it is absent
                        // the room ends up with an empty id list.
                        JSONArray awayIds = ((JSONObject) response).optJSONArray("data");
                        if (awayIds != null) {
                            for (int i = 0; i < awayIds.length(); i++) {
                                idsList.add(awayIds.optString(i));
                            }
                        }
                        // Replacing the cached ids means a later visit to this screen treats the
                        // room as having a schedule to edit.
                        room.setAwaySchedules(idsList);
                        room.setAwayScheduleActive(true);
                        operationFeedback(message, 1);
                        // The two-second delay leaves the success message on screen before the
                        // activity closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 2000);
                    }
                });
            }

            @Override
            public void onFailure(Object response, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        operationFeedback(message, -1);
                    }
                });
            }
        });
    }

    /**
     * An edit is a delete followed by an add. The add only runs after the delete succeeds. If the
     * delete fails, the existing schedule stays and the error message is shown.
     */
    private void editSchedule() {
        DeleteAwaySchedule mDeleteAwaySchedule = new DeleteAwaySchedule(roomId);
        mDeleteAwaySchedule.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object response, String message) {
                // This runs inside the delete callback, on whatever thread that callback uses, and
                // addAwaySchedule posts its own UI work.
                addAwaySchedule();
            }

            @Override
            public void onFailure(Object response, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        operationFeedback(message, -1);
                    }
                });
            }
        });
    }

    /**
     * Returns null for unselected days and a from/till object for selected ones. While today's
     * window runs, the start is already next week's, so the end moves to next week too.
     */
    private RoomAwayTimeObject getAwayTimeObject(boolean isDaySelected, int fromDay, int toDay) {
        // If now is Monday 23:00 and the window is Monday 22:00 for 2 h, the start is 167 h − 30 s
        // away and the end 1 h − 30 s. Since the end is smaller, a week is added, giving 169 h −
        // 30 s.
        return isDaySelected ? new RoomAwayTimeObject(fromDay, toDay < fromDay ? (int) (toDay + weekTime) : toDay) : null;
    }

    /**
     * The weekday of the end time: the start weekday, or the next one when the end passes midnight.
     */
    private int tillWeekday(int day, int dayShift) {
        // Calendar weekdays run 1 to 7; Saturday (7) with a shift of 1 gives (7 + 1 − 1) % 7 + 1 =
        // 1, which is Sunday.
        return (day + dayShift - 1) % 7 + 1;
    }

    private boolean checkIfDaysSelected() {
        // The scan stops at the first selected day; an all-false array returns false.
        boolean isDaySelected = false;
        for (boolean daySelected : daysSelected) {
            if (daySelected) {
                isDaySelected = true;
                break;
            }
        }
        return isDaySelected;
    }
}
