package com.eldara.activities_old.polar;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.item;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.tap;
import static com.eldara.StandIns.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;

import com.eldara.StandIns;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.Device;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J29: choosing a catalogue remote for an IR node, testing its power code on the blaster. */
@RunWith(RobolectricTestRunner.class)
public class ChooseRemoteTest {
    static final String BLASTER = "1B1A5000000000D4";

    @Before
    public void standIns() throws Exception {
        StandIns.start();
        StandIns.devices.irBlaster.emitted.clear();
        // The TV node has no remote yet: its tile offers to learn one.
        node("N0TV2").add("remoteData", JsonNull.INSTANCE);
    }

    @After
    public void offWifi() {
        StandIns.network(ConnectivityManager.TYPE_MOBILE);
    }

    static JsonObject node(String nodeId) {
        for (JsonElement n : StandIns.cloud.find("devices", "_id", "d-blaster").getAsJsonArray("nodesAndRemotes"))
            if (n.getAsJsonObject().get("nodeId").getAsString().equals(nodeId)) return n.getAsJsonObject();
        return null;
    }

    /** The room screen with the blaster on the local network. */
    static Activity localRoom(Activity home) {
        Activity room = StandIns.room(home, "Living Room");
        StandIns.network(ConnectivityManager.TYPE_WIFI);
        await("the blaster on the local network", 20000,
                () -> Manager.getIntance().getDeviceObjectForId(BLASTER).getConnectionState() == Device.ConnectionState.local);
        return room;
    }

    static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void aCatalogueRemoteWhosePowerCodeWorksIsGivenToTheNode() {
        Activity home = StandIns.home();
        Activity room = localRoom(home);
        await("the learn tile", 20000, () -> item(screen(room), "Learn remote") != null);
        item(screen(room), "Learn remote").performClick();
        Activity learner = open(next(room));
        assertEquals(RemoteLearnerActivity.class, learner.getClass());
        System.out.println("LEARNER " + texts(screen(learner)));
        tap(item(screen(learner), "TV Remote"));
        await("the TV brands", 15000, () -> item(screen(learner), "Vista") != null);
        System.out.println("BRANDS " + texts(screen(learner)));
        tap(item(screen(learner), "Vista"));
        await("the Vista models", 15000, () -> item(screen(learner), "Vista View 40") != null);
        System.out.println("MODELS " + texts(screen(learner)));
        item(screen(learner), "Vista View 40").findViewById(R.id.btn_test).performClick();
        await("the question", 15000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StandIns.devices.irBlaster.emitted.contains("26,9000,4500,560,560,560,1690,560,1690,560,560,560,1690"));
        Dialog question = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + texts(question.getWindow().getDecorView()));
        question.findViewById(android.R.id.button1).performClick();
        await("the learner to close", 15000, learner::isFinishing);
        assertEquals("cm-vista-40", node("N0TV2").getAsJsonObject("remoteData").get("_id").getAsString());
        Activity again = StandIns.room(home, "Living Room");
        await("the node's remote on its tile", 20000, () -> item(screen(again), "Vista View 40") != null);
    }
}
