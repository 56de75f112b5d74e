/*
 * Drives the switch settings screen from end to end: a long press on the living room's Lamp tile
 * must launch SwitchSettingsActivity, and each edit is answered through the input dialog and then
 * checked both in the cloud record that lamp() returns and on the screen. Saving to the cloud
 * happens out of step with the clicks, so every check polls through await instead of asserting at
 * once. The steps build on one another: the logs button is only expected after the switch type has
 * become a motion sensor, so the logs check has to come last.
 */
package com.eldara.activities_old.room;

import static com.eldara.StandIns.answer;
import static com.eldara.StandIns.await;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.eldara.StandIns;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.activities_old.AddSchedulerActivity;
import com.eldara.activities_old.LogsActivity;
import com.eldara.app.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A switch's settings, opened by a long press on its tile. */
@RunWith(RobolectricTestRunner.class)
public class SwitchSettingsActivityTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    /** The Lamp (port 2 of the living room's board) as the cloud holds it. */
    static JsonObject lamp() {
        // Holds the cloud database's lock while scanning, and returns a deep copy so the caller
        // reads a snapshot that later writes to the record cannot change.
        synchronized (StandIns.cloud.db) {
            for (JsonElement s : StandIns.cloud.find("devices", "_id", "d-board").getAsJsonArray("switches"))
                if (s.getAsJsonObject().get("port").getAsInt() == 2) return s.getAsJsonObject().deepCopy();
        }
        // Reached only when the board's switches array has no entry for port 2, so the test fails
        // here instead of going on with null.
        throw new AssertionError("no lamp");
    }

    @Test
    public void aSwitchIsRenamedRetypedAndLinksToItsScheduleDeviceAndLogs() {
        Activity room = StandIns.room(StandIns.home(), "Living Room");
        StandIns.tile(room.getWindow().getDecorView(), "Lamp").performLongClick();
        Intent intent = next(room);
        assertEquals(SwitchSettingsActivity.class.getName(), intent.getComponent().getClassName());
        Activity settings = StandIns.open(intent);
        // Before any edit, the screen must already show the name, both dimming labels and the
        // board's id.
        assertTrue(texts(settings.getWindow().getDecorView()).containsAll(Arrays.asList("Lamp", "Normal", "Dimmable", "BA5E0000000000A1")));

        settings.findViewById(R.id.edit_switch_name).performClick();
        answer(settings, CustomInputDialogFragment.TAG, "Reading Lamp");
        // Polls for up to 15 s until both the cloud record and the screen carry the new name,
        // since either one may update first.
        await("the new name", 15000, () -> lamp().get("name").getAsString().equals("Reading Lamp")
                && texts(settings.getWindow().getDecorView()).contains("Reading Lamp"));

        settings.findViewById(R.id.edit_dimmable_type).performClick();
        answer(settings, CustomInputDialogFragment.TAG, "Not Dimmable");
        // Picking "Not Dimmable" must clear the dimmable flag and also set switchType to 1, while
        // the label on screen changes.
        await("not dimmable", 15000, () -> !lamp().get("dimmable").getAsBoolean() && lamp().get("switchType").getAsInt() == 1
                && texts(settings.getWindow().getDecorView()).contains("Not Dimmable"));

        settings.findViewById(R.id.btn_add).performClick();
        Intent schedule = next(settings);
        assertEquals(AddSchedulerActivity.class.getName(), schedule.getComponent().getClassName());
        // getIntExtra falls back to 0, so if the port extra were missing the list would hold 0 and
        // not match the expected 2.
        assertEquals(Arrays.asList("BA5E0000000000A1", 2, "r-living"),
                Arrays.asList(schedule.getStringExtra("deviceId"), schedule.getIntExtra("port", 0), schedule.getStringExtra("roomId")));
        settings.findViewById(R.id.edit_deviceId).performClick();
        Intent device = next(settings);
        assertEquals(ShowDeviceInRoomActivity.class.getName(), device.getComponent().getClassName());
        // This screen reads the room id under the lowercase key "roomid", unlike the "roomId"
        // extra passed to the scheduler.
        assertEquals("r-living", device.getStringExtra("roomid"));

        settings.findViewById(R.id.edit_switch_type).performClick();
        answer(settings, CustomInputDialogFragment.TAG, "Motion Sensor");
        // The wait also covers the logs button existing, because the next line looks that button
        // up and clicks it.
        await("a motion sensor", 15000, () -> lamp().get("switchExtensionType").getAsInt() == 5
                && settings.findViewById(R.id.btn_logs) != null);
        settings.findViewById(R.id.btn_logs).performClick();
        Intent logs = next(settings);
        assertEquals(LogsActivity.class.getName(), logs.getComponent().getClassName());
        // The logs screen receives the same port, 2, that the scheduler was given.
        assertEquals(2, logs.getIntExtra("port", 0));
    }
}
