/*
 * Opens the Living Room's "Bedroom AC" tile with the blaster put into a chosen connection state,
 * then checks the codes the blaster emits and what the remote dialog shows. openAc returns the
 * dialog once its view exists. Before each next tap, sent waits for the emitted count and for the
 * dialog's canexecute field to be back at -1, so a tap never overlaps a command still in flight.
 */
package com.eldara.fragments;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.tap;
import static com.eldara.StandIns.texts;
import static com.eldara.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.eldara.StandIns;
import com.eldara.app.R;
import com.eldara.fragments.ModeSelectBottomSheet.SelectBottomSheetDialogFragment;
import com.eldara.protocol_old.common.Device;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AC remote of an IR node, from its tile in the room screen. */
@RunWith(RobolectricTestRunner.class)
public class FullACRemoteDialogTest {
    /**
     * Device id of the IR blaster that carries the AC remote node N0AC1.
     */
    static final String BLASTER = "1B1A5000000000D4";

    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    @After
    public void offWifi() {
        // Wi-Fi is turned off after each test, because openAc turns it on for a local blaster.
        StandIns.wifi(false);
    }

    /** The room screen with the AC remote open, the blaster in this state. */
    static FullACRemoteDialog openAc(Device.ConnectionState state) {
        Activity room = StandIns.room(StandIns.home(), "Living Room");
        // Wi-Fi is on only for the local state, so the app's view of the network agrees with the
        // state given to the blaster.
        StandIns.wifi(state == Device.ConnectionState.local);
        StandIns.device(BLASTER, state);
        tap(room.getWindow().getDecorView(), "Bedroom AC");
        await("the AC remote", 5000, () -> shown(room, FullACRemoteDialog.class) != null);
        return shown(room, FullACRemoteDialog.class);
    }

    static <T extends Fragment> T shown(Activity a, Class<T> type) {
        // Returns the first fragment of the type whose view has been created, or null. A fragment
        // that has been added but has no view yet does not count.
        for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        return null;
    }

    /** Waits until the blaster has emitted n codes and the dialog has nothing in flight. */
    static void sent(FullACRemoteDialog ac, int n) {
        // Waits for an exact total, so one code too many keeps the wait from passing.
        await(n + " codes", 20000, () -> StandIns.devices.irBlaster.emitted.size() == n && ac.canexecute == -1);
    }

    @Test
    public void theAcTileTurnsTheAcOnPicksAModeAndRaisesTheTemperature() {
        FullACRemoteDialog ac = openAc(Device.ConnectionState.local);
        ac.getView().findViewById(R.id.power_on).performClick();
        // One tap of power_on produces two codes.
        sent(ac, 2);
        ac.getView().findViewById(R.id.power_mode).performClick();
        await("the mode sheet", 5000, () -> shown(ac.getActivity(), SelectBottomSheetDialogFragment.class) != null
                && withText(shown(ac.getActivity(), SelectBottomSheetDialogFragment.class).getView(), "cool") != null);
        View cool = withText(shown(ac.getActivity(), SelectBottomSheetDialogFragment.class).getView(), "cool");
        ((View) cool.getParent()).findViewById(R.id.menu_icon_ib).performClick();
        sent(ac, 3);
        ac.getView().findViewById(R.id.tempup).performClick();
        sent(ac, 4);
        // The emitted codes are compared in order, as whole strings.
        assertEquals(Arrays.asList("26,9000,4500,560,1690,560,1690", "26,9000,4500,2240,110", "26,9000,4500,1240,110",
                "26,9000,4500,1250,110"), StandIns.devices.irBlaster.emitted);
        assertTrue(texts(ac.getView()).containsAll(Arrays.asList("ON", "cool", "25")));
        // The node's lastIRDATASent in the cloud must end up equal to the last code emitted.
        await("the report", 10000, () -> StandIns.node(BLASTER, "N0AC1").has("lastIRDATASent")
                && StandIns.node(BLASTER, "N0AC1").get("lastIRDATASent").getAsString().equals("26,9000,4500,1250,110"));
    }

    @Test
    public void aBlasterNeitherLocalNorOnlineGetsNothingAndTheRemoteSaysSo() throws Exception {
        // The cloud marks the blaster offline while the app sees it as not connected, so neither
        // the local path nor the cloud path is open.
        StandIns.cloud.find("devices", "deviceId", BLASTER).addProperty("online", false);
        FullACRemoteDialog ac = openAc(Device.ConnectionState.notConnected);
        ac.getView().findViewById(R.id.power_off).performClick();
        await("the failure", 10000, () -> texts(ac.getView()).contains("Failed to Execute (-1)"));
        // canexecute is back at -1, and the blaster's emitted list stays empty.
        assertEquals(-1, ac.canexecute);
        assertTrue(StandIns.devices.irBlaster.emitted.isEmpty());
    }
}
