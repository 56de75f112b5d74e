package com.eldara.activities_old.nodeSetup;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.item;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.texts;
import static com.eldara.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CompoundButton;

import com.eldara.Blaster;
import com.eldara.StandIns;
import com.eldara.activities_old.StepActivity;
import com.eldara.app.R;
import com.eldara.protocol_old.OfflineManager;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J33: pairing IR nodes to a blaster. */
@RunWith(RobolectricTestRunner.class)
public class PairNodesTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
        // A blaster with no nodes yet, and two new nodes in its radio range.
        StandIns.cloud.find("devices", "_id", "d-blaster").add("nodesAndRemotes", new JsonArray());
        StandIns.devices.irBlaster.unpairedNodes.clear();
        StandIns.devices.irBlaster.unpairedNodes.add("N0FN4");
        StandIns.devices.irBlaster.unpairedNodes.add("N0FN5");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void offWifi() {
        StandIns.network(ConnectivityManager.TYPE_MOBILE);
    }

    static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void aDiscoveredNodeIsTestedPairedAndShownInTheRoom() {
        Activity room = Blaster.localRoom(StandIns.home());
        await("the add node tile", 20000, () -> item(screen(room), "Add node") != null);
        item(screen(room), "Add node").performClick();
        Activity setup = open(next(room));
        assertEquals(StepActivity.class, setup.getClass());
        item(screen(setup), "Existing IR Node").performClick();
        await("the choice", 5000, () -> ((CompoundButton) item(screen(setup), "Existing IR Node").findViewById(R.id.radiobutton)).isChecked());
        setup.findViewById(R.id.next).performClick();
        await("the hint", 5000, () -> withText(screen(setup), "Tap next") != null);
        setup.findViewById(R.id.next).performClick();
        await("the blasters", 10000, () -> item(screen(setup), Blaster.ID) != null);
        item(screen(setup), Blaster.ID).performClick();
        setup.findViewById(R.id.next).performClick();
        await("the nodes in range", 20000, () -> item(screen(setup), "N0FN4") != null && item(screen(setup), "N0FN5") != null);
        item(screen(setup), "N0FN5").performClick();
        await("the node chosen", 5000, () -> ((CompoundButton) item(screen(setup), "N0FN5").findViewById(R.id.radiobutton)).isChecked());
        setup.findViewById(R.id.test_btn).performClick();
        await("the node's answer", 15000, () -> withText(screen(setup), "Test successful") != null);
        setup.findViewById(R.id.pair_btn).performClick();
        await("the pairing", 15000, () -> withText(screen(setup), "Paired successfully") != null);
        await("the setup to close", 10000, setup::isFinishing);
        await("the cloud to hear of the node", 20000, () -> OfflineManager.getInstance().getOfflineJSONReqHashMap().isEmpty()
                && Blaster.node("N0FN5") != null);
        assertTrue(StandIns.devices.irBlaster.unpairedNodes.contains("N0FN4"));
        Activity again = StandIns.room(StandIns.home(), "Living Room");
        await("the node's tile", 20000, () -> item(screen(again), "N0FN5") != null);
    }

    @Test
    public void nodeSetupSetsTheRadioChannelFirstAndPairsOnlyANodeInReach() {
        StandIns.home();
        Blaster.local();
        Activity setup = open(new Intent(RuntimeEnvironment.getApplication(), NodeSetupActivity.class)
                .putExtra("deviceId", Blaster.ID).putExtra("roomId", "r-living").putExtra("nodeConfig", true));
        assertTrue(setup.findViewById(R.id.setchannel).isShown());
        assertTrue(texts(screen(setup)).contains("Channel: 75"));
        setup.findViewById(R.id.btn_setchannel).performClick();
        await("the nodes in range", 20000, () -> item(screen(setup), "N0FN4") != null && item(screen(setup), "N0FN5") != null);
        assertEquals("75", StandIns.cloud.find("devices", "_id", "d-blaster").get("channel").getAsString());

        StandIns.devices.irBlaster.unpairedNodes.remove("N0FN5");
        item(screen(setup), "N0FN5").findViewById(R.id.btn_pair).performClick();
        await("the refusal", 15000, () -> withText(screen(setup), "Node not reachable -5001") != null);
        item(screen(setup), "N0FN4").findViewById(R.id.btn_pair).performClick();
        await("the pairing", 15000, () -> withText(screen(setup), "Paired successfully") != null);
        await("the cloud to hear of the node", 20000, () -> OfflineManager.getInstance().getOfflineJSONReqHashMap().isEmpty()
                && Blaster.node("N0FN4") != null);
        assertNull(Blaster.node("N0FN5"));
    }
}
