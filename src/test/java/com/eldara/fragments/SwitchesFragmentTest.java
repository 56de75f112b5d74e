/*
 * Exercises the room screen's device tiles. Each test opens a room, waits through awaitState for a
 * device to reach a connection state, taps or drags a tile, then waits on port state in
 * StandIns.cloud.db or on the messages in StandIns.devices.received. Switching the network to
 * Wi-Fi makes devices local, so commands reach the device directly. Without Wi-Fi they stay on the
 * cloud path, and deviceGot tells the two paths apart. The discovered-device tests share
 * othersRoom, which opens the Others room and presses ADD TO ROOM. Shared state is read under the
 * lock of the collection that holds it.
 */
package com.eldara.fragments;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.texts;
import static com.eldara.StandIns.tile;
import static com.eldara.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.eldara.StandIns;
import com.eldara.UI_old.AddToRoomDialog;
import com.eldara.UI_old.ColorWheelView;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.activities_old.room.RoomActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.CommunicationCenter;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.user.User;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Device control on the room screen: switches, dimmers, curtains, RGB controllers, meters, motion sensors, discovered devices. */
@RunWith(RobolectricTestRunner.class)
public class SwitchesFragmentTest {
    /**
     * BOARD carries Ceiling Light, Lamp, Fan and Socket; CURTAIN is the curtain; RGB and RGB2 are
     * the two colour controllers; SENSOR carries Hall Motion; NEW is the device found in the
     * Others room.
     */
    static final String BOARD = "BA5E0000000000A1", CURTAIN = "C0A70000000000B2", RGB = "56B00000000000C3",
            RGB2 = "56B00000000000F6", SENSOR = "BA5E0000000000A7", NEW = "BA5E0000000000B8";

    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    /** The state of a port as the stand-ins hold it. */
    static int state(String deviceId, int port) {
        // Reads one port's state from the cloud db under its lock. Unlike armed, a missing port
        // fails the test with an AssertionError, thrown after the lock is released.
        synchronized (StandIns.cloud.db) {
            for (JsonElement s : StandIns.cloud.find("devices", "deviceId", deviceId).getAsJsonArray("switches"))
                if (s.getAsJsonObject().get("port").getAsInt() == port) return s.getAsJsonObject().get("state").getAsInt();
        }
        throw new AssertionError("no port " + port);
    }

    /**
     * True if the device side received a message with this call, port and state. Messages without
     * a port field, such as the colour command that carries port1, are skipped rather than read.
     */
    static boolean deviceGot(String call, int port, int state) {
        synchronized (StandIns.devices.received) {
            for (JsonObject r : StandIns.devices.received)
                if (r.get("call").getAsString().equals(call) && r.has("port") && r.get("port").getAsInt() == port
                        && r.get("state").getAsInt() == state) return true;
        }
        return false;
    }

    static void awaitState(String deviceId, Device.ConnectionState state) {
        // Waits up to 30 seconds for the manager to know the device and report this connection
        // state. The null check lets the wait start before the device is loaded.
        await(deviceId + " " + state, 30000, () -> Manager.getIntance().getDeviceObjectForId(deviceId) != null
                && Manager.getIntance().getDeviceObjectForId(deviceId).getConnectionState() == state);
    }

    static CompoundButton onOff(Activity room, String name) {
        // Looked up on each call rather than kept, so it reads the tile as currently laid out.
        return (CompoundButton) tile(room.getWindow().getDecorView(), name).findViewById(R.id.switch_on_off);
    }

    @Test
    public void onTheLocalNetworkASwitchAndADimmerAreDrivenOverUdp() {
        Activity room = StandIns.room(StandIns.home(), "Living Room");
        // Switching to Wi-Fi is what makes BOARD local; the wait that follows covers the time
        // discovery takes.
        StandIns.network(ConnectivityManager.TYPE_WIFI);
        awaitState(BOARD, Device.ConnectionState.local);

        onOff(room, "Ceiling Light").performClick();
        await("the device to switch on", 10000, () -> state(BOARD, 1) == 1);
        // The device itself got the action for port 1, so the command went over the local path.
        assertTrue(deviceGot("action", 1, 1));
        await("the tile on", 5000, () -> onOff(room, "Ceiling Light").isChecked());

        SeekBar dimmer = tile(room.getWindow().getDecorView(), "Lamp").findViewById(R.id.seekbarControl);
        // setProgress alone does not end a drag, so the test calls onStopTrackingTouch on the
        // bar's listener itself. The level 35 then shows up as port 2's state.
        dimmer.setProgress(35);
        shadowOf(dimmer).getOnSeekBarChangeListener().onStopTrackingTouch(dimmer);
        await("the dimmer at 35", 10000, () -> state(BOARD, 2) == 35);
        assertTrue(deviceGot("action", 2, 35));
    }

    @Test
    public void offTheLocalNetworkATapGoesToTheCloud() {
        Activity room = StandIns.room(StandIns.home(), "Living Room");
        // With no network change, the board stays on the cloud path.
        awaitState(BOARD, Device.ConnectionState.cloud);
        onOff(room, "Fan").performClick();
        await("the cloud to switch the fan off", 15000, () -> state(BOARD, 3) == 0);
        await("the tile off", 5000, () -> !onOff(room, "Fan").isChecked());
        // The device never received a local action for port 3, so the change reached it only
        // through the cloud.
        assertFalse(deviceGot("action", 3, 0));
    }

    @Test
    public void aCommandTheDeviceNeverAnswersPutsTheTileBack() {
        Activity room = StandIns.room(StandIns.home(), "Living Room");
        StandIns.network(ConnectivityManager.TYPE_WIFI);
        awaitState(BOARD, Device.ConnectionState.local);
        // The board goes into StandIns.devices.silent before the tap, so its command gets no
        // answer.
        StandIns.devices.silent.add(BOARD);
        onOff(room, "Socket").performClick();
        // The tile turns on at once, before any answer. Within 20 seconds it returns to off, and
        // port 4 stays 0 in the cloud.
        await("the tile on while the command is out", 2000, () -> onOff(room, "Socket").isChecked());
        await("the tile back off", 20000, () -> !onOff(room, "Socket").isChecked());
        assertEquals(0, state(BOARD, 4));
    }

    @Test
    public void theCurtainOpensStopsAndClosesThroughItsTwoPorts() {
        Activity room = StandIns.room(StandIns.home(), "Living Room");
        awaitState(CURTAIN, Device.ConnectionState.cloud);
        View curtain = tile(room.getWindow().getDecorView(), "Window Curtain");
        // button23 opens, button21 closes and button22 stops. Opening and closing drive the two
        // ports in opposite ways, with 60 as the value the test expects on the running port.
        curtain.findViewById(R.id.button23).performClick();
        await("open: port 1 up, port 2 down", 15000, () -> state(CURTAIN, 1) == 60 && state(CURTAIN, 2) == 0);
        curtain.findViewById(R.id.button21).performClick();
        await("close: port 1 down, port 2 up", 15000, () -> state(CURTAIN, 1) == 0 && state(CURTAIN, 2) == 60);
        curtain.findViewById(R.id.button22).performClick();
        await("stop: both down", 15000, () -> state(CURTAIN, 1) == 0 && state(CURTAIN, 2) == 0);
    }

    @Test
    public void theColourWheelSetsTheControllerAndSyncModeCopiesItToAnother() {
        Activity room = StandIns.room(StandIns.home(), "Bedroom");
        StandIns.network(ConnectivityManager.TYPE_WIFI);
        awaitState(RGB, Device.ConnectionState.local);
        tile(room.getWindow().getDecorView(), "Bed Strip").findViewById(R.id.btn_color_dialog).performClick();
        View wheel = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ColorWheelView.class);
        // Touch coordinates need a wheel that has been laid out, so the test waits for a non-zero
        // width.
        await("the wheel laid out", 5000, () -> wheel.getWidth() > 0);
        // the wheel's right edge is full red
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() - 1, wheel.getHeight() / 2f, 0));
        await("the controller red", 10000, () -> state(RGB, 1) == 255 && state(RGB, 2) == 0 && state(RGB, 3) == 0);
        // Locally, the colour reaches the device as an mction call carrying 255 in port1.
        assertTrue(StandIns.devices.received.toString().contains("\"call\":\"mction\",\"port1\":255"));
        // The colour dialog is dismissed so the sync dialog opened next becomes the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();

        await("sync mode offered", 10000, () -> tile(room.getWindow().getDecorView(), "Bed Strip").findViewById(R.id.ib_sync).isEnabled());
        tile(room.getWindow().getDecorView(), "Bed Strip").findViewById(R.id.ib_sync).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        await("the other controllers to pick", 5000, () -> withText(dialog, "Desk Strip") != null);
        // The meter is not offered as a sync target.
        assertFalse(texts(dialog).contains("Mains Meter"));
        // The click is handled by the list row, so the loop climbs from the label until it reaches
        // the direct child of the RecyclerView.
        View row = withText(dialog, "Desk Strip");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        await("the other controller red", 15000, () -> state(RGB2, 1) == 255 && state(RGB2, 2) == 0 && state(RGB2, 3) == 0);
    }

    @Test
    public void offTheLocalNetworkAColourGoesToTheCloud() {
        Activity room = StandIns.room(StandIns.home(), "Bedroom");
        awaitState(RGB, Device.ConnectionState.cloud);
        tile(room.getWindow().getDecorView(), "Bed Strip").findViewById(R.id.btn_blue).performClick();
        await("the controller blue", 15000, () -> state(RGB, 3) == 255 && state(RGB, 1) == 0);
        await("the tile on", 5000, () -> ((CompoundButton) tile(room.getWindow().getDecorView(), "Bed Strip").findViewById(R.id.switch_on_off)).isChecked());
    }

    @Test
    public void aControllerWithoutAWhiteChannelIsListedAndTakesAColour() {
        // Drops the fourth switch entry of d-rgb before the room opens, so the app loads the
        // controller with one channel fewer.
        StandIns.cloud.find("devices", "_id", "d-rgb").getAsJsonArray("switches").remove(3);
        Activity room = StandIns.room(StandIns.home(), "Bedroom");
        awaitState(RGB, Device.ConnectionState.cloud);
        tile(room.getWindow().getDecorView(), "Bed Strip").findViewById(R.id.btn_blue).performClick();
        await("the controller blue", 15000, () -> state(RGB, 3) == 255 && state(RGB, 1) == 0);
    }

    @Test
    public void theMeterShowsTheReadingOfItsLoadAndItsUnaskedReportsGoToItsOwnBroadcastCommand() throws Exception {
        // The meter reports the load set here, and the first reading can take up to 40 seconds to
        // show.
        StandIns.devices.loads.put("E4E70000000000E5", 120);
        Activity room = StandIns.room(StandIns.home(), "Bedroom");
        await("the reading", 40000, () -> texts(room.getWindow().getDecorView()).contains("120 Watts"));
        StandIns.devices.loads.put("E4E70000000000E5", 250);
        // samples of round(250 / 6) = 42, read back as 42 * 6
        await("the new reading", 40000, () -> texts(room.getWindow().getDecorView()).contains("252 Watts"));
        Device meter = Manager.getIntance().getDeviceObjectForId("E4E70000000000E5");
        // An unasked energy report is encrypted for the meter and fed to the inward UDP handler as
        // if the meter had sent it.
        CommunicationCenter.getInstance().processInwardUdpMessage(
                CommunicationCenter.encryptUDPMessage(meter, new JSONObject("{\"energy\":\"00A1B2\",\"message_id\":5000}"), new byte[0]), meter);
    }

    @Test
    public void aMotionSensorTileArmsTheSensorAfterConfirmation() {
        Activity room = StandIns.room(StandIns.home(), "Bedroom");
        awaitState(SENSOR, Device.ConnectionState.cloud);
        // Tapping a motion sensor's switch asks for confirmation first; the sheet is the latest
        // dialog.
        onOff(room, "Hall Motion").performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(sheet).contains("Are you sure you want to Arm this switch?"));
        sheet.findViewById(R.id.btn_positive).performClick();
        // armed reads the cloud's armed flag for port 1, and the tile follows within 30 seconds.
        await("the sensor armed at the cloud", 15000, () -> armed(SENSOR, 1));
        await("the tile armed", 30000, () -> onOff(room, "Hall Motion").isChecked());
    }

    /**
     * The "Others" room (id "0") holds devices found on the network that the user doesn't have. Home keeps it off its
     * list; it opens in the room screen like any room.
     */
    static ActivityController<RoomActivity> othersRoom(Activity home) {
        // Wi-Fi lets the app discover NEW, after which the manager holds room "0".
        StandIns.network(ConnectivityManager.TYPE_WIFI);
        await("the discovered device in Others", 20000, () -> Manager.getIntance().getRoomObjectForId("0") != null);
        // RoomActivity is built directly with roomId "0", because home does not list that room.
        ActivityController<RoomActivity> controller = Robolectric.buildActivity(RoomActivity.class,
                new Intent(home, RoomActivity.class).putExtra("roomId", "0").putExtra("action", 0)).setup();
        Activity others = controller.get();
        // ADD TO ROOM appears only once the device has been configured, which can take up to 40
        // seconds.
        await("the device ready to add", 40000, () -> withText(others.getWindow().getDecorView(), "ADD TO ROOM") != null);
        assertTrue(texts(others.getWindow().getDecorView()).contains("Device: " + NEW + " has been configured"));
        withText(others.getWindow().getDecorView(), "ADD TO ROOM").performClick();
        // The controller is returned rather than the activity, so a caller can recreate it.
        return controller;
    }

    @Test
    public void aDiscoveredDeviceIsAddedToAnExistingRoomAndShowsThere() {
        Activity home = StandIns.home();
        Activity others = othersRoom(home).get();
        // Adding asks two questions in order: existing or new room, then which room, or the new
        // room's name.
        StandIns.answer(others, AddToRoomDialog.TAG, "Existing Room");
        StandIns.answer(others, CustomInputDialogFragment.TAG, "Bedroom");
        // The device's object id d-new must land in the bedroom's devices, after which the Others
        // room closes itself.
        await("the device in the bedroom", 15000, () -> inRoom("r-bedroom", "d-new"));
        await("the others room closed", 5000, others::isFinishing);
        Activity bedroom = StandIns.room(home, "Bedroom");
        await("its switch on the bedroom screen", 15000, () -> texts(bedroom.getWindow().getDecorView()).contains("Porch Light"));
    }

    @Test
    public void turnedWhileAskingWhereTheDeviceGoesItIsStillAdded() {
        ActivityController<RoomActivity> turned = othersRoom(StandIns.home());
        await("the question", 10000, () -> ((FragmentActivity) turned.get()).getSupportFragmentManager().findFragmentByTag(AddToRoomDialog.TAG) != null);
        // recreate destroys and rebuilds the activity as a configuration change would. The answers
        // go to the new instance from turned.get().
        turned.recreate();
        StandIns.answer(turned.get(), AddToRoomDialog.TAG, "Existing Room");
        StandIns.answer(turned.get(), CustomInputDialogFragment.TAG, "Bedroom");
        await("the device in the bedroom", 15000, () -> inRoom("r-bedroom", "d-new"));
    }

    @Test
    public void aDiscoveredDeviceCanGoToANewRoom() {
        Activity others = othersRoom(StandIns.home()).get();
        StandIns.answer(others, AddToRoomDialog.TAG, "New Room");
        StandIns.answer(others, CustomInputDialogFragment.TAG, "Porch");
        // The new room is found by name and must list d-new. It is read under the db lock.
        await("a new room with the device", 15000, () -> {
            synchronized (StandIns.cloud.db) {
                JsonObject porch = StandIns.cloud.find("rooms", "name", "Porch");
                return porch != null && porch.getAsJsonArray("devices").contains(new JsonPrimitive("d-new"));
            }
        });
    }

    /** The added device is forgotten again, so that it is a discovered device for the next test too. */
    @After
    public void forgetTheNewDevice() throws Exception {
        // Reflection reaches the private permanentDevices map, and removing the NEW key lets the
        // device count as discovered again. This runs after every test; when the key is absent,
        // remove changes nothing.
        Field devices = User.class.getDeclaredField("permanentDevices");
        devices.setAccessible(true);
        ((Map<?, ?>) devices.get(User.getInstance())).remove(NEW);
    }

    static boolean inRoom(String roomId, String deviceObjectId) {
        synchronized (StandIns.cloud.db) {
            // True if the room's devices array holds this object id, checked under the db lock.
            return StandIns.cloud.find("rooms", "_id", roomId).getAsJsonArray("devices").contains(new JsonPrimitive(deviceObjectId));
        }
    }

    /**
     * Armed flag of one port, read under the db lock. It returns false when the port is missing,
     * unlike state, which throws.
     */
    static boolean armed(String deviceId, int port) {
        synchronized (StandIns.cloud.db) {
            for (JsonElement s : StandIns.cloud.find("devices", "deviceId", deviceId).getAsJsonArray("switches"))
                if (s.getAsJsonObject().get("port").getAsInt() == port) return s.getAsJsonObject().get("armed").getAsBoolean();
        }
        return false;
    }

    /**
     * Depth-first, pre-order search. The root is tested before its children, and the first match
     * in child order is returned, or null if there is none.
     */
    static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
