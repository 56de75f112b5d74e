/*
 * Drives the device-setup wizard, StepActivity, under Robolectric against simulated Wi-Fi,
 * location and cloud state. phone() prepares the phone; board() changes the cloud's record of the
 * new board. wizard() walks from Home's drawer to the chosen setup kind, and toTheBoardsNetwork()
 * and sendTheHomeNetwork() carry a new board through the network switches. Every helper that reads
 * the screen goes through the controller field that wizard() sets, so wizard() must run first.
 * Each test ends by forgetting the board, so the next test finds it new again.
 */
package com.eldara.activities_old;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.texts;
import static com.eldara.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.StandIns;
import com.eldara.UI_old.AddToRoomDialog;
import com.eldara.UI_old.bottomdialog.BlackBottomSheetDialog;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.app.R;
import com.eldara.fragments.ConfigBottomSheetDialogFragment;
import com.eldara.fragments.SwitchesFragmentTest;
import com.eldara.manager_old.Manager;
import com.eldara.model.ConfigSSID;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.paperdb.Paper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Setting up a new device with the wizard: the new board joins the home network and goes into a room; an existing
 * setup refuses a new board; the pending list follows the cloud; a board that never joins gets the explanation, which
 * follows the cloud and the phone's network; the wizard waits for location.
 */
@RunWith(RobolectricTestRunner.class)
public class StepActivityTest {
    /**
     * NEW is the board's id. AP is the board's own network name, formed from a prefix and that id;
     * DeviceConfigurationActivityTest shares NEW and HOME.
     */
    public static final String NEW = "BA5E0000000000B8", HOME = "HomeNet", AP = "Eldara SWI" + NEW;
    /**
     * Set by wizard() or by the location test; step(), sheet() and next() read the screen through
     * it.
     */
    ActivityController<StepActivity> controller;

    @Before
    public void standIns() throws Exception {
        // Other test classes call phone() with the network name they expect the board to
        // broadcast.
        phone(AP);
    }

    /**
     * Fresh stand-ins; the phone has location on and is joined to the home network, and sees it and the new board's own
     * network; the board is not on the home network yet.
     */
    public static void phone(String deviceNetwork) throws Exception {
        StandIns.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Both scanned networks are WPA2, and the board's network has the stronger signal, -30
        // against -40.
        shadowOf(wifiManager()).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance(HOME, "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -40, 2412),
                ShadowScanResult.newInstance(deviceNetwork, "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -30, 2437)));
        joined(HOME);
        StandIns.network(ConnectivityManager.TYPE_WIFI);
        // "online" is set false so each test starts with the board absent from the home network.
        board("online", false);
    }

    static WifiManager wifiManager() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** The phone joins this Wi-Fi network. */
    public static void joined(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifiManager()).setConnectionInfo(info);
    }

    /** Sets what the stand-ins hold of the new board. */
    static void board(String key, Object value) {
        // The cloud store is locked while it is changed, because the app reads it from other
        // threads during the tests.
        synchronized (StandIns.cloud.db) {
            JsonObject d = StandIns.cloud.find("devices", "deviceId", NEW);
            // Only Boolean and String values are handled; any other type fails the String cast.
            if (value instanceof Boolean) d.addProperty(key, (Boolean) value);
            else d.addProperty(key, (String) value);
        }
    }

    /** The texts of the wizard's message sheet, if one is shown. */
    List<String> sheet() {
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments())
            if (f instanceof ConfigBottomSheetDialogFragment && f.getView() != null) return texts(f.getView());
        return new ArrayList<>();
    }

    /** A board added to a room is forgotten again, so that it is a new board for the next test too. */
    @After
    public void forgetTheNewBoard() throws Exception {
        // The cleanup is borrowed from SwitchesFragmentTest by creating an instance of it.
        new SwitchesFragmentTest().forgetTheNewDevice();
    }

    View step() {
        return controller.get().findViewById(R.id.config_frg);
    }

    void next() {
        step().findViewById(R.id.next).performClick();
    }

    void awaitStep(String text) {
        // Steps can take a while to change, so the test polls for up to 20 seconds.
        await(text, 20000, () -> texts(step()).contains(text));
    }

    /** Taps the list row that shows this text; its radio button shows the choice once the list is drawn again. */
    void row(String text) {
        rowOf(text).performClick();
        // The row is looked up again on each poll, because redrawing the list can replace the row
        // view that was clicked.
        await(text + " chosen", 5000, () -> ((CompoundButton) rowOf(text).findViewById(R.id.radiobutton)).isChecked());
    }

    View rowOf(String text) {
        View v = withText(step(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Home's drawer "Device Configuration", the board's kind, then this setup ("New …", "Existing …", "Pending … Setup"). */
    void wizard(String setup) {
        Activity home = StandIns.home();
        ListView list = home.findViewById(R.id.navList);
        View item = withText(list, "Device Configuration");
        // The row's index among the drawer's children serves as its position; the id passed is 0.
        list.performItemClick(item, list.indexOfChild(item), 0);
        // The controller is built from the intent that Home started, so the wizard gets whatever
        // extras Home put in it.
        controller = Robolectric.buildActivity(StepActivity.class, StandIns.next(home)).setup();
        await("the kinds of device", 5000, () -> withText(step(), "Switch Board") != null);
        row("Switch Board");
        next();
        await("the kinds of setup", 5000, () -> withText(step(), setup) != null);
        row(setup);
        next();
    }

    /** On from the home network step: its password, then the phone joins the board's own network and comes back. */
    void toTheBoardsNetwork() {
        await("the home network", 10000, () -> withText(step(), HOME) != null);
        // The password dialog is a child fragment of the step in config_frg, so it is looked up
        // there by its TAG.
        step().findViewById(R.id.wifi_password).performClick();
        Fragment homeWifi = controller.get().getSupportFragmentManager().findFragmentById(R.id.config_frg);
        await("the password dialog", 5000, () -> homeWifi.getChildFragmentManager().findFragmentByTag(CustomInputDialogFragment.TAG) != null);
        Dialog password = ((DialogFragment) homeWifi.getChildFragmentManager().findFragmentByTag(CustomInputDialogFragment.TAG)).getDialog();
        ((EditText) password.findViewById(R.id.input_value)).setText("letmein99");
        password.findViewById(R.id.save).performClick();
        next();
        awaitStep("Connect to Switch Board:");
        step().findViewById(R.id.go_to_wifi).performClick();
        // Joining the board's network here plays the part of the user changing networks in system
        // settings.
        joined(AP);
        // The test waits until the discovery agent lists NEW among unconfigured devices, so the
        // wizard can find the board.
        await("the board found on its network", 20000,
                () -> Manager.getIntance().getDeviceDiscoveryAgent().getUnconfiguredDevice().containsKey(NEW));
        // Pause and resume act as the user's return to the app, which is when the step checks the
        // phone's current network again.
        controller.pause().resume();
        awaitStep("Device: \"" + AP + "\"");
        next();
    }

    /** Yes to sending the home network to the board, then the phone goes back to the home network. */
    void sendTheHomeNetwork() {
        // The question appears as a BlackBottomSheetDialog; the test waits until it is the latest
        // dialog and is actually showing.
        await("the question", 20000, () -> ShadowDialog.getLatestDialog() instanceof BlackBottomSheetDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(texts(question.getWindow().getDecorView()).contains("Would you like to configure Switch Board to \"" + HOME + "\""));
        question.findViewById(R.id.btn_positive).performClick();
        awaitStep("Select " + HOME + " on which device is configured");
        step().findViewById(R.id.go_to_wifi).performClick();
        // The phone rejoins the home network, and pause/resume again stands for the user coming
        // back.
        joined(HOME);
        controller.pause().resume();
    }

    /** Waits until the app no longer counts the new board among the devices it hears on the network. */
    static void awaitTheBoardForgotten() {
        await("the board forgotten on the network", 30000,
                () -> !Manager.getIntance().getDeviceDiscoveryAgent().getUnconfiguredDevice().containsKey(NEW));
    }

    static boolean inBedroom() {
        synchronized (StandIns.cloud.db) {
            // The bedroom's devices array names the board by its cloud _id "d-new", not by its
            // device id.
            return StandIns.cloud.find("rooms", "_id", "r-bedroom").getAsJsonArray("devices").contains(new JsonPrimitive("d-new"));
        }
    }

    @Test
    public void aNewBoardJoinsTheHomeNetworkAndIsAddedToARoom() {
        wizard("New Switch Board");
        awaitStep("Setup your Switch Board:");
        next();
        toTheBoardsNetwork();
        sendTheHomeNetwork();
        // Takes the first "wifi" call among the calls the board received; get() fails the test if
        // no such call was made.
        JsonObject wifi = StandIns.devices.received.stream().filter(r -> r.get("call").getAsString().equals("wifi")).findFirst().get();
        assertEquals(HOME, wifi.get("ssid").getAsString());
        assertEquals("letmein99", wifi.get("password").getAsString());
        next();
        // Confirming the configured board can take up to 40 seconds, the longest wait in these
        // tests.
        await("the board ready to add", 40000, () -> texts(step()).contains("Device: " + NEW + " has been configured"));
        withText(step(), "ADD TO ROOM").performClick();
        // The first answer chooses an existing room; the second names the Bedroom.
        StandIns.answer(controller.get(), AddToRoomDialog.TAG, "Existing Room");
        StandIns.answer(controller.get(), CustomInputDialogFragment.TAG, "Bedroom");
        await("the board in the bedroom", 15000, StepActivityTest::inBedroom);
        synchronized (StandIns.cloud.db) {
            // The cloud's record of the board now holds the home network's name.
            assertEquals(HOME, StandIns.cloud.find("devices", "deviceId", NEW).get("wifi_ssid").getAsString());
        }
        await("the wizard closed", 5000, () -> controller.get().isFinishing());
    }

    @Test
    public void anExistingSetupRefusesANewBoardAndGoesBackToTheChoice() {
        wizard("Existing Switch Board");
        toTheBoardsNetwork();
        // The refusal comes in the message sheet, not in the step itself.
        await("the refusal", 20000, () -> sheet().contains("This is new device. Please select new device option to configure."));
        // "Back" belongs to the sheet's own view, so the sheet fragment is looked up and searched,
        // not the step.
        withText(controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ConfigBottomSheetDialogFragment).findFirst().get().getView(), "Back").performClick();
        awaitStep("Begin Switch Board setup");
        // Refusing the board must happen before any home network details reach it.
        assertTrue(StandIns.devices.received.stream().noneMatch(r -> r.get("call").getAsString().equals("wifi")));
    }

    @Test
    public void thePendingListShowsWhatTheCloudKnowsOfTheBoard() throws Exception {
        List<ConfigSSID> sent = new ArrayList<>();
        sent.add(new ConfigSSID(NEW, HOME, 1)); // the home network was sent to the board before
        // The list saved under "configSSID" in the Paper book is what makes NEW appear in the
        // pending setup.
        Paper.book().write("configSSID", sent);
        wizard("Pending Switch Board Setup");
        awaitStep("Device is offline");
        // Each change to the board's cloud record should move the step on: offline first, then
        // online on another network, then online on HOME.
        board("online", true);
        board("wifi_ssid", "NextDoor");
        awaitStep("Device is configured on another network");
        board("wifi_ssid", HOME);
        await("the board to choose", 20000, () -> !texts(step()).contains("Device is configured on another network"));
        next();
        await("the board ready to add", 40000, () -> texts(step()).contains("Device: " + NEW + " has been configured"));
    }

    @Test
    public void thePendingWaitKeepsItsProgressWhileTheListIsRefreshed() throws Exception {
        Paper.book().write("configSSID", new ArrayList<>(Arrays.asList(new ConfigSSID(NEW, HOME, 1))));
        board("online", true);
        board("wifi_ssid", HOME);
        // The board is on HOME in the cloud, yet the app must keep waiting, because "away" keeps
        // it from being heard locally.
        board("away", true); // not heard on the home network, so the wait goes on
        // This wait comes before the wizard opens, so the wizard begins with the board unheard.
        awaitTheBoardForgotten();
        wizard("Pending Switch Board Setup");
        // Next is ready when its alpha is 1.0; before that it is drawn dimmed.
        await("the board to choose", 20000, () -> texts(step()).contains(NEW) && step().findViewById(R.id.next).getAlpha() == 1.0f);
        next();
        // The network changes after Next was pressed; the step shows the new state but keeps its
        // progress bar and leaves Next unclickable.
        board("wifi_ssid", "NextDoor");
        awaitStep("Device is configured on another network");
        assertEquals(View.VISIBLE, step().findViewById(R.id.progressBar2).getVisibility());
        assertFalse(step().findViewById(R.id.next).isClickable());
    }

    @Test
    public void aBoardThatNeverJoinsTheHomeNetworkGetsTheExplanation() {
        // With "failsToJoin" the board takes the home network but is never heard on it.
        board("failsToJoin", true);
        wizard("New Switch Board");
        awaitStep("Setup your Switch Board:");
        next();
        toTheBoardsNetwork();
        sendTheHomeNetwork();
        awaitTheBoardForgotten();
        next();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46)); // the 45 one-second looks for it
        await("the explanation", 15000, () -> sheet().contains("Device seems to be offline"));
        // After the explanation, the step remains on the one that asks the user to select HOME.
        assertTrue(texts(step()).contains("Select " + HOME + " on which device is configured"));
    }

    @Test
    public void theWizardWaitsForLocation() {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is off when the wizard opens, so it asks for location before showing any step.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        controller = Robolectric.buildActivity(StepActivity.class).setup();
        await("location asked for", 5000, () -> sheet().contains("Please enable GPS"));
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The sheet goes away once GPS is turned on, with no user action needed.
        await("the way on open", 5000, () -> sheet().isEmpty());
        assertTrue(texts(step()).contains("Switch Board"));
    }

    /** The explanation follows what the cloud knows of the board and which network the phone is on. */
    @Test
    public void theExplanationFollowsTheCloudAndThePhonesNetwork() {
        // The helper is called directly, so signing in replaces going through the wizard.
        StandIns.signedIn();
        board("online", true);
        board("wifi_ssid", "NextDoor");
        // Each assertion follows one change of state: the board on another network, then on HOME,
        // then placed in a room, then the phone on a different network. The last message wins even
        // though the board is already in a room.
        assertEquals("Device configured to another network", explanation());
        board("wifi_ssid", HOME);
        assertEquals("Reasons could not find the device on the network\n1. Wireless isolation is enabled on the network\n"
                + "2. Device is configured on another network", explanation());
        synchronized (StandIns.cloud.db) {
            StandIns.cloud.find("rooms", "_id", "r-bedroom").getAsJsonArray("devices").add("d-new");
        }
        assertEquals("Device is already added to a room", explanation());
        joined("NextDoor");
        assertEquals("Please connect to " + HOME + " to continue", explanation());
    }

    static String explanation() {
        // Messages are collected in a thread-safe list, because the callback can run on another
        // thread while await reads the list.
        List<String> said = new CopyOnWriteArrayList<>();
        // The arguments are the board's id, the expected network and the value 1, matching the
        // saved ConfigSSID in the pending tests.
        DeviceConfigurationHelper.findErrorInConfiguration(NEW, HOME, 1, new SuccessFailureCallback() {
            public void onSuccess(Object o, String message) {
                said.add(message);
            }

            public void onFailure(Object o, String message) {
                said.add(message);
            }
        });
        await("the explanation", 15000, () -> !said.isEmpty());
        // Either callback's message counts; only the first one is returned.
        return said.get(0);
    }
}
