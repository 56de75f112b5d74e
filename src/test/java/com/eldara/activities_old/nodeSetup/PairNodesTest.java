/*
 * Robolectric tests drive the pairing of IR nodes to a blaster through the app's own screens, with
 * StandIns supplying the devices and the cloud. Before each test, the blaster's cloud record gets
 * an empty nodesAndRemotes array and the blaster lists N0FN4 and N0FN5 as unpaired. The first test
 * goes from the room's Add node tile through StepActivity. The second opens NodeSetupActivity
 * directly, sets the radio channel and then pairs. Both tests end by waiting on reported(), which
 * requires both an empty offline request map and a node record for the given id.
 */
package com.eldara.activities_old.nodeSetup;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.item;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.screen;
import static com.eldara.StandIns.startedOf;
import static com.eldara.StandIns.texts;
import static com.eldara.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.CompoundButton;

import com.eldara.Blaster;
import com.eldara.StandIns;
import com.eldara.activities_old.StepActivity;
import com.eldara.app.R;
import com.eldara.protocol_old.OfflineManager;
import com.google.gson.JsonArray;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pairing IR nodes to a blaster. */
@RunWith(RobolectricTestRunner.class)
public class PairNodesTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
        // A blaster with no nodes yet, and two new nodes in its radio range.
        StandIns.cloud.find("devices", "_id", "d-blaster").add("nodesAndRemotes", new JsonArray());
        StandIns.devices.irBlaster.unpairedNodes.addAll(Arrays.asList("N0FN4", "N0FN5"));
        // The GPS provider is enabled on the Robolectric shadow of LocationManager, so any check
        // of that provider in the code under test finds it on.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void after() {
        // @After runs even when a test fails, so the blaster from Blaster is stopped before the
        // next test starts.
        Blaster.stop();
    }

    /** Taps a row of a list that marks its choice with a radio button, and waits until it shows. */
    static void choose(Activity a, String text) {
        // The row is found by its text and clicked once; if no row has that text, item() gives
        // nothing to click.
        item(screen(a), text).performClick();
        // The row is looked up again on each poll rather than held, so a row the list rebuilt
        // after the click is still found and its R.id.radiobutton read.
        await("the choice of " + text, 5000, () -> ((CompoundButton) item(screen(a), text).findViewById(R.id.radiobutton)).isChecked());
    }

    static boolean reported(String nodeId) {
        // Both conditions must hold together: a node record alone does not count while
        // OfflineManager's request map still has entries.
        return OfflineManager.getInstance().getOfflineJSONReqHashMap().isEmpty() && Blaster.node(nodeId) != null;
    }

    @Test
    public void aDiscoveredNodeIsTestedPairedAndShownInTheRoom() {
        Activity room = Blaster.localRoom(StandIns.home());
        await("the add node tile", 20000, () -> item(screen(room), "Add node") != null);
        // The tile takes no tap in the first 300 ms of its list: tapped again, as a person would.
        // Other screens' starts land in the same list, so it is read until the setup's start.
        Intent[] started = new Intent[1];
        // Each poll re-finds the tile and clicks it if present, then checks for a StepActivity
        // start. The loop stops on the first start found, so the tile is never clicked again after
        // the setup has begun.
        await("the tap taken", 10000, () -> {
            View tile = item(screen(room), "Add node");
            if (tile != null) tile.performClick();
            started[0] = startedOf(room, StepActivity.class);
            return started[0] != null;
        });
        // The setup screen is opened from the intent the room started.
        Activity setup = open(started[0]);
        assertEquals(StepActivity.class, setup.getClass());
        // Choosing Existing IR Node and pressing next leads to the hint screen. A second press of
        // next then brings the list of blasters.
        choose(setup, "Existing IR Node");
        setup.findViewById(R.id.next).performClick();
        await("the hint", 5000, () -> withText(screen(setup), "Tap next") != null);
        setup.findViewById(R.id.next).performClick();
        // The blaster row is shown by its id, Blaster.ID, and must be tapped before next moves on
        // to the node scan.
        await("the blasters", 10000, () -> item(screen(setup), Blaster.ID) != null);
        item(screen(setup), Blaster.ID).performClick();
        setup.findViewById(R.id.next).performClick();
        // Both unpaired nodes from the setup must appear before one is chosen, up to 20000 ms.
        await("the nodes in range", 20000, () -> item(screen(setup), "N0FN4") != null && item(screen(setup), "N0FN5") != null);
        choose(setup, "N0FN5");
        // The node is tested first, and the pair button is used only after "Test successful" has
        // shown.
        setup.findViewById(R.id.test_btn).performClick();
        await("the node's answer", 15000, () -> withText(screen(setup), "Test successful") != null);
        setup.findViewById(R.id.pair_btn).performClick();
        await("the pairing", 15000, () -> withText(screen(setup), "Paired successfully") != null);
        await("the setup to close", 10000, setup::isFinishing);
        // The cloud's record of N0FN5 is awaited only after the setup has finished.
        await("the cloud to hear of the node", 20000, () -> reported("N0FN5"));
        // The pairing must take N0FN5 out of the blaster's unpaired list, leaving exactly N0FN4.
        assertEquals(Arrays.asList("N0FN4"), StandIns.devices.irBlaster.unpairedNodes);
        // The room is opened afresh, so the N0FN5 tile must come from the new pairing rather than
        // from the earlier screen.
        Activity again = StandIns.room(StandIns.home(), "Living Room");
        await("the node's tile", 20000, () -> item(screen(again), "N0FN5") != null);
    }

    @Test
    public void nodeSetupSetsTheRadioChannelFirstAndPairsOnlyANodeInReach() {
        StandIns.home();
        // The home screen is opened before Blaster.local(); the nodes check below then reads the
        // Manager's device object for Blaster.ID.
        Blaster.local();
        // The app's blaster keeps the nodes of earlier tests until the sync brings it none.
        await("the blaster without nodes", 20000, () -> ((com.eldara.protocol_old.polar.EldaraPolar) com.eldara.manager_old.Manager.getIntance()
                .getDeviceObjectForId(Blaster.ID)).nodes.isEmpty());
        // The screen is opened straight away, with nodeConfig set to true, the blaster's id and
        // room r-living, with no StepActivity in between.
        Activity setup = open(new Intent(RuntimeEnvironment.getApplication(), NodeSetupActivity.class)
                .putExtra("deviceId", Blaster.ID).putExtra("roomId", "r-living").putExtra("nodeConfig", true));
        // The channel panel must be showing, with "Channel: 75", before any node is listed.
        assertTrue(setup.findViewById(R.id.setchannel).isShown());
        assertTrue(texts(screen(setup)).contains("Channel: 75"));
        setup.findViewById(R.id.btn_setchannel).performClick();
        await("the nodes in range", 20000, () -> item(screen(setup), "N0FN4") != null && item(screen(setup), "N0FN5") != null);
        // The cloud record of the blaster holds channel "75" once the nodes have appeared, so
        // setting the channel is what leads on to the scan.
        assertEquals("75", StandIns.cloud.find("devices", "_id", "d-blaster").get("channel").getAsString());

        // N0FN5 is removed from the blaster's unpaired list after its row is already shown. The
        // row stays on screen while the node is no longer offered by the device.
        StandIns.devices.irBlaster.unpairedNodes.remove("N0FN5");
        item(screen(setup), "N0FN5").findViewById(R.id.btn_pair).performClick();
        // The refusal must carry the exact text "Node not reachable -5001".
        await("the refusal", 15000, () -> withText(screen(setup), "Node not reachable -5001") != null);
        item(screen(setup), "N0FN4").findViewById(R.id.btn_pair).performClick();
        await("the pairing", 15000, () -> withText(screen(setup), "Paired successfully") != null);
        await("the cloud to hear of the node", 20000, () -> reported("N0FN4"));
        // The refused node must have no record, while N0FN4 must have one.
        assertNull(Blaster.node("N0FN5"));
    }
}
