/*
 * Seeds schedules into the cloud's schedules array, opens the room's schedule list from the room
 * screen's scheduler icon, and checks how rows answer a long press. seed fills in the room, a
 * 07:30 time and a one-entry timeArray, defaulting repeat to false; shows and row search the
 * list's texts. A schedule the list renders normally opens AddSchedulerActivity for editing, and
 * saving stores a new record in place of the old one. One the list shows as incorrect data gets a
 * deletion dialog instead, and confirming it removes both the record and the row.
 */
package com.eldara.activities_old.room;

import static com.eldara.StandIns.around;
import static com.eldara.StandIns.await;
import static com.eldara.StandIns.home;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.room;
import static com.eldara.StandIns.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.eldara.StandIns;
import com.eldara.activities_old.AddSchedulerActivity;
import com.eldara.app.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cloud.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The room's schedules by weekday, from the room screen's scheduler icon; a long press edits or deletes one. */
@RunWith(RobolectricTestRunner.class)
public class RoomSchedulesFragmentTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    /** A schedule of the living room for today at 07:30, with these fields. */
    static void seed(String id, String fields) {
        // fields is lenient JSON with single quotes and bare keys, which Gson's JsonParser
        // accepts.
        JsonObject s = new JsonParser().parse(fields).getAsJsonObject();
        s.addProperty("_id", id);
        s.addProperty("roomId", "r-living");
        // hour and minute are stored as strings, matching how the replaced record is later read
        // with getAsString.
        s.addProperty("hour", "7");
        s.addProperty("minute", "30");
        // repeat is added only when the fields leave it out, so a caller's repeat:true is kept.
        if (!s.has("repeat")) s.addProperty("repeat", false);
        JsonArray times = new JsonArray();
        // timeArray holds a single ISO timestamp of the moment of seeding, built by
        // CloudServer.iso.
        times.add(CloudServer.iso(System.currentTimeMillis()));
        s.add("timeArray", times);
        // Appended directly to the cloud's db before any room screen opens, so the list loads it
        // on first display.
        StandIns.cloud.db.getAsJsonArray("schedules").add(s);
    }

    static boolean shows(View list, String text) {
        return texts(list).stream().anyMatch(t -> t.contains(text));
    }

    static View row(View list, String text) {
        // The first text containing the wanted one is used; its view is found by exact text and
        // parents are then climbed until one takes long clicks, which is the row to press.
        for (String t : texts(list))
            if (t.contains(text)) {
                View v = StandIns.withText(list, t);
                while (!v.isLongClickable()) v = (View) v.getParent();
                return v;
            }
        // A text that no row contains fails the test with that text named.
        throw new AssertionError(text + " not listed");
    }

    @Test
    public void theRoomsSchedulesAreListedAndALongPressEditsOrDeletesOne() {
        // A lamp schedule on port 2 with state 60, repeating every day; the list names it Turn
        // Lamp ON.
        seed("sch-lamp", "{deviceID:'BA5E0000000000A1', port:'2', state:'60', repeat:true, monday:true, tuesday:true, wednesday:true, thursday:true,"
                + " friday:true, saturday:true, sunday:true}");
        // This seed has a nodeId but no port or state, and it is the row shown as Schedule data
        // incorrect.
        seed("sch-broken", "{deviceID:'1B1A5000000000D4', nodeId:'N0AC1'}");
        Activity room = room(home(), "Living Room");
        room.findViewById(R.id.iv_scheduler).performClick();
        Activity schedules = open(next(room));
        View list = schedules.findViewById(R.id.scheduleList);
        await("the schedules", 10000, () -> shows(list, "Turn Lamp ON") && shows(list, "Schedule data incorrect"));

        // A long press on an editable one opens it in the schedule editor; saving replaces it.
        row(list, "Turn Lamp ON").performLongClick();
        Activity edit = open(next(schedules));
        assertEquals(AddSchedulerActivity.class, edit.getClass());
        // The editor counts as ready only once its title reads Edit the Schedule and its
        // timePicker exists.
        await("the schedule to edit", 5000, () -> "Edit the Schedule".contentEquals(edit.getTitle()) && edit.findViewById(R.id.timePicker) != null);
        // around finds the switch next to the Lamp label; clicking it flips the schedule's action,
        // and the saved state is asserted as 0.
        around(edit.getWindow().getDecorView(), "Lamp", R.id.switch_on_off).performClick();
        shadowOf(edit).clickMenuItem(R.id.save);
        await("the schedule replaced", 10000, edit::isFinishing);
        // Saving replaces instead of updating: the old id is gone and the new record, found by
        // deviceID, keeps 07:30, saturday and repeat true.
        assertNull(StandIns.cloud.find("schedules", "_id", "sch-lamp"));
        JsonObject replaced = StandIns.cloud.find("schedules", "deviceID", "BA5E0000000000A1");
        assertEquals("0 7 30 true true", replaced.get("state").getAsString() + " " + replaced.get("hour").getAsString() + " "
                + replaced.get("minute").getAsString() + " " + replaced.get("saturday").getAsBoolean() + " " + replaced.get("repeat").getAsBoolean());

        // One it cannot edit is offered for deletion.
        row(list, "Schedule data incorrect").performLongClick();
        // The latest AlertDialog is the deletion prompt, and its positive button confirms it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the schedule deleted", 10000, () -> StandIns.cloud.find("schedules", "_id", "sch-broken") == null);
        // The cloud record going is not enough; the row must also leave the list.
        await("the row gone", 10000, () -> !shows(list, "Schedule data incorrect"));
    }

    @Test
    public void anEditedCurtainScheduleKeepsItsDirection() {
        // A curtain schedule on port 2 with state 60, listed as Close the curtain.
        seed("sch-curtain", "{deviceID:'C0A70000000000B2', port:'2', state:'60', repeat:true, monday:true, tuesday:true, wednesday:true,"
                + " thursday:true, friday:true, saturday:true, sunday:true}");
        Activity room = room(home(), "Living Room");
        room.findViewById(R.id.iv_scheduler).performClick();
        Activity schedules = open(next(room));
        View list = schedules.findViewById(R.id.scheduleList);
        await("the schedule", 10000, () -> shows(list, "Close the curtain"));
        row(list, "Close the curtain").performLongClick();
        Activity edit = open(next(schedules));
        await("the schedule to edit", 5000, () -> edit.findViewById(R.id.timePicker) != null);
        // Saved without touching anything in the editor.
        shadowOf(edit).clickMenuItem(R.id.save);
        await("the schedule replaced", 10000, edit::isFinishing);
        // The replacement record must still hold port "2" after the edit.
        assertEquals("2", StandIns.cloud.find("schedules", "deviceID", "C0A70000000000B2").get("port").getAsString());
    }
}
