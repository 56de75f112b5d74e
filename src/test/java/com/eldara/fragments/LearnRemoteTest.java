/*
 * Covers learning a custom remote on the blaster node N0LR3, which Blaster.addNode sets up before
 * each test and Blaster.stop tears down after. The first test walks the learn screens and records
 * a button whose code needs more than one packet. It saves, waits for the offline request queue to
 * drain, checks the node's stored remote, and checks that tapping the button later emits that same
 * code. The second test calls LearnRemoteAPI directly with the cloud stopped. It checks that the
 * request is queued, that another call is refused while it waits, and that a network change
 * delivers it once the cloud is back.
 */
package com.eldara.fragments;

import static com.eldara.Blaster.dialog;
import static com.eldara.Blaster.recordSheet;
import static com.eldara.StandIns.answer;
import static com.eldara.StandIns.await;
import static com.eldara.StandIns.item;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.screen;
import static com.eldara.StandIns.tap;
import static com.eldara.StandIns.texts;
import static com.eldara.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.eldara.Blaster;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.StandIns;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.OfflineManager;
import com.eldara.protocol_old.energy.commands.LearnRemoteAPI;
import com.eldara.protocol_old.polar.api.GetRemoteHistoryAPI;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Learning a custom remote on the blaster and saving it. */
@RunWith(RobolectricTestRunner.class)
public class LearnRemoteTest {
    /** A code longer than one 512-character packet, so the app fetches it in MPACK pieces. */
    static final String LONG_CODE = new String(new char[60]).replace("\0", "3400,1700,420,1270,") + "420";

    @Before
    public void standIns() throws Exception {
        StandIns.start();
        Blaster.addNode("N0LR3", 3);
    }

    @After
    public void after() {
        Blaster.stop();
    }

    /**
     * First button of the remote stored on node N0LR3. It throws if the node has no remoteData or
     * no buttons yet, so it is read only after the queue has drained.
     */
    static JsonObject firstButton() {
        return Blaster.node("N0LR3").getAsJsonObject("remoteData").getAsJsonArray("buttons").get(0).getAsJsonObject();
    }

    @Test
    public void aButtonRecordedOnTheBlasterIsSavedAsARemoteThatWorks() {
        Activity home = StandIns.home();
        Activity room = Blaster.localRoom(home);
        await("the learn tile", 20000, () -> item(screen(room), "Learn remote") != null);
        item(screen(room), "Learn remote").performClick();
        FragmentActivity learner = (FragmentActivity) open(next(room));
        tap(item(screen(learner), "Custom Remote"));
        await("the learn button", 15000, () -> learner.findViewById(R.id.learnButton) != null && learner.findViewById(R.id.learnButton).isShown());
        learner.findViewById(R.id.learnRemote).performClick();
        await("the remote's details", 5000, () -> learner.findViewById(R.id.edit_remote_name) != null);
        learner.findViewById(R.id.edit_remote_name).performClick();
        // The remote name field gets "Breeze" and the model field gets "Fan Remote". The
        // remoteData name checked below is the model value.
        answer(learner, "Breeze");
        learner.findViewById(R.id.edit_model_name).performClick();
        answer(learner, "Fan Remote");
        shadowOf(learner).clickMenuItem(R.id.save);
        await("the learner's grid", 5000, () -> withText(screen(learner), "add button") != null);
        // A button typed as "Speed" shows on the grid as "speed", the text every later lookup
        // uses.
        withText(screen(learner), "add button").performClick();
        ((EditText) dialog(R.id.customremote_name)).setText("Speed");
        dialog(R.id.customremote_button).performClick();
        await("the new button", 5000, () -> withText(screen(learner), "speed") != null);

        // Set before the long press, so the recording it starts returns LONG_CODE. That is 60
        // copies of a 19-character group plus "420", 1143 characters in all.
        StandIns.devices.irBlaster.nextLearntCode = LONG_CODE;
        withText(screen(learner), "speed").performLongClick();
        await("the recorded button", 15000, () -> recordSheet(learner) != null
                && texts(recordSheet(learner).getView()).contains("Button successfully recorded"));
        recordSheet(learner).getView().findViewById(R.id.btn_next_save).performClick();
        shadowOf(learner).clickMenuItem(R.id.save);
        await("the learner to close", 10000, learner::isFinishing);
        // The saved remote reaches the cloud through the offline queue, so the node's remote is
        // read only after the queue is empty.
        await("the cloud to take the remote", 20000, () -> OfflineManager.getInstance().getOfflineJSONReqHashMap().isEmpty());
        assertEquals("Fan Remote", Blaster.node("N0LR3").getAsJsonObject("remoteData").get("name").getAsString());
        assertEquals(LONG_CODE, firstButton().get("code").getAsString());

        Activity again = StandIns.room(home, "Living Room");
        await("the remote's tile", 20000, () -> item(screen(again), "Fan Remote") != null);
        item(screen(again), "Fan Remote").performClick();
        Activity remote = open(next(again));
        withText(screen(remote), "speed").performClick();
        // The blaster's emitted entry carries a "26," prefix ahead of the learnt code.
        await("the learnt code emitted", 15000, () -> StandIns.devices.irBlaster.emitted.contains("26," + LONG_CODE));
    }

    @Test
    public void aLearntRemoteWaitsInTheOfflineQueueUntilTheCloudTakesItAndHoldsBackOtherCalls() throws Exception {
        StandIns.home();
        String[] failure = {null};
        // With the cloud stopped, executeOffline cannot deliver the request, so it stays in the
        // offline queue.
        StandIns.cloud.stop();
        try {
            new LearnRemoteAPI("Fan Remote", "asha@example.com", "N0LR3", "[]", "Fan Remote", "Breeze", "Custom", Blaster.ID, "[]",
                    "\\[{\"name\":\"speed\",\"positionx\":1,\"positiony\":1,\"code\":\"1300,400\"}\\]", "", "", 1).executeOffline();
            // The one-second sleep gives the queued request's attempt time to run before the next
            // call checks the queue.
            Thread.sleep(1000);
            // While a request is queued, this call fails with the pending-commands message. The
            // assertion right after execute relies on onFailure having run before execute returns.
            new GetRemoteHistoryAPI(Manager.sessionToken, "").execute(new SuccessFailureCallback() {
                public void onSuccess(Object o, String s) {
                }

                public void onFailure(Object o, String s) {
                    failure[0] = s;
                }
            });
            assertEquals("commands pending in offline manager", failure[0]);
            assertEquals(1, OfflineManager.getInstance().getOfflineJSONReqHashMap().size());
        } finally {
            // Restarts the cloud on its previous port, taken from the eldara.cloud.url property.
            // The greedy ".*:" strips everything up to the last colon, so a value ending in
            // ":8080" gives 8080. The property must end in the port. Being in finally, the restart
            // happens even when an assertion fails.
            StandIns.cloud.start(Integer.parseInt(System.getProperty("eldara.cloud.url").replaceAll(".*:", "")));
        }
        // A change of network makes the app try its queue again.
        StandIns.network(ConnectivityManager.TYPE_MOBILE);
        await("the cloud to take the remote", 20000, () -> OfflineManager.getInstance().getOfflineJSONReqHashMap().isEmpty());
        // The button code given in the request is the one the node ends up storing.
        assertEquals("1300,400", firstButton().get("code").getAsString());
    }
}
