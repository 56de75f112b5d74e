package com.eldara.activities_old;

import static com.eldara.StandIns.around;
import static com.eldara.StandIns.await;
import static com.eldara.StandIns.home;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.room;
import static com.eldara.StandIns.texts;
import static com.eldara.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.eldara.StandIns;
import com.eldara.UI_old.TVSTBRemoteDialog;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Calendar;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A schedule set from the room screen's add-schedule icon, for each kind of appliance. */
@RunWith(RobolectricTestRunner.class)
public class AddSchedulerActivityTest {
    /**
     * Sunday comes first, matching Calendar.DAY_OF_WEEK - 1, which is 0 for Sunday.
     */
    static final int[] DAYS = {R.id.sunday, R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday};

    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    static JsonArray schedules() {
        return StandIns.cloud.db.getAsJsonArray("schedules");
    }

    /**
     * From the room screen's add icon: picks the appliance, sets it with the given step, sets 07:30 on one day
     * (0 = today, 1 = tomorrow...: the list starts with today) with repeat, and saves.
     */
    static void schedule(Activity room, String appliance, int day, Consumer<Activity> set) {
        room.findViewById(R.id.iv_addScheduler).performClick();
        // next gives the intent that the room screen started, and open launches it.
        Activity add = open(next(room));
        View root = add.getWindow().getDecorView();
        await("the appliances", 5000, () -> withText(root, appliance) != null);
        // Climbs until a view with a click listener is found, because the text view showing the
        // appliance name may not handle the click itself.
        View row = withText(root, appliance);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // The time picker appears only after an appliance is picked.
        await("the schedule card", 5000, () -> add.findViewById(R.id.timePicker) != null);
        set.accept(add);
        ((TimePicker) add.findViewById(R.id.timePicker)).setHour(7);
        ((TimePicker) add.findViewById(R.id.timePicker)).setMinute(30);
        // For example, on a Wednesday DAY_OF_WEEK is 4, so today is 3. With day 1, index (3 + 1) %
        // 7 = 4, Thursday, is checked; on a Saturday, (6 + 1) % 7 = 0, Sunday.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // Every other day is unchecked explicitly, so exactly one day is checked whatever the card
        // showed before.
        for (int d = 0; d < 7; d++) ((CompoundButton) add.findViewById(DAYS[d])).setChecked(d == (today + day) % 7);
        add.findViewById(R.id.repeat).performClick();
        // Save is an options menu item, so it is clicked through the shadow rather than through a
        // view.
        shadowOf(add).clickMenuItem(R.id.save);
        // The screen finishing is taken as the sign that the save went through.
        await("the schedule set", 10000, add::isFinishing);
    }

    /** The room's schedules screen, from the room screen's scheduler icon. */
    static Activity list(Activity room) {
        room.findViewById(R.id.iv_scheduler).performClick();
        return open(next(room));
    }

    /** Waits for a row of the list that holds this text, scrolling down to it. */
    static void shows(Activity list, String shown) {
        // RecyclerView binds only the rows in view. Each failed check therefore scrolls 300 px and
        // tries again until the text shows up or the wait times out.
        RecyclerView rows = list.findViewById(R.id.scheduleList);
        await(shown + " in the list", 10000, () -> {
            if (texts(rows).stream().anyMatch(t -> t.contains(shown))) return true;
            rows.scrollBy(0, 300);
            return false;
        });
    }

    static String field(int schedule, String name) {
        // If the field is missing, get returns null and getAsString throws, which fails the test.
        return schedules().get(schedule).getAsJsonObject().get(name).getAsString();
    }

    @Test
    public void aSwitchScheduleIsSetFromTheRoomAndListedAfter() {
        Activity room = room(home(), "Living Room");
        // Waits until the app knows switch 2 is off, so the toggle in the schedule card turns the
        // lamp on, matching the "Turn Lamp ON" row.
        await("the app to know the lamp is off", 20000, () -> Integer.valueOf(0).equals(
                ((EldaraBasic) Manager.getIntance().getDeviceObjectForId("BA5E0000000000A1")).getSwitch(2).state));
        schedule(room, "Lamp", 1, add -> around(add.getWindow().getDecorView(), "Lamp", R.id.switch_on_off).performClick());
        JsonObject s = schedules().get(0).getAsJsonObject();
        // The name at index DAY_OF_WEEK - 1 is today, so DAY_OF_WEEK % 7 is tomorrow. For example,
        // Saturday (7) gives 0, Sunday.
        String tomorrow = new String[]{"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"}[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7];
        // All the fields are joined into one string, so a failure shows every one of them at once.
        assertEquals("BA5E0000000000A1 2 60 7:30 true true", s.get("deviceID").getAsString() + " " + s.get("port").getAsString() + " "
                + s.get("state").getAsString() + " " + s.get("hour").getAsString() + ":" + s.get("minute").getAsString() + " "
                + s.get(tomorrow).getAsBoolean() + " " + s.get("repeat").getAsBoolean());
        assertEquals(1, s.getAsJsonArray("timeArray").size());
        shows(list(room), "Turn Lamp ON");
    }

    @Test
    public void aCurtainAColourAnAcStateAndATvButtonAreEachScheduled() {
        // The strip joins the living room; the AC and the TV remote have their buttons.
        StandIns.cloud.find("rooms", "_id", "r-living").getAsJsonArray("devices").add(new JsonPrimitive("d-rgb"));
        // Entry 0 is the AC remote and entry 1 is the TV remote, as the later wait on N0AC1 and
        // N0TV2 shows.
        JsonArray remotes = StandIns.cloud.find("devices", "_id", "d-blaster").getAsJsonArray("nodesAndRemotes");
        // Gson's JsonParser.parse is lenient, so the unquoted names and single-quoted strings are
        // accepted.
        remotes.get(0).getAsJsonObject().getAsJsonObject("remoteData").add("buttons", new JsonParser().parse(
                "[{name:'on',code:'A1,A2'},{name:'off',code:'B1,B2'},{name:'c24',mode:'cool',temperature:24,fanspeed:1,code:'C1,24'},"
                        + "{name:'c25',mode:'cool',temperature:25,fanspeed:1,code:'C1,25'}]"));
        remotes.get(1).getAsJsonObject().getAsJsonObject("remoteData").add("buttons", new JsonParser().parse(
                "[{name:'Power',code:'D1,D2'},{name:'Mute',code:'E1,E2'}]"));
        Activity room = room(home(), "Living Room");
        EldaraPolar blaster = (EldaraPolar) Manager.getIntance().getDeviceObjectForId("1B1A5000000000D4");
        // The buttons were added to the cloud after start, so the test waits until the app's
        // blaster object has them before scheduling with them.
        await("the remotes' buttons in the app", 20000, () -> String.valueOf(blaster.getPolarRemoteById("N0AC1").buttons).contains("c25")
                && String.valueOf(blaster.getPolarRemoteById("N0TV2").buttons).contains("Mute"));

        // Offsets 1, 2, 3 and 0 put each of the four schedules on a different day.
        schedule(room, "Window Curtain", 1, add -> add.findViewById(R.id.button21).performClick());
        schedule(room, "Bed Strip", 2, add -> add.findViewById(R.id.btn_red).performClick());
        // The AC step opens the remote dialog under TVSTBRemoteDialog.TAG, steps the temperature
        // down once and confirms. The saved code is expected to be the c24 button's code with a
        // prefix.
        schedule(room, "Bedroom AC", 3, add -> {
            add.findViewById(R.id.setAC).performClick();
            await("the AC remote", 5000, () -> ((AppCompatActivity) add).getSupportFragmentManager().findFragmentByTag(TVSTBRemoteDialog.TAG) != null);
            View ac = ((DialogFragment) ((AppCompatActivity) add).getSupportFragmentManager().findFragmentByTag(TVSTBRemoteDialog.TAG)).getView();
            ac.findViewById(R.id.tempdown).performClick();
            ac.findViewById(R.id.done_cycle_menu).performClick();
        });
        schedule(room, "Living TV", 0, add -> {
            ((Spinner) add.findViewById(R.id.mode_spinner)).setSelection(1);
        });

        // Checks the four schedules in the order they were saved. For the strip, the multiportData
        // values are joined in entry order.
        assertEquals("[2 60, 255 0 0 0, 26,C1,24 24 true, 26,E1,E2 Mute]", "[" + field(0, "port") + " " + field(0, "state") + ", "
                + schedules().get(1).getAsJsonObject().getAsJsonObject("multiportData").entrySet().stream()
                .map(e -> e.getValue().getAsString()).reduce((a, b) -> a + " " + b).get() + ", "
                + field(2, "emitcode") + " " + field(2, "temperature") + " " + field(2, "power") + ", "
                + field(3, "emitcode") + " " + field(3, "selectedButton") + "]");
        Activity list = list(room);
        // Each text is searched for separately, with scrolling, so the order of rows on screen
        // does not matter.
        for (String shown : new String[]{"Set Living TV to Mute", "Close the curtain", "Turn Bed Strip ON", "Turn Bedroom AC ON"})
            shows(list, shown);
    }
}
