/*
 * Tests the settings of an IR node and of its remote, using Blaster helpers for the blaster on the
 * local network and StandIns for the devices and cloud. The flows are: renaming, testing, showing
 * and deleting a remote, then unpairing its node; an unpair the blaster refuses; and re-recording
 * a learnt remote's button, first cancelled, then completed and saved. Waits that end on
 * queueEmpty let cloud assertions run only once the app's offline request map has no entry.
 * Blaster.stop runs after every test.
 */
package com.eldara.activities_old.Setting;

import static com.eldara.Blaster.dialog;
import static com.eldara.Blaster.recordSheet;
import static com.eldara.StandIns.answer;
import static com.eldara.StandIns.await;
import static com.eldara.StandIns.item;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.screen;
import static com.eldara.StandIns.texts;
import static com.eldara.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.eldara.Blaster;
import com.eldara.StandIns;
import com.eldara.activities_old.room.ShowDeviceInRoomActivity;
import com.eldara.app.R;
import com.eldara.protocol_old.OfflineManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings of an IR node and its remote. */
@RunWith(RobolectricTestRunner.class)
public class PolarSettingsTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    @After
    public void after() {
        // Runs after every test however it ended, stopping what Blaster started for it.
        Blaster.stop();
    }

    /** Long-presses the node's tile and opens the settings it starts. */
    static FragmentActivity settings(Activity room, String tileText) {
        // The tile is polled by its text, and a long press on it starts the settings, opened from
        // the next started intent.
        await("the tile " + tileText, 20000, () -> item(screen(room), tileText) != null);
        item(screen(room), tileText).performLongClick();
        return (FragmentActivity) open(next(room));
    }

    /**
     * Empty when OfflineManager's map holds no JSON request; the tests wait on this before reading
     * the cloud.
     */
    static boolean queueEmpty() {
        return OfflineManager.getInstance().getOfflineJSONReqHashMap().isEmpty();
    }

    @Test
    public void theNodesRemoteIsRenamedTestedShownDeletedAndTheNodeUnpaired() {
        Activity room = Blaster.localRoom(StandIns.home());
        FragmentActivity settings = settings(room, "Living TV");
        // The settings list both the node's id and the blaster's ID.
        assertTrue(texts(screen(settings)).containsAll(Arrays.asList("N0TV2", Blaster.ID)));
        settings.findViewById(R.id.edit_node_name).performClick();
        answer(settings, "Den TV");
        await("the new name saved", 15000, () -> withText(screen(settings), "Remote renamed") != null);
        // The new name is stored in the node's remoteData in the cloud.
        assertEquals("Den TV", Blaster.node("N0TV2").getAsJsonObject("remoteData").get("name").getAsString());

        settings.findViewById(R.id.test_node).performClick();
        await("the node's answer", 15000, () -> withText(screen(settings), "Test successful.") != null);

        settings.findViewById(R.id.show_polar).performClick();
        Activity shown = open(next(settings));
        assertEquals(ShowDeviceInRoomActivity.class, shown.getClass());
        await("the blaster", 15000, () -> withText(screen(shown), "Id: " + Blaster.ID) != null);

        settings.findViewById(R.id.delete_remote).performClick();
        dialog(R.id.yes).performClick();
        await("the settings to close", 5000, settings::isFinishing);
        await("the cloud to drop the remote", 20000, PolarSettingsTest::queueEmpty);
        // remoteData stays as a JSON null rather than being removed; get on a missing key would
        // return null and the check would throw.
        assertTrue(Blaster.node("N0TV2").get("remoteData").isJsonNull());

        // With the remote deleted, the tile shows the node's id, so the settings opened by that
        // text are the node's own.
        FragmentActivity nodeSettings = settings(room, "N0TV2");
        nodeSettings.findViewById(R.id.unpair_node).performClick();
        dialog(R.id.yes).performClick();
        await("the node removed", 5000, () -> withText(screen(nodeSettings), "Node removed successfully") != null);
        await("the settings to close", 5000, nodeSettings::isFinishing);
        await("the cloud to drop the node", 20000, () -> queueEmpty() && Blaster.node("N0TV2") == null);
        assertTrue(StandIns.devices.irBlaster.unpairedNodes.contains("N0TV2"));
        await("the node's tile gone", 20000, () -> item(screen(room), "N0TV2") == null);
    }

    @Test
    public void aNodeTheBlasterRefusesToUnpairStaysInTheCloud() {
        // The blaster's record gets an empty pairedNodes array before home loads, which sets up
        // the refusal this test expects.
        StandIns.cloud.find("devices", "_id", "d-blaster").add("pairedNodes", new JsonArray());
        StandIns.home();
        Blaster.local();
        // The settings are opened directly with the extras they read, with no tile involved.
        FragmentActivity settings = settingsFor("N0TV2", "rm-tv");
        settings.findViewById(R.id.unpair_node).performClick();
        dialog(R.id.yes).performClick();
        await("the refusal", 15000, () -> withText(screen(settings), "pairing failed ") != null);
        // After the refusal the screen stays open, the node stays in the cloud, and no request is
        // left pending.
        assertFalse(settings.isFinishing());
        assertTrue(Blaster.node("N0TV2") != null && queueEmpty());
    }

    static FragmentActivity settingsFor(String nodeId, String remoteId) {
        return (FragmentActivity) open(new Intent(RuntimeEnvironment.getApplication(), PolarSettingsActivity.class)
                .putExtra("deviceId", Blaster.ID).putExtra("roomId", "r-living").putExtra("nodeId", nodeId)
                .putExtra("remoteId", remoteId).putExtra("freq", "26"));
    }

    @Test
    public void aLearntRemotesButtonsAreRecordedAgainAndACancelledRecordingChangesNothing() {
        // A copy of the first learnt remote in the catalogue, without its owner, becomes the
        // remoteData of the new node N0LR3.
        JsonObject fan = StandIns.cloud.db.getAsJsonObject("catalogue").getAsJsonArray("learnt").get(0).getAsJsonObject().deepCopy();
        fan.remove("owner");
        Blaster.addNode("N0LR3", 3).add("remoteData", fan);
        StandIns.home();
        Blaster.local();
        // Editing is disabled for the TV's remote and is used below on the learnt one.
        assertFalse(settingsFor("N0TV2", "rm-tv").findViewById(R.id.edit_remote).isEnabled());
        FragmentActivity settings = settingsFor("N0LR3", "lr-fan");
        settings.findViewById(R.id.edit_remote).performClick();
        FragmentActivity editor = (FragmentActivity) open(next(settings));
        await("the remote's buttons", 5000, () -> withText(screen(editor), "speed") != null);

        withText(screen(editor), "speed").performLongClick();
        await("the recording", 5000, () -> recordSheet(editor) != null);
        recordSheet(editor).getView().findViewById(R.id.cancel).performClick();
        await("the cancelled recording", 5000, () -> ShadowToast.showedToast("learning cancelled successfully") && recordSheet(editor) == null);
        assertTrue(StandIns.devices.received.stream().anyMatch(r -> r.has("call") && r.get("call").getAsString().equals("cancelLrn")));

        StandIns.devices.irBlaster.nextLearntCode = "1300,400,450,1250,1300,400,450,1250";
        withText(screen(editor), "speed").performLongClick();
        await("the recorded button", 15000, () -> recordSheet(editor) != null
                && texts(recordSheet(editor).getView()).contains("Button successfully recorded"));
        recordSheet(editor).getView().findViewById(R.id.btn_next_save).performClick();
        shadowOf(editor).clickMenuItem(R.id.save);
        // Saving stores the remote under a new id, so the wait ends once the id is no longer
        // lr-fan and no request is pending.
        await("the cloud to take the remote", 20000, () -> queueEmpty()
                && !Blaster.node("N0LR3").getAsJsonObject("remoteData").get("_id").getAsString().equals("lr-fan"));
        // speed is the remote's first button, now holding the recorded code.
        JsonObject speed = Blaster.node("N0LR3").getAsJsonObject("remoteData").getAsJsonArray("buttons").get(0).getAsJsonObject();
        assertEquals("1300,400,450,1250,1300,400,450,1250", speed.get("code").getAsString());
    }
}
