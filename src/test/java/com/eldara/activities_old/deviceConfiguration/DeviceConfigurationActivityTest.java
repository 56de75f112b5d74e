/*
 * Exercises the older Wi-Fi configuration screens under Robolectric, with the phone from
 * StepActivityTest.phone() broadcasting this class's own AP name. The chosen home network and
 * password pass from HomeWifiActivity to DeviceConfigurationActivity through the started intent.
 * After the phone joins the board's network, a confirmation screen sends them, and
 * boardGotTheHomeNetwork() checks that the board received them and went online. Separate tests
 * cover the automatic screen, which joins the board itself after the system broadcasts a network
 * change, the refusal of a non-WPA2 network, and NetworkSchedulerService reporting a lost
 * connection.
 */
package com.eldara.activities_old.deviceConfiguration;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.texts;
import static com.eldara.activities_old.StepActivityTest.HOME;
import static com.eldara.activities_old.StepActivityTest.NEW;
import static com.eldara.activities_old.StepActivityTest.joined;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;

import com.eldara.StandIns;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.activities_old.StepActivityTest;
import com.eldara.activities_old.home.HomeActivity;
import com.eldara.app.R;
import com.eldara.network_old.NetworkSchedulerService;
import com.google.gson.JsonObject;

import java.net.InetAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The older Wi-Fi configuration screens: the home network chosen, then sent to the board on its own network; the
 * screen that joins the board's network itself; a network without WPA2 refused; the lost network told.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfigurationActivityTest {
    /** These screens look for boards whose own network is named so. */
    static final String AP = "EldaRa" + NEW;

    @Before
    public void standIns() throws Exception {
        // The scan then lists this class's AP, which is the network name these screens look for.
        StepActivityTest.phone(AP);
    }

    /** The board took the home network and went online. */
    static void boardGotTheHomeNetwork() {
        // get() fails the test if the board received no "wifi" call at all.
        JsonObject wifi = StandIns.devices.received.stream().filter(r -> r.get("call").getAsString().equals("wifi")).findFirst().get();
        assertEquals(HOME, wifi.get("ssid").getAsString());
        assertEquals("letmein99", wifi.get("password").getAsString());
        synchronized (StandIns.cloud.db) {
            // The cloud lock is held while the board's record is read, because app threads may be
            // writing to it.
            assertTrue(StandIns.cloud.find("devices", "deviceId", NEW).get("online").getAsBoolean());
        }
    }

    @Test
    public void theHomeNetworkIsChosenThenSentToTheBoard() {
        Activity home = StandIns.home();
        // Nothing in the app starts these screens: the test opens the first as the manifest declares it.
        Activity homeWifi = StandIns.open(new Intent(home, HomeWifiActivity.class));
        // The network is chosen through the input dialog that the wifi field opens.
        homeWifi.findViewById(R.id.wifi).performClick();
        StandIns.answer(homeWifi, CustomInputDialogFragment.TAG, HOME);
        homeWifi.findViewById(R.id.wifi_password).performClick();
        // The password is typed into the dialog that the password field opens.
        StandIns.enter(homeWifi, "letmein99");
        homeWifi.findViewById(R.id.next).performClick();
        // The configuration screen is built from the intent HomeWifiActivity started, so it
        // receives the chosen network and password.
        ActivityController<DeviceConfigurationActivity> config =
                Robolectric.buildActivity(DeviceConfigurationActivity.class, StandIns.next(homeWifi)).setup();
        assertTrue(texts(config.get().getWindow().getDecorView()).containsAll(java.util.Arrays.asList(HOME, "letmein99",
                "Please connect to EldaRa device and come back")));
        // Opening the screen schedules a job for NetworkSchedulerService, which lets the app
        // follow network changes while the user is in settings.
        assertTrue(((JobScheduler) config.get().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().stream()
                .anyMatch(j -> j.getService().getClassName().equals(NetworkSchedulerService.class.getName())));
        joined(AP); // in the phone's Wi-Fi settings
        // Pause and resume act as the return from settings, when the screen notices the board's
        // network.
        config.pause().resume();
        assertTrue(texts(config.get().getWindow().getDecorView()).contains("Would you like to configure \"" + AP + "\""));
        config.get().findViewById(R.id.button_config).performClick();
        Activity done = StandIns.open(StandIns.next(config.get()));
        assertTrue(texts(done.getWindow().getDecorView()).contains("Your device is configured"));
        boardGotTheHomeNetwork();
        done.findViewById(R.id.btn_next).performClick();
        // The confirmation screen's Next button leads back to HomeActivity.
        assertEquals(HomeActivity.class.getName(), StandIns.next(done).getComponent().getClassName());
    }

    @Test
    public void theAutomaticScreenJoinsTheBoardsNetworkAndSendsTheHomeNetwork() throws Exception {
        ActivityController<WifiDeviceAutoConfigActivity> auto = Robolectric.buildActivity(WifiDeviceAutoConfigActivity.class).setup();
        ((EditText) auto.get().findViewById(R.id.wifiusername)).setText(HOME);
        ((EditText) auto.get().findViewById(R.id.wifipassword)).setText("letmein99");
        // The button stores the typed network and lists the boards in the scan; only AP matches,
        // so the list has one entry.
        auto.get().findViewById(R.id.usrinfobtn).performClick();
        ListView boards = auto.get().findViewById(R.id.wifilistview);
        assertEquals(1, boards.getCount());
        assertEquals(AP, boards.getItemAtPosition(0));
        // A null view is enough here; the click is identified by its position, 0.
        boards.performItemClick(null, 0, 0);
        // The phone joins it and the system says so.
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The connection is given an address as well as a name before the screen is told of it.
        shadowOf(info).setSSID(AP);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.4.2"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Both the network-state and the supplicant broadcasts are sent, so the screen hears of
        // the join whichever one it listens for.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION));
        Activity done = StandIns.open(StandIns.next(auto.get()));
        assertTrue(texts(done.getWindow().getDecorView()).contains("Your device is configured"));
        boardGotTheHomeNetwork();
        Thread.sleep(500); // a second sending would have reached the board by now
        // Exactly one "wifi" call must arrive, even though two broadcasts announced the join.
        assertEquals(1, StandIns.devices.received.stream().filter(r -> r.get("call").getAsString().equals("wifi")).count());
    }

    @Test
    public void aHomeNetworkWithoutWpa2IsRefused() {
        // The scan is replaced with HOME secured only by WEP.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(
                java.util.Collections.singletonList(org.robolectric.shadows.ShadowScanResult.newInstance(HOME, "02:00:00:00:00:01", "[WEP][ESS]", -40, 2412)));
        Activity homeWifi = StandIns.open(new Intent(RuntimeEnvironment.getApplication(), HomeWifiActivity.class));
        await("the scanned network", 5000, () -> texts(homeWifi.getWindow().getDecorView()).contains(HOME));
        homeWifi.findViewById(R.id.wifi_password).performClick();
        StandIns.enter(homeWifi, "letmein99");
        homeWifi.findViewById(R.id.next).performClick();
        await("the refusal", 5000, () -> texts(homeWifi.getWindow().getDecorView()).contains("set router encryption to WPA2"));
        // After the refusal no further screen is started.
        assertNull(shadowOf(homeWifi).getNextStartedActivity());
        // The network name is not saved in "wifiPrefs", so nothing remains of the refused choice.
        assertEquals("", homeWifi.getSharedPreferences("wifiPrefs", Context.MODE_PRIVATE).getString("wifiSSID", ""));
    }

    @Test
    public void theSetupJobTellsOfALostNetwork() {
        NetworkSchedulerService service = Robolectric.buildService(NetworkSchedulerService.class).create().get();
        // The job is started with null parameters; the service is then expected to react to
        // connectivity broadcasts.
        service.onStartJob(null);
        // A null active network means the phone has no connection.
        shadowOf((ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        service.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The toast may come after the broadcast has been delivered, so the test polls for it for
        // up to 5 seconds.
        await("the toast", 5000, () -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
    }
}
