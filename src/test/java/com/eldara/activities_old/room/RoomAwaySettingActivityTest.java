/*
 * Drives the room screen, its settings and RoomAwaySettingActivity under Robolectric, then checks
 * what the living room's cloud record and the Manager's room object hold. The helper set fills the
 * start and duration pickers and the day boxes, then saves through the menu and waits for the
 * screen to finish. The helper shown reads the same widgets back into one string, so a test can
 * compare the whole form at once. The first test chains the screens: away now, then a schedule
 * made through the settings switch, read back and replaced, then toggled. The other two open the
 * away screen directly by intent with the roomid extra.
 */
package com.eldara.activities_old.room;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.home;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.room;
import static com.eldara.StandIns.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.eldara.StandIns;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.google.gson.JsonObject;

import java.util.Calendar;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Away now on the room screen; the away schedule from the room settings, read back, switched off and on, replaced. */
@RunWith(RobolectricTestRunner.class)
public class RoomAwaySettingActivityTest {
    /**
     * Checkbox ids in Sunday-first order, so index d equals Calendar.DAY_OF_WEEK minus one and
     * matches the weekday keys used in the stored schedule; set and shown both index it 0 to 6.
     */
    static final int[] DAYS = {R.id.sunday, R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday};

    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    /**
     * Looked up on every call rather than kept in a field, so each assertion reads the record as
     * the find lookup returns it at that moment.
     */
    static JsonObject living() {
        return StandIns.cloud.find("rooms", "_id", "r-living");
    }

    /** Sets the away time from hour:minute for hours and minutes on these days (0 = Sunday) and saves it. */
    static void set(Activity away, int hour, int minute, int hours, int minutes, int... days) {
        ((TimePicker) away.findViewById(R.id.fromTimePicker)).setHour(hour);
        ((TimePicker) away.findViewById(R.id.fromTimePicker)).setMinute(minute);
        ((NumberPicker) away.findViewById(R.id.np_hour)).setValue(hours);
        ((NumberPicker) away.findViewById(R.id.np_min)).setValue(minutes);
        // All seven boxes are cleared first, so only the days passed in end up checked whatever
        // the form showed on opening; passing no days leaves none checked.
        for (int d = 0; d < 7; d++) ((CompoundButton) away.findViewById(DAYS[d])).setChecked(false);
        for (int d : days) ((CompoundButton) away.findViewById(DAYS[d])).setChecked(true);
        // Save is a menu item, so it is clicked through the Robolectric shadow; the activity
        // finishing, within 10 seconds, is the only sign taken that the save went through.
        shadowOf(away).clickMenuItem(R.id.save);
        await("the away schedule saved", 10000, away::isFinishing);
    }

    static String shown(Activity away) {
        StringBuilder days = new StringBuilder();
        // Checked days are appended as digits, so Monday and Friday give "15" and the result reads
        // like 22:45 for 1h30 on 15.
        for (int d = 0; d < 7; d++) if (((CompoundButton) away.findViewById(DAYS[d])).isChecked()) days.append(d);
        TimePicker from = away.findViewById(R.id.fromTimePicker);
        // Hour and minute are plain ints, so minutes are not zero-padded: 9:00 would read 9:0.
        return from.getHour() + ":" + from.getMinute() + " for " + ((NumberPicker) away.findViewById(R.id.np_hour)).getValue() + "h"
                + ((NumberPicker) away.findViewById(R.id.np_min)).getValue() + " on " + days;
    }

    @Test
    public void awayNowAndAnAwayScheduleSetReadBackSwitchedAndReplaced() {
        Activity room = room(home(), "Living Room");
        // The room screen's own away toggle sets away now; the wait then needs both awayActive in
        // the cloud and the enabled message on screen.
        room.findViewById(R.id.toggle_away_mode).performClick();
        ShadowDialog.getLatestDialog().dismiss(); // the away mode's first-time note
        await("away now", 10000, () -> living().get("awayActive").getAsBoolean() && texts(room.getWindow().getDecorView()).contains("Away mode enabled"));

        room.findViewById(R.id.iv_setting).performClick();
        Activity settings = open(next(room));
        // With no away schedule yet, the away switch asks for one.
        settings.findViewById(R.id.toggle_away_mode).performClick();
        // set then chooses 22:45 for 1 hour 30 on Monday and Friday, so the on time is 22 45 and
        // the off time wraps to 0 15, joined below as "22 45, 0 15".
        Activity away = open(next(settings));
        set(away, 22, 45, 1, 30, 1, 5);
        assertEquals("22 45, 0 15", living().getAsJsonObject("awaySchedule").getAsJsonObject("onTime").get("hour") + " "
                + living().getAsJsonObject("awaySchedule").getAsJsonObject("onTime").get("minute") + ", "
                + living().getAsJsonObject("awaySchedule").getAsJsonObject("offTime").get("hour") + " "
                + living().getAsJsonObject("awaySchedule").getAsJsonObject("offTime").get("minute"));
        // The Manager's room object must serialise to the same awaySchedules JSON as the cloud
        // record, showing the app took in what it saved.
        assertEquals(living().get("awaySchedules").toString(), new com.google.gson.Gson().toJson(Manager.getIntance().getRoomObjectForId("r-living").getAwaySchedules()));
        // Past midnight the off time is on the next day: 90 minutes after the on time, not before it.
        long week = 7 * 24 * 3600000L;
        // Adding a week before the modulo keeps the gap positive when the off value is the smaller
        // number: for 22:45 to 0:15 the raw difference may be negative, and (diff + week) % week
        // still gives 90 minutes.
        long length = (living().getAsJsonObject("awaySchedule").getAsJsonObject("offTime").get("monday").getAsLong()
                - living().getAsJsonObject("awaySchedule").getAsJsonObject("onTime").get("monday").getAsLong() + week) % week;
        assertEquals(90 * 60000L, length, 1000);

        // Read back in the away settings; replaced from there.
        settings.findViewById(R.id.away_settings).performClick();
        Activity again = open(next(settings));
        // The reopened form must show exactly what was saved: 22:45, 1h30, Monday and Friday.
        await("the away schedule read back", 10000, () -> shown(again).equals("22:45 for 1h30 on 15"));
        // Kept so the next assertion can prove that saving 09:00 for 2 hours on Sunday changed
        // awaySchedules rather than leaving it as it was.
        String ids = living().get("awaySchedules").toString();
        set(again, 9, 0, 2, 0, 0);
        assertEquals(true, !living().get("awaySchedules").toString().equals(ids));
        // With Sunday the only day, the onTime object's text begins with the sunday key; its first
        // nine characters are {"sunday".
        assertEquals("{\"sunday\"", living().getAsJsonObject("awaySchedule").getAsJsonObject("onTime").toString().substring(0, 9));

        // The settings' away switch now turns the schedule off and on.
        settings.findViewById(R.id.toggle_away_mode).performClick();
        await("the schedule off", 10000, () -> !living().get("awayScheduleActive").getAsBoolean());
        // The second click waits until the switch is enabled again after the first change, then
        // the schedule must come back on.
        await("the switch back", 10000, () -> settings.findViewById(R.id.toggle_away_mode).isEnabled());
        settings.findViewById(R.id.toggle_away_mode).performClick();
        await("the schedule on", 10000, () -> living().get("awayScheduleActive").getAsBoolean());
    }

    @Test
    public void aWindowSavedWhileItRunsEndsTwoHoursAfterItsStartNextWeek() {
        // Opened straight by intent with the roomid extra, skipping the room and settings screens.
        Activity away = open(new Intent(home(), RoomAwaySettingActivity.class).putExtra("roomid", "r-living"));
        Calendar started = Calendar.getInstance();
        // The start is one hour before now, so the saved window is already running; day is its
        // Sunday-first index, e.g. a Wednesday gives 4 - 1 = 3, and crossing midnight moves both
        // hour and day back together.
        started.add(Calendar.HOUR_OF_DAY, -1);
        int day = started.get(Calendar.DAY_OF_WEEK) - 1;
        set(away, started.get(Calendar.HOUR_OF_DAY), started.get(Calendar.MINUTE), 2, 0, day);
        String name = new String[]{"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"}[day];
        JsonObject schedule = living().getAsJsonObject("awaySchedule");
        // The off time for that day must be two hours after its on time, within a second, even
        // though the window began an hour ago.
        assertEquals(2 * 3600000L, schedule.getAsJsonObject("offTime").get(name).getAsLong()
                - schedule.getAsJsonObject("onTime").get(name).getAsLong(), 1000);
    }

    @Test
    public void anAwayScheduleNeedsADayAndADuration() {
        Activity home = home();
        Activity away = open(new Intent(home, RoomAwaySettingActivity.class).putExtra("roomid", "r-living"));
        ((NumberPicker) away.findViewById(R.id.np_hour)).setValue(2);
        // A 2-hour duration but no day checked: the save must be refused with the day message.
        shadowOf(away).clickMenuItem(R.id.save);
        await("no day refused", 5000, () -> texts(away.getWindow().getDecorView()).contains("Please select at least one day"));
        ((CompoundButton) away.findViewById(R.id.monday)).setChecked(true);
        ((NumberPicker) away.findViewById(R.id.np_hour)).setValue(0);
        // Monday is now checked but the hours are 0, with np_min as it opened, and the save must
        // be refused with the hours message.
        shadowOf(away).clickMenuItem(R.id.save);
        await("no duration refused", 5000, () -> texts(away.getWindow().getDecorView()).contains("Please set for how many hours"));
        // Neither refusal may finish the screen or write an awaySchedule to the room.
        assertEquals(false, away.isFinishing() || living().has("awaySchedule"));
    }
}
