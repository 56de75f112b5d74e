/*
 * Drives HomeActivity under Robolectric against the `cloud` object from StandIns to check account
 * handling. It covers the Facebook account sent when Home starts, logout from the drawer, a logout
 * the cloud refuses, and a guest's logout from the drawer or from the room settings. Each test
 * starts from StandIns.start() with fine location granted, and the current Facebook token is
 * cleared afterwards. The static helpers are shared: launch rebuilds Home from the intent
 * MainActivity starts, drawer confirms an entry, and loggedOut checks that the stored token,
 * Manager's token and the user's own rooms are all gone before following the launcher to
 * LoginActivity. ownRooms and prefs are also used by the other test classes.
 */
package com.eldara.activities_old.home;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.cloud;
import static com.eldara.StandIns.enter;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.texts;
import static com.eldara.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.eldara.StandIns;
import com.eldara.activities_old.logIn.LoginActivity;
import com.eldara.activities_old.logIn.MainActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.user.User;
import com.facebook.AccessToken;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Facebook account sent at Home's start, logout from Home's drawer and from a guest's room settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeAccountTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
        // Granted before any activity is built, so Home starts with the location permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void signOutOfFacebook() {
        // Runs after every test, because the current AccessToken is static and would otherwise
        // carry into the next test, where a set token is what makes Home send a Facebook account.
        AccessToken.setCurrentAccessToken(null);
    }

    public static SharedPreferences prefs() {
        // This one preference file holds the session; "sessionToken", "userId", "fbid", "phone"
        // and "skip_verification" are all read or written through it in these tests.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);
    }

    static ActivityController<HomeActivity> launch() {
        // MainActivity is set up only for the intent it starts, and Home is built from that
        // intent, so Home receives whatever extras the launcher adds.
        Intent intent = next(Robolectric.buildActivity(MainActivity.class).setup().get());
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /** Taps the drawer entry, then Yes on the confirmation. */
    static void drawer(Activity home, String entry) {
        ListView list = home.findViewById(R.id.navList);
        View item = withText(list, entry);
        // The row is found by its text rather than by position, and its index among the list's
        // visible children is passed as the position. The positive button of the latest dialog is
        // then pressed, so the entry must raise a support AlertDialog.
        list.performItemClick(item, list.indexOfChild(item), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The launcher leads back to the login screen with nothing stored. */
    static void loggedOut(Activity from) {
        // Started intents are read in order until one names MainActivity, so any other activity
        // that logout starts before it is skipped.
        Intent main = next(from);
        while (!main.getComponent().getClassName().equals(MainActivity.class.getName())) main = next(from);
        // The whole session must be gone: the stored token, Manager's in-memory token, and every
        // own room. The "0" room may remain because ownRooms leaves it out.
        assertEquals("", prefs().getString("sessionToken", ""));
        assertEquals("", Manager.sessionToken);
        assertEquals(0, ownRooms());
        // With nothing stored, opening MainActivity must lead on to LoginActivity, the same
        // outcome as StartTest's launcher test without a session.
        assertEquals(LoginActivity.class.getName(), next(open(main)).getComponent().getClassName());
    }

    /** The rooms the user has, without the "Others" room (id "0") that discovered devices make. */
    static long ownRooms() {
        // Counts the rooms whose id is not "0"; for example, rooms r-bedroom, r-living and "0"
        // give 2.
        return User.getInstance().getAllRooms().stream().filter(room -> !"0".equals(room.id)).count();
    }

    /** Signed in as a guest of the Bedroom only; the first start syncs it, the second is the one returned. */
    static ActivityController<HomeActivity> guestHome() {
        // The edits to cloud.db are made under its lock. User u-guest is added only to the
        // Bedroom's guestUsers, so that user owns no room of its own.
        synchronized (cloud.db) {
            JsonObject guest = new JsonObject();
            guest.addProperty("_id", "u-guest");
            guest.addProperty("email", "guest@example.com");
            cloud.db.getAsJsonArray("users").add(guest);
            cloud.find("rooms", "_id", "r-bedroom").getAsJsonArray("guestUsers").add("u-guest");
        }
        // The token is put both in Manager and in the preferences before launch, so the launcher
        // treats the guest as already signed in.
        Manager.sessionToken = cloud.sessionFor("guest@example.com");
        prefs().edit().putString("sessionToken", Manager.sessionToken).commit();
        // The first Home only starts the app. The sync is then run explicitly and awaited until
        // the stored userId is the guest's and exactly one own room, the Bedroom, is present.
        Activity first = launch().get();
        Manager.getIntance().masterSyncAlgo();
        await("the guest's room", 30000, () -> "u-guest".equals(prefs().getString("userId", ""))
                && ownRooms() == 1);
        // Robolectric keeps started intents in one queue for the application, so the intent the
        // first Home started is drained here; otherwise the later next calls would return it
        // first.
        shadowOf(first).getNextStartedActivity();
        // The second launch is the Home that is returned, and it starts with the guest's data
        // already synced.
        return launch();
    }

    @Test
    public void aFacebookUsersHomeStartSendsTheAccountAndStoresTheReturnedToken() {
        // A current token together with a stored fbid is the case in which Home's start sends the
        // Facebook account. The cloud then answers with a fresh session token.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-1"));
        StandIns.signedIn();
        // Captured before launch, so the await can see the token change to the one returned.
        String first = prefs().getString("sessionToken", "");
        prefs().edit().putString("fbid", "fb-1001").commit();
        launch();
        await("the returned token", 15000, () -> !first.equals(prefs().getString("sessionToken", "")));
        // The returned token is held both in Manager and in the preferences. The cloud records the
        // Facebook id and token on the existing user u-asha, not on a new user.
        assertEquals(Manager.sessionToken, prefs().getString("sessionToken", ""));
        JsonObject asha = cloud.find("users", "fbid", "fb-1001");
        assertEquals("u-asha", asha.get("_id").getAsString());
        assertEquals("fb-token-1", asha.get("fbtoken").getAsString());
    }

    @Test
    public void logoutFromTheDrawerClearsTheSessionAndLeadsToLogin() {
        Activity home = StandIns.home();
        // Logout is tried only after gcmToken has reached the cloud, so the final assertFalse
        // shows that logout removed it, not that it was never set.
        await("the push token sent", 15000, () -> cloud.find("users", "_id", "u-asha").has("gcmToken"));
        drawer(home, "Logout");
        loggedOut(home);
        // The push token is removed from the cloud user as part of a successful logout.
        assertFalse(cloud.find("users", "_id", "u-asha").has("gcmToken"));
    }

    @Test
    public void whenTheCloudRefusesNothingIsCleared() throws Exception {
        Activity home = StandIns.home();
        String session = prefs().getString("sessionToken", "");
        // After cloud.reset the logout request fails. The token must stay in both places and no
        // activity may be started.
        cloud.reset();
        drawer(home, "Logout");
        // The failure is shown as text in Home's window, and the test waits for it.
        await("the failure", 15000, () -> texts(home.getWindow().getDecorView()).contains("Unable to logout. Check your internet connection"));
        assertEquals(session, prefs().getString("sessionToken", ""));
        assertEquals(session, Manager.sessionToken);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aGuestLogsOutWithTheSystemPasswordOnly() {
        Activity home = guestHome().get();
        // A guest's drawer lists Logout as its only entry.
        assertEquals(java.util.Collections.singletonList("Logout"), texts(home.findViewById(R.id.navList)));
        drawer(home, "Logout");
        // `enter` types into the password prompt. "123" is refused with "Wrong Password" and the
        // stored token stays, while "981" below is accepted.
        enter(home, "123");
        await("the refusal", 5000, () -> texts(home.getWindow().getDecorView()).contains("Wrong Password"));
        assertEquals(Manager.sessionToken, prefs().getString("sessionToken", ""));
        // A second try from the drawer, this time with the accepted password, ends in the same
        // full logout as an owner's.
        drawer(home, "Logout");
        enter(home, "981");
        loggedOut(home);
    }

    @Test
    public void aGuestLogsOutFromTheRoomSettingsWithTheSystemPassword() {
        ActivityController<HomeActivity> home = guestHome();
        // A guest's Home starts the room screen directly, with isGuest set in the intent.
        Intent kiosk = next(home.get());
        assertTrue(kiosk.getBooleanExtra("isGuest", false));
        Activity room = open(kiosk);
        // The room's settings icon opens its settings screen. The logout entry is awaited because
        // it may be laid out after the screen opens.
        room.findViewById(R.id.iv_setting).performClick();
        Activity settings = open(next(room));
        await("the room settings", 5000, () -> settings.findViewById(R.id.logoutTv) != null);
        settings.findViewById(R.id.logoutTv).performClick();
        // btn_positive belongs to the app's own dialog layout, so it is found by id rather than
        // through AlertDialog's buttons.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        enter(settings, "981");
        // The accepted password finishes the settings screen. The logout itself is checked only
        // after Home is paused and resumed, and loggedOut then expects the same result as a drawer
        // logout.
        assertTrue(settings.isFinishing());
        // Home acts on the logout when it comes back to the foreground, so pause then resume is
        // what drives the launcher intent that loggedOut reads.
        home.pause().resume();
        loggedOut(home.get());
    }
}
