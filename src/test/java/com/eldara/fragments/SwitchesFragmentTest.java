package com.eldara.fragments;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.tile;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.eldara.StandIns;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.Device;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Device control on the room screen: switches, dimmers, curtains, RGB controllers, meters, motion sensors, discovered devices. */
@RunWith(RobolectricTestRunner.class)
public class SwitchesFragmentTest {
    static final String BOARD = "BA5E0000000000A1";

    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    /** The state of a port as the stand-ins hold it. */
    static int state(String deviceId, int port) {
        synchronized (StandIns.cloud.db) {
            for (JsonElement s : StandIns.cloud.find("devices", "deviceId", deviceId).getAsJsonArray("switches"))
                if (s.getAsJsonObject().get("port").getAsInt() == port) return s.getAsJsonObject().get("state").getAsInt();
        }
        throw new AssertionError("no port " + port);
    }

    static boolean deviceGot(String call, int port, int state) {
        synchronized (StandIns.devices.received) {
            for (JsonObject r : StandIns.devices.received)
                if (r.get("call").getAsString().equals(call) && r.has("port") && r.get("port").getAsInt() == port
                        && r.get("state").getAsInt() == state) return true;
        }
        return false;
    }

    static void awaitState(String deviceId, Device.ConnectionState state) {
        await(deviceId + " " + state, 30000, () -> Manager.getIntance().getDeviceObjectForId(deviceId) != null
                && Manager.getIntance().getDeviceObjectForId(deviceId).getConnectionState() == state);
    }

    static CompoundButton onOff(Activity room, String name) {
        return (CompoundButton) tile(room.getWindow().getDecorView(), name).findViewById(R.id.switch_on_off);
    }

    @Test
    public void onTheLocalNetworkASwitchAndADimmerAreDrivenOverUdp() {
        Activity room = StandIns.room(StandIns.home(), "Living Room");
        StandIns.wifi();
        awaitState(BOARD, Device.ConnectionState.local);

        onOff(room, "Ceiling Light").performClick();
        await("the device to switch on", 10000, () -> state(BOARD, 1) == 1);
        assertTrue(deviceGot("action", 1, 1));
        await("the tile on", 5000, () -> onOff(room, "Ceiling Light").isChecked());

        SeekBar dimmer = tile(room.getWindow().getDecorView(), "Lamp").findViewById(R.id.seekbarControl);
        dimmer.setProgress(35);
        shadowOf(dimmer).getOnSeekBarChangeListener().onStopTrackingTouch(dimmer);
        await("the dimmer at 35", 10000, () -> state(BOARD, 2) == 35);
        assertTrue(deviceGot("action", 2, 35));
    }

    @Test
    public void offTheLocalNetworkATapGoesToTheCloud() {
        Activity room = StandIns.room(StandIns.home(), "Living Room");
        awaitState(BOARD, Device.ConnectionState.cloud);
        onOff(room, "Fan").performClick();
        await("the cloud to switch the fan off", 15000, () -> state(BOARD, 3) == 0);
        await("the tile off", 5000, () -> !onOff(room, "Fan").isChecked());
        assertFalse(deviceGot("action", 3, 0));
    }

    @Test
    public void aCommandTheDeviceNeverAnswersPutsTheTileBack() {
        Activity room = StandIns.room(StandIns.home(), "Living Room");
        StandIns.wifi();
        awaitState(BOARD, Device.ConnectionState.local);
        StandIns.devices.silent.add(BOARD);
        onOff(room, "Socket").performClick();
        await("the tile on while the command is out", 2000, () -> onOff(room, "Socket").isChecked());
        await("the tile back off", 20000, () -> !onOff(room, "Socket").isChecked());
        assertTrue(state(BOARD, 4) == 0);
    }
}
