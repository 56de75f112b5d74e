/*
 * Drives the Living Room's energy-saving rule through the app's screens and checks what lands in
 * the first entry of the cyclingRules array in StandIns.cloud.db. Three of the four tests reach
 * the settings screen through settings(). That method waits for the AC remote to sync, opens the
 * room, and builds RoomActivity from the intent its gear click started. It keeps the controller in
 * a field so a test can pause and resume the screen later. The helpers pick and minutes answer the
 * editor's list and number dialogs. rule() snapshots the stored rule, and saving() reads the
 * expected-saving label, which the tests poll as the rule is saved, enabled and disabled.
 */
package com.eldara.fragments;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.texts;
import static com.eldara.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.eldara.StandIns;
import com.eldara.activities_old.room.RoomActivity;
import com.eldara.app.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A room's energy-saving rule read, created, edited, enabled and disabled against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EnergySavingTest {
    /**
     * Controller of the settings activity last built by settings(). It stays null until settings()
     * runs, and the first test pauses and resumes it so that the screen reads the saved rule
     * again.
     */
    ActivityController<RoomActivity> settings;

    /**
     * Runs before each test, so every test begins right after a fresh StandIns.start().
     */
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    /** The Living Room's settings, reached by the gear on its room screen. */
    Activity settings() {
        Activity home = StandIns.home();
        // An earlier test may have changed the blaster's remotes: the sync brings the AC's back.
        await("the AC remote", 30000, () -> acRemote() != null);
        Activity room = StandIns.room(home, "Living Room");
        room.findViewById(R.id.iv_setting).performClick();
        // Robolectric does not start the activity the gear click asked for, so the test builds
        // RoomActivity from the intent next(room) returns. setup() then takes it through creation
        // up to resume.
        settings = Robolectric.buildActivity(RoomActivity.class, next(room)).setup();
        Activity s = settings.get();
        // The row may not exist until the settings content is inflated, and it can exist while
        // hidden. The wait therefore checks both that the view is non-null and that it is visible.
        await("the energy-saving row", 20000, () -> s.findViewById(R.id.frameLayout_ene_save_settings) != null
                && s.findViewById(R.id.frameLayout_ene_save_settings).getVisibility() == View.VISIBLE);
        return s;
    }

    /**
     * Looks up the remote N0AC1 on the device object with id 1B1A5000000000D4 through the manager.
     * It returns null until that remote has been synced onto the device, which is what the waits
     * in settings() and the last test poll for.
     */
    static Object acRemote() {
        return ((com.eldara.protocol_old.polar.EldaraPolar) com.eldara.manager_old.Manager.getIntance()
                .getDeviceObjectForId("1B1A5000000000D4")).getPolarRemoteById("N0AC1");
    }

    /**
     * Full text of the expected-saving label, for example "Expected energy saving 25%". The tests
     * compare the whole string, not only the number.
     */
    static String saving(Activity s) {
        return ((TextView) s.findViewById(R.id.sb_tv_energy_saving)).getText().toString();
    }

    /**
     * Snapshot of the first stored cycling rule, or null when the array is empty. The read happens
     * under the db lock and returns a deep copy, so callers can inspect fields while the cloud
     * handler may be changing the array. Each call takes a new copy.
     */
    static JsonObject rule() {
        synchronized (StandIns.cloud.db) {
            return StandIns.cloud.db.getAsJsonArray("cyclingRules").size() == 0 ? null
                    : StandIns.cloud.db.getAsJsonArray("cyclingRules").get(0).getAsJsonObject().deepCopy();
        }
    }

    /**
     * Opens a list dialog by clicking the given row, checks every list item equal to option, then
     * presses save. If no item matches, save is pressed with the list as it was.
     */
    static void pick(Activity a, int row, String option) {
        a.findViewById(row).performClick();
        View dialog = StandIns.inputDialog(a);
        ListView list = dialog.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) if (list.getItemAtPosition(i).equals(option)) list.setItemChecked(i, true);
        dialog.findViewById(R.id.save).performClick();
    }

    /**
     * Opens a minutes picker from the given row, sets the value and confirms. It expects the
     * dialog shown last to be an AlertDialog that holds numberPicker2.
     */
    static void minutes(Activity a, int row, int minutes) {
        a.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker2)).setValue(minutes);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Builds a rule from scratch in the editor, checks the stored fields, then checks the expected
     * saving as the toggle enables and disables the rule.
     */
    @Test
    public void aRoomsRuleIsCreatedThenEnabledWithItsExpectedSavingAndDisabled() {
        Activity s = settings();
        s.findViewById(R.id.energy_saving_settings).performClick();
        // The energy-saving settings row starts the rule editor, which open brings up from the
        // intent next(s) returns.
        Activity editor = open(next(s));
        editor.findViewById(R.id.layout_time).performClick();
        // 22:30 is shown as "10:30 PM" in the editor and stored as endTime "2230".
        StandIns.pickTime(22, 30);
        editor.findViewById(R.id.layout_temp).performClick();
        View temp = StandIns.inputDialog(editor);
        ((EditText) temp.findViewById(R.id.input_value)).setText("24");
        temp.findViewById(R.id.save).performClick();
        // On/Off is stored as offCycleStrategy 1 and Custom as strategy 4, which the field
        // assertion below checks.
        pick(editor, R.id.layout_strategy, "On/Off");
        pick(editor, R.id.layout_save_level, "Custom");
        minutes(editor, R.id.layout_onCycle_time, 45);
        minutes(editor, R.id.layout_offCycle_time, 15);
        // The device picker is answered inside this callback. The "Bedroom AC" entry shows only
        // after its list loads, hence the wait before it is looked up.
        StandIns.forResult(editor, R.id.layout_devices, devices -> {
            await("the AC remote", 10000, () -> withText(devices.getWindow().getDecorView(), "Bedroom AC") != null);
            // The label sits below the view that owns the checkbox, so the loop climbs parents
            // until one has deviceCheckbox in its own subtree.
            View row = withText(devices.getWindow().getDecorView(), "Bedroom AC");
            while (row.findViewById(R.id.deviceCheckbox) == null) row = (View) row.getParent();
            row.findViewById(R.id.deviceCheckbox).performClick();
            devices.findViewById(R.id.done).performClick();
        });
        assertTrue(texts(editor.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "10:30 PM", "24", "On/Off", "Custom", "Bedroom AC", "45 minutes", "15 minutes")));
        // Saving goes through the options menu. The rule reaches the cloud asynchronously, so the
        // test waits for it before reading its fields.
        shadowOf(editor).clickMenuItem(R.id.save);
        await("the rule kept", 10000, () -> rule() != null);
        // Expected order: endTime, onCycleTime, offCycleTime, preferredTemperature,
        // offCycleStrategy, strategy, then the nodeId of the first device.
        assertEquals("[2230, 45, 15, 24, 1, 4, N0AC1]", java.util.Arrays.asList(rule().get("endTime").getAsString(),
                rule().get("onCycleTime").getAsString(), rule().get("offCycleTime").getAsString(), rule().get("preferredTemperature").getAsString(),
                rule().get("offCycleStrategy").getAsString(), rule().get("strategy").getAsString(),
                rule().getAsJsonArray("devices").get(0).getAsJsonObject().get("nodeId").getAsString()).toString());

        await("the editor to close", 10000, editor::isFinishing);
        // The pause and resume round trip is what the next wait relies on to see the saved rule on
        // the settings screen. Until the toggle is used, the rule reads 0%.
        settings.pause().resume();
        await("the rule read", 10000, () -> saving(s).equals("Expected energy saving 0%"));
        // Enabling gives 25%, which equals 15 off minutes over the 60-minute cycle of 45 on and 15
        // off. While the rule runs the stored rule carries endTimeDate, and disabling removes it
        // again.
        s.findViewById(R.id.toggle_energy_save).performClick();
        await("the rule running", 10000, () -> saving(s).equals("Expected energy saving 25%"));
        assertTrue(rule().has("endTimeDate"));
        s.findViewById(R.id.toggle_energy_save).performClick();
        await("the rule stopped", 10000, () -> saving(s).equals("Expected energy saving 0%"));
        assertTrue(!rule().has("endTimeDate"));
    }

    /** The first view of this type in the dialog shown last. */
    static <T extends View> T inDialog(Class<T> type) {
        // Breadth-first walk from the decor view of the latest dialog, so the shallowest match
        // wins. Each view is tested before its children are queued. It returns null when nothing
        // matches, and throws when no dialog has been shown.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.poll();
            if (type.isInstance(v)) return type.cast(v);
            if (v instanceof android.view.ViewGroup)
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        return null;
    }

    /**
     * Seeds a rule before any screen opens, checks that the editor shows it, and checks that
     * changing only the fan time keeps every other field and both devices.
     */
    @Test
    public void aSavedRuleOpensFilledInAndItsEditKeepsThePickedFanTime() {
        synchronized (StandIns.cloud.db) {
            // The third switch of d-board is given switchExtensionType 2 and dimmable true before
            // any screen reads it. The editor's "Fan" and "10 minutes" checks below rely on this.
            JsonObject fan = StandIns.cloud.find("devices", "_id", "d-board").getAsJsonArray("switches").get(2).getAsJsonObject();
            fan.addProperty("switchExtensionType", 2);
            fan.addProperty("dimmable", true);
            // The rule is added straight to cyclingRules under the db lock. endTime '930' is
            // expected in the editor as "09:30 AM", and its devices list holds the AC remote node
            // and port 3 of the board.
            StandIns.cloud.db.getAsJsonArray("cyclingRules").add(new com.google.gson.JsonParser().parse("{_id: 'cy-1', roomId: 'r-living',"
                    + " endTime: '930', onCycleTime: '40', offCycleTime: '20', preferredTemperature: '26', offCycleStrategy: '2', strategy: '2',"
                    + " fanOnTime: '10', devices: [{deviceId: '1B1A5000000000D4', deviceType: '2', nodeId: 'N0AC1', remoteType: 1},"
                    + " {deviceId: 'BA5E0000000000A1', deviceType: '1', port: 3, switchType: 2}]}"));
        }
        Activity s = settings();
        // A seeded rule that is not running reads 0%.
        await("the rule read", 10000, () -> saving(s).equals("Expected energy saving 0%"));
        s.findViewById(R.id.energy_saving_settings).performClick();
        Activity editor = open(next(s));
        // The message argument prints every text on the screen if the check fails.
        // offCycleStrategy 2 and strategy 2 show as "Temperature change" and "Medium".
        assertTrue(texts(editor.getWindow().getDecorView()).toString(), texts(editor.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "09:30 AM", "26", "Temperature change", "Medium", "Bedroom AC", "Fan", "10 minutes")));
        editor.findViewById(R.id.layout_fan_time).performClick();
        // The AlertDialog check comes first, so inDialog runs only once some dialog exists and
        // never reads a null latest dialog.
        await("the fan picker", 5000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && inDialog(NumberPicker.class) != null);
        inDialog(NumberPicker.class).setValue(15);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the fan time", 5000, () -> texts(editor.getWindow().getDecorView()).contains("15 minutes"));
        shadowOf(editor).clickMenuItem(R.id.save);
        // The edit is saved over the same rule. _id stays cy-1, the seeded values stay, and both
        // devices remain, as the next assertion checks.
        await("the edit kept", 10000, () -> rule().get("fanOnTime").getAsString().equals("15"));
        assertEquals("cy-1 930 26 2 2 2", rule().get("_id").getAsString() + " " + rule().get("endTime").getAsString() + " "
                + rule().get("preferredTemperature").getAsString() + " " + rule().get("offCycleStrategy").getAsString() + " "
                + rule().get("strategy").getAsString() + " " + rule().getAsJsonArray("devices").size());
    }

    /**
     * With no stored rule, the toggle must refuse, and the editor must not store an empty rule.
     */
    @Test
    public void withoutARuleTheToggleAsksForOneAndAnEmptyRuleIsNotSent() {
        Activity s = settings();
        s.findViewById(R.id.toggle_energy_save).performClick();
        await("the rule asked for", 10000, () -> texts(s.getWindow().getDecorView()).contains("Please set the energy saving rule first"));
        // After the refusal the toggle is left unchecked.
        assertTrue(!((android.widget.CompoundButton) s.findViewById(R.id.toggle_energy_save)).isChecked());
        s.findViewById(R.id.energy_saving_settings).performClick();
        Activity editor = open(next(s));
        shadowOf(editor).clickMenuItem(R.id.save);
        await("the details asked for", 10000, () -> texts(editor.getWindow().getDecorView()).contains("Please fill the required details first"));
        // rule() returns null only when cyclingRules is empty, so the empty save stored nothing.
        assertEquals(null, rule());
    }

    @Test
    public void theEnergyNotificationOpensSettingsWhereItsTimeDialogSetsAndRunsARule() {
        // The home screen is opened only so the AC remote can sync before RoomActivity is started
        // straight from an intent.
        StandIns.home();
        await("the AC remote", 30000, () -> acRemote() != null);
        // The extras give the room, allow the room settings to open, and set action 0 and
        // canEnergySavingBlink. The time dialog that follows is the only input this test gives.
        android.content.Intent tap = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), RoomActivity.class)
                .putExtra("roomId", "r-living").putExtra("canOpenRoomSettings", true).putExtra("action", 0).putExtra("canEnergySavingBlink", true);
        Activity s = Robolectric.buildActivity(RoomActivity.class, tap).setup().get();
        await("the time dialog", 20000, () -> ShadowDialog.getLatestDialog() instanceof com.eldara.UI_old.bottomdialog.EnergySavingTimeDialog);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.edit_time).performClick();
        StandIns.pickTime(23, 15);
        dialog.findViewById(R.id.btn_positive).performClick();
        // No rule existed, yet one is stored and running afterwards. 33% equals 20 off minutes
        // over a 60-minute cycle of 40 on and 20 off, which are the values the next assertion
        // reads together with temperature 24.
        await("the rule running", 20000, () -> saving(s).equals("Expected energy saving 33%"));
        assertEquals("[2315, 40, 20, 24, N0AC1]", java.util.Arrays.asList(rule().get("endTime").getAsString(), rule().get("onCycleTime").getAsString(),
                rule().get("offCycleTime").getAsString(), rule().get("preferredTemperature").getAsString(),
                rule().getAsJsonArray("devices").get(0).getAsJsonObject().get("nodeId").getAsString()).toString());
    }
}
