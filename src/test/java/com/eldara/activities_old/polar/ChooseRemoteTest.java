/*
 * Robolectric tests cover giving an IR node a remote. The remote can come from the catalogue in
 * RemoteLearnerActivity, also after the screen is recreated or restored. It can also come from the
 * user's learnt remotes, from BlasterBrandActivity trying one model after another, or from
 * BlasterDevicesActivity testing a learnt remote. Before each test, N0TV2's remoteData is set to
 * JSON null. Results are read through remoteOf and through the list of codes in
 * StandIns.devices.irBlaster.emitted.
 */
package com.eldara.activities_old.polar;

import static com.eldara.Blaster.dialog;
import static com.eldara.StandIns.await;
import static com.eldara.StandIns.item;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.screen;
import static com.eldara.StandIns.tap;
import static com.eldara.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.eldara.Blaster;
import com.eldara.StandIns;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.google.gson.JsonNull;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Choosing a remote for an IR node from the catalogue or the user's learnt remotes. */
@RunWith(RobolectricTestRunner.class)
public class ChooseRemoteTest {
    /**
     * The sequence the blaster must emit, after "26,", when Vista View 40 is tested; the brand
     * screen test expects it second.
     */
    static final String VIEW_40_POWER = "9000,4500,560,560,560,1690,560,1690,560,560,560,1690";

    @Before
    public void standIns() throws Exception {
        StandIns.start();
        // The TV node has no remote yet: its tile offers to learn one.
        Blaster.node("N0TV2").add("remoteData", JsonNull.INSTANCE);
    }

    @After
    public void after() {
        Blaster.stop();
    }

    static String remoteOf(String nodeId) {
        // When remoteData is still JSON null, Gson's getAsJsonObject throws a ClassCastException.
        // A node without a remote therefore fails the test with an exception rather than a
        // mismatch.
        return Blaster.node(nodeId).getAsJsonObject("remoteData").get("_id").getAsString();
    }

    @Test
    public void aCatalogueRemoteWhosePowerCodeWorksIsGivenToTheNode() {
        Activity home = StandIns.home();
        Activity room = Blaster.localRoom(home);
        await("the learn tile", 20000, () -> item(screen(room), "Learn remote") != null);
        item(screen(room), "Learn remote").performClick();
        // The learn tile opens RemoteLearnerActivity, which the assertion below checks.
        Activity learner = open(next(room));
        assertEquals(RemoteLearnerActivity.class, learner.getClass());
        tap(item(screen(learner), "TV Remote"));
        await("the TV brands", 15000, () -> item(screen(learner), "Vista") != null);
        tap(item(screen(learner), "Vista"));
        await("the Vista models", 15000, () -> item(screen(learner), "Vista View 40") != null);
        // The model row's own test button is used, not a tap on the row.
        item(screen(learner), "Vista View 40").findViewById(R.id.btn_test).performClick();
        // The positive button of the question is fetched before the emitted codes are checked, and
        // clicked after.
        View yes = dialog(android.R.id.button1);
        assertTrue(StandIns.devices.irBlaster.emitted.contains("26," + VIEW_40_POWER));
        yes.performClick();
        await("the learner to close", 15000, learner::isFinishing);
        // The answer yes gives the node the catalogue remote cm-vista-40.
        assertEquals("cm-vista-40", remoteOf("N0TV2"));
        Activity again = StandIns.room(home, "Living Room");
        // A fresh room screen must show the model name on the node's tile.
        await("the node's remote on its tile", 20000, () -> item(screen(again), "Vista View 40") != null);
    }

    /** The learner for a node, as the node's tile opens it. */
    static Activity learnerFor(String nodeId) {
        return open(learnerIntent(nodeId));
    }

    static Intent learnerIntent(String nodeId) {
        Context app = RuntimeEnvironment.getApplication();
        // The room and node keys are read from string resources, while deviceId is a literal key.
        return new Intent(app, RemoteLearnerActivity.class).putExtra(app.getString(R.string.room_id), "r-living")
                .putExtra("deviceId", Blaster.ID).putExtra(app.getString(R.string.string_node_id), nodeId);
    }

    @Test
    public void turnedOnTheBrandsAndTheModelsTheLearnerStillGivesTheNodeARemote() {
        StandIns.home();
        Blaster.local();
        // setup() creates, starts and resumes the learner, and the controller is kept so the
        // screen can be recreated.
        ActivityController<RemoteLearnerActivity> turned = Robolectric.buildActivity(RemoteLearnerActivity.class, learnerIntent("N0TV2")).setup();
        tap(item(screen(turned.get()), "TV Remote"));
        await("the TV brands", 15000, () -> item(screen(turned.get()), "Vista") != null);
        // recreate() replaces the activity instance the way a configuration change does. The brand
        // list must come back without the category being tapped again.
        turned.recreate();
        await("the TV brands again", 15000, () -> item(screen(turned.get()), "Vista") != null);
        tap(item(screen(turned.get()), "Vista"));
        await("the Vista models", 15000, () -> item(screen(turned.get()), "Vista View 40") != null);
        turned.recreate();
        // The instance is taken only after the last recreate. turned.get() returns the newest
        // instance, and the closing check below must watch that one.
        Activity learner = turned.get();
        await("the Vista models again", 15000, () -> item(screen(learner), "Vista View 40") != null);
        item(screen(learner), "Vista View 40").findViewById(R.id.btn_test).performClick();
        dialog(android.R.id.button1).performClick();
        await("the learner to close", 15000, learner::isFinishing);
        assertEquals("cm-vista-40", remoteOf("N0TV2"));
    }

    /** The system ended the app while the learner was in the background and now restores it from its saved state. */
    @Test
    public void aLearnerTheSystemRestoresStillOffersTheRemoteTypes() {
        StandIns.home();
        Bundle saved = new Bundle();
        // State is saved from one learner into the bundle, and a second learner is then set up
        // from that bundle, as a restore after the process ends would do.
        Robolectric.buildActivity(RemoteLearnerActivity.class, learnerIntent("N0TV2")).setup().saveInstanceState(saved);
        Activity restored = Robolectric.buildActivity(RemoteLearnerActivity.class, learnerIntent("N0TV2")).setup(saved).get();
        assertNotNull(item(screen(restored), "TV Remote"));
    }

    @Test
    public void theUsersLearntRemotesAreOfferedForNodesThatCanUseThem() {
        // A second node, N0LR3, is added with 3. The test expects learnt remotes to be refused for
        // N0TV2 and offered for N0LR3.
        Blaster.addNode("N0LR3", 3);
        StandIns.home();
        Activity emitter = learnerFor("N0TV2");
        tap(item(screen(emitter), "Learnt Remotes"));
        await("the refusal", 5000, () -> withText(screen(emitter), "Not available for this node") != null);

        FragmentActivity learner = (FragmentActivity) learnerFor("N0LR3");
        tap(item(screen(learner), "Learnt Remotes"));
        // One-element array, so the lambda can store the dialog it finds for the steps after the
        // wait.
        DialogFragment[] list = {null};
        // The dialog is looked up by CustomInputDialogFragment.TAG on each poll and counts only
        // once its view lists Ceiling Fan.
        await("the user's learnt remotes", 15000, () -> (list[0] = (DialogFragment) learner.getSupportFragmentManager()
                .findFragmentByTag(CustomInputDialogFragment.TAG)) != null && item(list[0].getView(), "Ceiling Fan") != null);
        list[0].getView().findViewById(R.id.save).performClick();
        // remoteData turns from JSON null into an object once the save has been applied.
        await("the learnt remote on the node", 15000, () -> Blaster.node("N0LR3").get("remoteData").isJsonObject());
        assertEquals("lr-fan", remoteOf("N0LR3"));
    }

    @Test
    public void theBrandScreenTestsABrandsModelsUntilOneWorks() {
        StandIns.home();
        Blaster.local();
        // The blaster and node extras are keyed by String.valueOf of the resource ids, that is the
        // id number as text, not the resource strings used by learnerIntent.
        Activity brands = open(new Intent(RuntimeEnvironment.getApplication(), BlasterBrandActivity.class).putExtra("category", 2)
                .putExtra(String.valueOf(R.string.polarId), Blaster.ID).putExtra(String.valueOf(R.string.nodeId), "N0TV2"));
        await("the TV brands", 15000, () -> item(screen(brands), "Vista") != null);
        tap(item(screen(brands), "Vista"));
        await("the Vista models", 15000, () -> item(screen(brands), "Vista View 55") != null);
        tap(item(screen(brands), "Vista View 55"));
        // The negative answer to Vista View 55 sends the test on to Vista View 40.
        dialog(android.R.id.button2).performClick();
        tap(item(screen(brands), "Vista View 40"));
        // The second question is taken as asked once two codes have been emitted, one for each
        // model.
        await("the next question", 15000, () -> StandIns.devices.irBlaster.emitted.size() == 2);
        dialog(android.R.id.button1).performClick();
        await("the screen to close", 15000, brands::isFinishing);
        // The emitted codes must be exactly these two, in this order: View 55's sequence first,
        // then View 40's.
        assertEquals(Arrays.asList("26,9000,4500,560,1690,560,1690,560,1690,560,560,560,560", "26," + VIEW_40_POWER),
                StandIns.devices.irBlaster.emitted);
        assertEquals("cm-vista-40", remoteOf("N0TV2"));
    }

    @Test
    public void aLearntRemoteIsKeptAtTheFrequencyThatWorked() {
        StandIns.home();
        // The static eldaraPolar_learned is set to the Manager's device for Blaster.ID before the
        // tester opens.
        BlasterDevicesActivity.eldaraPolar_learned = (EldaraPolar) Manager.getIntance().getDeviceObjectForId(Blaster.ID);
        Activity tester = open(new Intent(RuntimeEnvironment.getApplication(), BlasterDevicesActivity.class)
                .putExtra("b", "lr-fan").putExtra("islearned", true).putExtra("nodeId", "N0TV2"));
        TextView step = tester.findViewById(R.id.test_txt);
        tester.findViewById(R.id.button_test).performClick();
        // The first press of the test button shows step 1 of 3.
        assertEquals("Press Button to test remote 1 /3", step.getText().toString());
        tester.findViewById(R.id.negative).performClick();
        tester.findViewById(R.id.button_test).performClick();
        // After the negative answer, the next press shows step 2 of 3.
        assertEquals("Press Button to test remote 2 /3", step.getText().toString());
        tester.findViewById(R.id.positive).performClick();
        await("the tester to close", 15000, tester::isFinishing);
        assertEquals("lr-fan", remoteOf("N0TV2"));
        // After step 1 was refused and step 2 accepted, the node's freq in the record is 24.
        assertEquals("24", Blaster.node("N0TV2").get("freq").getAsString());
        // The app's PolarRemote for N0TV2 must also come to hold freq "24", not only the record
        // read through Blaster.node.
        StandIns.synced("the app's remote at 24", () -> {
            PolarRemote remote = ((EldaraPolar) Manager.getIntance().getDeviceObjectForId(Blaster.ID)).getPolarRemoteById("N0TV2");
            return remote != null && "24".equals(remote.freq);
        });
    }
}
