/*
 * Tests a motion sensor's rules in SwitchSettingsActivity: adding a no-motion rule with a scene,
 * time window and hold time, editing a seeded rule in another time zone, and deleting it. The
 * settings screen is built with a Robolectric ActivityController kept in a field, so back can
 * pause and resume it after an editor closes. Other screens are opened from the intents each
 * screen starts. Setup adds an Evening scene and sets available memory, and rule reads the cloud's
 * rules array to check what was saved.
 */
package com.eldara.activities_old.room;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.texts;
import static com.eldara.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.eldara.StandIns;
import com.eldara.app.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A motion sensor's rules listed in its switch settings, added, edited and deleted against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MotionSensorRulesTest {
    /**
     * Controller of the screen opened by settings(); back uses it, so settings must be called
     * first.
     */
    ActivityController<SwitchSettingsActivity> settings;

    @Before
    public void standIns() throws Exception {
        StandIns.start();
        // Adds the scene the rules pick before any screen loads.
        withScene("sc-evening", "Evening");
    }

    /** A scene in the Living Room, and memory for the image cache its tile makes (a phone has some). */
    static void withScene(String id, String name) {
        synchronized (StandIns.cloud.db) {
            // Appends the scene to r-living of user u-asha while holding the db lock.
            StandIns.cloud.room(StandIns.cloud.find("users", "_id", "u-asha"), "r-living").getAsJsonArray("scenes").add(
                    new JsonParser().parse("{_id: '" + id + "', name: '" + name + "', sceneImageData: '1', parts: {}}"));
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 256 shifted left by 20 gives 268435456 bytes, that is 256 MiB, reported as available by
        // the ActivityManager shadow.
        memory.availMem = 256 << 20;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /** Long-presses the tile in the Living Room and opens the switch settings it starts, once its rules are listed. */
    Activity settings(String tile, String listed) {
        Activity room = StandIns.room(StandIns.home(), "Living Room");
        // Builds and sets up the activity from the long press's intent, keeping the controller for
        // later lifecycle calls.
        settings = Robolectric.buildActivity(SwitchSettingsActivity.class, StandIns.longPress(room, tile)).setup();
        Activity s = settings.get();
        // The given text appearing shows that the rules have loaded.
        await("the rules", 20000, () -> texts(s.getWindow().getDecorView()).contains(listed));
        return s;
    }

    static void click(Activity a, String text) {
        withText(a.getWindow().getDecorView(), text).performClick();
    }

    /** A copy of the stand-in's rule with this id, or of the one that is not the seeded rule-1 (null). */
    static JsonObject rule(String id) {
        synchronized (StandIns.cloud.db) {
            // With a null id, returns the first rule whose _id isn't rule-1, which after one add
            // is the new rule. A copy is returned so callers can read it without the lock.
            for (JsonElement r : StandIns.cloud.db.getAsJsonArray("rules"))
                if (id == null ? !r.getAsJsonObject().get("_id").getAsString().equals("rule-1")
                        : r.getAsJsonObject().get("_id").getAsString().equals(id)) return r.getAsJsonObject().deepCopy();
        }
        // Null when nothing matches: rule(null) before any add, or rule(id) once that rule is
        // deleted.
        return null;
    }

    /**
     * Sets the hold time, in minutes, through the input dialog of the configure screen.
     */
    static void holdTime(Activity configure, String minutes) {
        configure.findViewById(R.id.tv_hold_time).performClick();
        View hold = StandIns.inputDialog(configure);
        ((EditText) hold.findViewById(R.id.input_value)).setText(minutes);
        hold.findViewById(R.id.save).performClick();
    }

    /** Back on the settings screen, as the system resumes it when the editor finishes. */
    void back(Activity editor) {
        await("the editor to close", 10000, editor::isFinishing);
        // Pausing then resuming lets the settings screen show changed rules, which the callers
        // then await.
        settings.pause().resume();
    }

    @Test
    public void addingARuleForNoMotionListsItWithItsSceneTimeAndHoldTime() {
        Activity s = settings("Hall Motion", "Evening");
        click(s, "Configure motion sensor");
        View action = StandIns.inputDialog(s);
        ((ListView) action.findViewById(R.id.list)).setItemChecked(1, true);
        action.findViewById(R.id.save).performClick();
        Activity configure = open(next(s));
        assertEquals("Action when no motion is detected", configure.getTitle().toString());
        // Saving before a scene is chosen only prompts for one.
        configure.findViewById(R.id.btn_save).performClick();
        await("the missing scene told", 5000, () -> texts(configure.getWindow().getDecorView()).contains("Please select a Scene"));

        // Runs the lambda on the picker opened from tv_scene; index 1 is Evening, as asserted.
        StandIns.forResult(configure, R.id.tv_scene, scenes -> {
            ListView list = scenes.findViewById(R.id.list);
            assertEquals("Evening", list.getAdapter().getItem(1));
            list.setItemChecked(1, true);
            scenes.findViewById(R.id.save).performClick();
        });
        StandIns.forResult(configure, R.id.tv_time, time -> {
            time.findViewById(R.id.specifictime).performClick();
            time.findViewById(R.id.cardFromTime).performClick();
            // 09:30 to 18:00 is shown as "Time: 09:30 to 18:00" and later stored as startTime 930
            // and endTime 1800.
            StandIns.pickTime(9, 30);
            time.findViewById(R.id.cardToTime).performClick();
            StandIns.pickTime(18, 0);
            time.findViewById(R.id.save).performClick();
        });
        holdTime(configure, "5");
        assertTrue(texts(configure.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Scene: Evening", "Time: 09:30 to 18:00", "Hold time: 5 minutes")));
        // No rule besides rule-1 exists before this save.
        assertNull(rule(null));
        configure.findViewById(R.id.btn_save).performClick();

        back(configure);
        // The list shows the window in 12-hour form and the hold time as minutes and seconds.
        await("the new rule listed", 20000, () -> texts(s.getWindow().getDecorView()).containsAll(Arrays.asList(
                "On motion not sensed", "09:30 AM to 06:00 PM", "5 minutes 0 seconds")));
        JsonObject rule = rule(null);
        // State 0 in invokerEvent goes with the "On motion not sensed" listing.
        assertEquals(0, rule.getAsJsonObject("invokerEvent").get("state").getAsInt());
        assertEquals("sc-evening", rule.getAsJsonObject("action").get("_id").getAsString());
        // Not always active, a window of 930 to 1800 (hour times 100 plus minutes, 9*100+30 =
        // 930), and a 5-minute hold.
        assertEquals("[false, 930, 1800, 5]", Arrays.asList(rule.get("alwaysActivated").getAsBoolean(), rule.get("startTime").getAsInt(),
                rule.get("endTime").getAsInt(), rule.getAsJsonObject("pendingEventConstraint").get("standByTime").getAsInt()).toString());
    }

    /** Taps Edit on the listed rule that shows this text. */
    static Activity edit(Activity s, String shown) {
        RecyclerView list = s.findViewById(R.id.motion_sensor_rules);
        // Clicks Edit on every row showing the text, then opens the editor the settings screen
        // started.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(shown)) list.getChildAt(i).findViewById(R.id.btn_edit).performClick();
        return open(next(s));
    }

    @Test
    public void aRuleEditedAwayFromUtcKeepsItsWindowAndADeletedOneLeavesTheList() {
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata is UTC+5:30; the finally block restores the previous default so other tests
        // keep their zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            synchronized (StandIns.cloud.db) {
                // rule-2 stores its window as UTC strings: 400 plus 5:30 shows as 09:30, and 1230
                // plus 5:30 shows as 18:00.
                StandIns.cloud.db.getAsJsonArray("rules").add(new JsonParser().parse("{_id: 'rule-2', owner: 'u-asha',"
                        + " invokerEvent: {deviceId: 'BA5E0000000000A1', port: 5, state: 0}, action: {_id: 'sc-evening', name: 'Evening'},"
                        + " alwaysActivated: false, startTime: '400', endTime: '1230', pendingEventConstraint: {standByTime: '5'}}"));
            }
            Activity s = settings("Hall Motion", "09:30 AM to 06:00 PM");
            Activity configure = edit(s, "09:30 AM to 06:00 PM");
            assertTrue(texts(configure.getWindow().getDecorView()).containsAll(Arrays.asList("Time: 09:30 to 18:00", "Hold time: 5 minutes")));
            holdTime(configure, "10");
            configure.findViewById(R.id.btn_save).performClick();
            // The edited hold time is saved as the string "10".
            await("the edit kept", 10000, () -> rule("rule-2").getAsJsonObject("pendingEventConstraint").get("standByTime").getAsString().equals("10"));
            // The edit must not shift the window: 09:30 local converts back to 400, not 930.
            assertEquals("400-1230", rule("rule-2").get("startTime").getAsString() + "-" + rule("rule-2").get("endTime").getAsString());
            back(configure);
            await("the edit listed", 20000, () -> texts(s.getWindow().getDecorView()).contains("10 minutes 0 seconds"));

            Activity again = edit(s, "09:30 AM to 06:00 PM");
            again.findViewById(R.id.btn_delete).performClick();
            // Confirms the delete in the dialog that the first delete button opens.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
            await("the rule deleted", 10000, () -> rule("rule-2") == null);
            back(again);
            // The edited hold time leaves the list, while an "All day" entry is still shown.
            await("the list without it", 20000, () -> !texts(s.getWindow().getDecorView()).contains("10 minutes 0 seconds")
                    && texts(s.getWindow().getDecorView()).contains("All day"));
            // Only rule-2 was deleted; the seeded rule-1 stays.
            assertTrue(rule("rule-1") != null);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
