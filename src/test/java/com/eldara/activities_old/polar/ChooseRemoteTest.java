package com.eldara.activities_old.polar;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.item;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.tap;
import static com.eldara.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.view.View;

import com.eldara.Blaster;
import com.eldara.StandIns;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.google.gson.JsonNull;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J29: choosing a catalogue remote for an IR node, testing its power code on the blaster. */
@RunWith(RobolectricTestRunner.class)
public class ChooseRemoteTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
        StandIns.devices.irBlaster.emitted.clear();
        // The TV node has no remote yet: its tile offers to learn one.
        Blaster.node("N0TV2").add("remoteData", JsonNull.INSTANCE);
    }

    @After
    public void offWifi() {
        StandIns.network(ConnectivityManager.TYPE_MOBILE);
    }

    static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void aCatalogueRemoteWhosePowerCodeWorksIsGivenToTheNode() {
        Activity home = StandIns.home();
        Activity room = Blaster.localRoom(home);
        await("the learn tile", 20000, () -> item(screen(room), "Learn remote") != null);
        item(screen(room), "Learn remote").performClick();
        Activity learner = open(next(room));
        assertEquals(RemoteLearnerActivity.class, learner.getClass());
        tap(item(screen(learner), "TV Remote"));
        await("the TV brands", 15000, () -> item(screen(learner), "Vista") != null);
        tap(item(screen(learner), "Vista"));
        await("the Vista models", 15000, () -> item(screen(learner), "Vista View 40") != null);
        item(screen(learner), "Vista View 40").findViewById(R.id.btn_test).performClick();
        await("the question", 15000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StandIns.devices.irBlaster.emitted.contains("26,9000,4500,560,560,560,1690,560,1690,560,560,560,1690"));
        Dialog question = ShadowDialog.getLatestDialog();
        question.findViewById(android.R.id.button1).performClick();
        await("the learner to close", 15000, learner::isFinishing);
        assertEquals("cm-vista-40", Blaster.node("N0TV2").getAsJsonObject("remoteData").get("_id").getAsString());
        Activity again = StandIns.room(home, "Living Room");
        await("the node's remote on its tile", 20000, () -> item(screen(again), "Vista View 40") != null);
    }

    /** The learner for a node, as the node's tile opens it. */
    static Activity learnerFor(String nodeId) {
        Context app = RuntimeEnvironment.getApplication();
        return open(new Intent(app, RemoteLearnerActivity.class).putExtra(app.getString(R.string.room_id), "r-living")
                .putExtra("deviceId", Blaster.ID).putExtra(app.getString(R.string.string_node_id), nodeId));
    }

    @Test
    public void theUsersLearntRemotesAreOfferedForNodesThatCanUseThem() {
        Blaster.addNode("N0LR3", 3);
        StandIns.home();
        Activity emitter = learnerFor("N0TV2");
        tap(item(screen(emitter), "Learnt Remotes"));
        await("the refusal", 5000, () -> withText(screen(emitter), "Not available for this node") != null);

        FragmentActivity learner = (FragmentActivity) learnerFor("N0LR3");
        tap(item(screen(learner), "Learnt Remotes"));
        await("the user's learnt remotes", 15000, () -> learner.getSupportFragmentManager().findFragmentByTag(CustomInputDialogFragment.TAG) != null
                && item(((DialogFragment) learner.getSupportFragmentManager().findFragmentByTag(CustomInputDialogFragment.TAG)).getView(), "Ceiling Fan") != null);
        ((DialogFragment) learner.getSupportFragmentManager().findFragmentByTag(CustomInputDialogFragment.TAG)).getView().findViewById(R.id.save).performClick();
        await("the learnt remote on the node", 15000, () -> Blaster.node("N0LR3").get("remoteData").isJsonObject());
        assertEquals("Ceiling Fan", Blaster.node("N0LR3").getAsJsonObject("remoteData").get("name").getAsString());
    }

    @Test
    public void theBrandScreenTestsABrandsModelsUntilOneWorks() {
        StandIns.home();
        Blaster.local();
        Context app = RuntimeEnvironment.getApplication();
        Activity brands = open(new Intent(app, BlasterBrandActivity.class).putExtra("category", 2)
                .putExtra(String.valueOf(R.string.polarId), Blaster.ID).putExtra(String.valueOf(R.string.nodeId), "N0TV2"));
        await("the TV brands", 15000, () -> item(screen(brands), "Vista") != null);
        tap(item(screen(brands), "Vista"));
        await("the Vista models", 15000, () -> item(screen(brands), "Vista View 55") != null);
        tap(item(screen(brands), "Vista View 55"));
        await("the question", 15000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        tap(item(screen(brands), "Vista View 40"));
        await("the question again", 15000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        await("the screen to close", 15000, brands::isFinishing);
        assertTrue(StandIns.devices.irBlaster.emitted.containsAll(Arrays.asList("26,9000,4500,560,1690,560,1690,560,1690,560,560,560,560",
                "26,9000,4500,560,560,560,1690,560,1690,560,560,560,1690")));
        assertEquals("cm-vista-40", Blaster.node("N0TV2").getAsJsonObject("remoteData").get("_id").getAsString());
    }

    @Test
    public void aLearntRemoteIsKeptAtTheFrequencyThatWorked() {
        StandIns.home();
        BlasterDevicesActivity.eldaraPolar_learned = (EldaraPolar) Manager.getIntance().getDeviceObjectForId(Blaster.ID);
        Activity tester = open(new Intent(RuntimeEnvironment.getApplication(), BlasterDevicesActivity.class)
                .putExtra("b", "lr-fan").putExtra("islearned", true).putExtra("nodeId", "N0TV2"));
        tester.findViewById(R.id.button_test).performClick();
        assertEquals("Press Button to test remote 1 /3", ((TextView) tester.findViewById(R.id.test_txt)).getText().toString());
        tester.findViewById(R.id.negative).performClick();
        tester.findViewById(R.id.button_test).performClick();
        assertEquals("Press Button to test remote 2 /3", ((TextView) tester.findViewById(R.id.test_txt)).getText().toString());
        tester.findViewById(R.id.positive).performClick();
        await("the tester to close", 15000, tester::isFinishing);
        assertEquals("lr-fan", Blaster.node("N0TV2").getAsJsonObject("remoteData").get("_id").getAsString());
        assertEquals("24", Blaster.node("N0TV2").get("freq").getAsString());
    }
}
