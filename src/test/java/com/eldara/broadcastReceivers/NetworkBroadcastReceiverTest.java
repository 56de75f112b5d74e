/*
 * Hosts SwitchesFragment on a bare activity, set up for the living room's board with "HomeNet" as
 * the network the device setup expects, and then sends Wi-Fi state broadcasts through joins().
 * Joining any other network must bring up a visible ScheduleBottomSheet asking the user to
 * reconnect to HomeNet, and joining HomeNet again must close it. sheet() finds that visible sheet
 * among the host's fragments.
 */
package com.eldara.broadcastReceivers;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.eldara.StandIns;
import com.eldara.fragments.ScheduleBottomSheet;
import com.eldara.fragments.SwitchesFragment;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

/** During device setup the switches list tells the user to go back to the Wi-Fi the device was set up on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkBroadcastReceiverTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    /** The phone is on this Wi-Fi and the system says so. */
    static void joins(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The broadcast is sent after the connection info is set, so whatever handles it reads the
        // new SSID.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    static ScheduleBottomSheet sheet(AppCompatActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof ScheduleBottomSheet && f.isVisible()) return (ScheduleBottomSheet) f;
        return null;
    }

    @Test
    public void leavingTheSetUpWifiAsksToReconnectAndReturningClosesTheAsk() {
        StandIns.home();
        List<Device> board = new ArrayList<>(Collections.singletonList(Manager.getIntance().getDeviceObjectForId("BA5E0000000000A1")));
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        SwitchesFragment switches = new SwitchesFragment().newInstance(board, new ArrayList<>(), false,
                Manager.getIntance().getRoomObjectForId("r-living"), false, true, "HomeNet", 1);
        // commitNow attaches the fragment at once, before the first broadcast is sent.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, switches).commitNow();
        try {
            joins("CafeNet");
            await("the ask", 5000, () -> sheet(host.get()) != null);
            // The ask must name the expected network passed to newInstance.
            assertTrue(texts(sheet(host.get()).getView()).contains("Please connect to HomeNet to add device to room"));
            joins("HomeNet");
            await("the ask closed", 5000, () -> sheet(host.get()) == null);
        } finally {
            // The activity is paused, stopped and destroyed even when an assertion fails.
            host.pause().stop().destroy();
        }
    }
}
