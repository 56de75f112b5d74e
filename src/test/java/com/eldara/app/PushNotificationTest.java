/*
 * Feeds push messages straight to MyFirebaseMessagingService and reads what the shadow
 * NotificationManager then holds. Room messages, which carry a roomId and a notificationType, are
 * posted through the context NotificationUtil keeps, reached here by reflection. Opening one must
 * show RoomActivity with the matching fragment, and the notification must then be gone. Messages
 * without room data go to the application's manager and open MainActivity, which forwards either
 * to login or to the link the message carries. Further tests check that a new push token is stored
 * on sign-in and that the store page falls back to the web.
 */
package com.eldara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.eldara.StandIns;
import com.eldara.activities_old.OpenPlayStoreActivity;
import com.eldara.activities_old.logIn.LoginActivity;
import com.eldara.activities_old.logIn.MainActivity;
import com.eldara.activities_old.room.RoomActivity;
import com.eldara.activities_old.room.RoomSettingsFragment;
import com.eldara.fragments.SwitchesFragment;
import com.eldara.notification.NotificationUtil;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages become notifications that open the room, the app or a page; the push token reaches the cloud. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    static void receive(String... data) {
        Map<String, String> m = new HashMap<>();
        // Arguments are read as key, value pairs; an odd count makes data[i + 1] run past the end
        // of the array.
        for (int i = 0; i < data.length; i += 2) m.put(data[i], data[i + 1]);
        // A fresh service is built for every message.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage("sender", m, null));
    }

    /** Where room notifications are posted: NotificationUtil keeps the context of the application it was first made in. */
    static NotificationManager rooms() throws Exception {
        // Reads the private context field through reflection, since the notifications go to that
        // context's manager and not necessarily to the test application's.
        java.lang.reflect.Field f = NotificationUtil.class.getDeclaredField("context");
        f.setAccessible(true);
        return (NotificationManager) ((Context) f.get(NotificationUtil.getInstance())).getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notification showing this room's name (not a group summary), or null. */
    static Notification shown(NotificationManager nm, String title) {
        for (Notification n : shadowOf(nm).getAllNotifications())
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE)) && (n.flags & Notification.FLAG_GROUP_SUMMARY) == 0) return n;
        return null;
    }

    static Intent opens(Notification n) {
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        // The pending intent may hold a back stack of intents; the last one is the screen that
        // actually opens.
        return intents[intents.length - 1];
    }

    @Test
    public void anEnergySavingMessageOpensTheRoomSettingsAndIsClearedThere() throws Exception {
        StandIns.home();
        receive("roomId", "r-living", "notificationType", "1", "body", "AC cycling started");
        Notification n = shown(rooms(), "Living Room");
        assertEquals("AC cycling started", n.extras.getString(Notification.EXTRA_TEXT));
        Activity room = StandIns.open(opens(n));
        assertEquals(RoomActivity.class, room.getClass());
        StandIns.shown(room, RoomSettingsFragment.class);
        // Opening the room's settings must clear that room's notification.
        assertNull(shown(rooms(), "Living Room"));
    }

    @Test
    public void aLocationMessageOpensTheRoomSwitchesAndOthersOrUnknownRoomsShowNothing() throws Exception {
        StandIns.home();
        receive("roomId", "r-bedroom", "notificationType", "2", "body", "not a room notification");
        // Neither message posts: type 2 is not a room notification, and r-nowhere is not a known
        // room.
        receive("roomId", "r-nowhere", "notificationType", "4", "body", "You left");
        assertEquals(0, shadowOf(rooms()).size());
        receive("roomId", "r-bedroom", "notificationType", "4", "body", "You left Bedroom");
        Intent intent = opens(shown(rooms(), "Bedroom"));
        // The default is true, so reading false proves the extra was set explicitly.
        assertFalse(intent.getBooleanExtra("canOpenRoomSettings", true));
        Activity room = StandIns.open(intent);
        StandIns.shown(room, SwitchesFragment.class);
        assertNull(shown(rooms(), "Bedroom"));
    }

    @Test
    public void awayMessagesStackWithTheirTimesUntilTheNotificationIsDismissed() throws Exception {
        StandIns.home();
        receive("roomId", "r-living", "notificationType", "5", "body", "Door opened");
        receive("roomId", "r-living", "notificationType", "5", "body", "Window opened");
        Notification n = shown(rooms(), "Living Room");
        String text = n.extras.getString(Notification.EXTRA_TEXT);
        // Each line is the time, as h:mm or hh:mm with any suffix, then " - " and the body; (?s)
        // lets .* match across the newline.
        assertTrue(text, text.matches("(?s)\\d{1,2}:\\d\\d.* - Door opened\n\\d{1,2}:\\d\\d.* - Window opened"));
        // cancelAll only removes the notification; the delete intent sent next is what tells the
        // app it was dismissed, and idling the main looper runs the resulting work.
        rooms().cancelAll(); // swiped away
        n.deleteIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        receive("roomId", "r-living", "notificationType", "5", "body", "Gate opened");
        // After the dismissal the stack starts again, holding only the new line.
        assertEquals("Gate opened", shown(rooms(), "Living Room").extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void anyOtherMessageOpensTheAppOrTheLinkItCarries() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("sender", null, new RemoteMessage.Notification("Hello")));
        // The app-wide notification is read at id 0.
        Intent intent = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        // With no link extra, MainActivity forwards to LoginActivity.
        assertEquals(LoginActivity.class.getName(), StandIns.next(Robolectric.buildActivity(MainActivity.class, intent).setup().get()).getComponent().getClassName());
        // The next one carries a link: its notification (in the same place) opens that page.
        Map<String, String> data = new HashMap<>();
        data.put("message", "New offers");
        data.put("redirect_url", "https://shop.example/offers");
        service.onMessageReceived(new RemoteMessage("sender", data, new RemoteMessage.Notification("Half price")));
        // The second message replaces the first at id 0, taking its title from the data's
        // "message" and its text from the notification body.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("New offers", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Half price", n.extras.getString(Notification.EXTRA_TEXT));
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://shop.example/offers", page.getDataString());
        // MainActivity finishes once it has handed the link on.
        assertTrue(main.isFinishing());
    }

    @Test
    public void theNewTokenIsTheOneSignInSends() {
        // The token arrives before anyone has signed in, so sign-in must send the stored value.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("push-token-7");
        Activity login = StandIns.open(StandIns.next(Robolectric.buildActivity(MainActivity.class).setup().get()));
        login.findViewById(R.id.btn_email_login).performClick();
        Activity signin = StandIns.open(StandIns.next(login));
        ((EditText) signin.findViewById(R.id.input_email)).setText("asha@example.com");
        ((EditText) signin.findViewById(R.id.input_password)).setText("homesweet1");
        signin.findViewById(R.id.btn_login).performClick();
        // Takes the screen that sign-in starts before the user record is read.
        StandIns.next(signin);
        synchronized (StandIns.cloud.db) {
            // The signed-in user's record must hold the token under gcmToken.
            assertEquals("push-token-7", StandIns.cloud.find("users", "email", "asha@example.com").get("gcmToken").getAsString());
        }
    }

    @Test
    public void theStorePageOpensInTheStoreAppElseOnTheWeb() {
        Activity a = Robolectric.buildActivity(OpenPlayStoreActivity.class).setup().get();
        // By default the market: link is tried first.
        assertEquals("market://details?id=com.eldara.app", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(a.isFinishing());
        // A phone with a browser and no store app.
        String web = "https://play.google.com/store/apps/details?id=com.eldara.app";
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web address resolves, and only to a browser entry.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(web)), browser);
        // With checkActivities on, starting an intent nothing resolves fails, so the market: link
        // is refused and the web address is used instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a = Robolectric.buildActivity(OpenPlayStoreActivity.class).setup().get();
        assertEquals(web, shadowOf(a).getNextStartedActivity().getDataString());
    }
}
