/*
 * Exercises HomeActivity's room cards and the screens they open, the options menu, the drawer
 * entries, a guest's start and a user with no rooms, against the cloud data set up by
 * StandIns.start(). card climbs from the view that shows a room name to its swipe layout, so a
 * test can click buttons inside one card. roomNames reads the card names in adapter order, and
 * drawer clicks an entry by its adapter position. Each started intent is read back with next right
 * after the click that made it.
 */
package com.eldara.activities_old.home;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.cloud;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.texts;
import static com.eldara.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldara.StandIns;
import com.eldara.activities_old.ContactUsActivity;
import com.eldara.activities_old.LogsActivity;
import com.eldara.activities_old.Setting.SettingsActivity;
import com.eldara.activities_old.StepActivity;
import com.eldara.activities_old.logIn.MainActivity;
import com.eldara.activities_old.room.RoomActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.user.User;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The home screen: room cards, what they open, the menu and drawer, guests and a user with no rooms. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    /** The room card (the whole swipe layout) that shows this name. */
    public static View card(Activity home, String name) {
        // The name's TextView sits somewhere inside the card, so parents are climbed until a view
        // carries the swipe layout's id.
        View v = withText(home.findViewById(R.id.recycler_view_room_list), name);
        while (v.getId() != R.id.swipeRevealLayout) v = (View) v.getParent();
        return v;
    }

    static List<String> roomNames(Activity home) {
        RecyclerView list = home.findViewById(R.id.recycler_view_room_list);
        List<String> names = new ArrayList<>();
        // Loops over the adapter's count but takes views from the layout manager. A position that
        // is not laid out adds null, so comparing the result with a full list of names fails if a
        // card is off screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = list.getLayoutManager().findViewByPosition(i);
            names.add(v == null ? null : ((TextView) v.findViewById(R.id.txt_room_name)).getText().toString());
        }
        return names;
    }

    public static void drawer(Activity home, int position) {
        ListView list = home.findViewById(R.id.navList);
        // The row view is built by the adapter rather than found on screen, so positions count
        // adapter entries. In this class, 0 is setup, 1 restore, 2 shop, 3 contact and 5 logout.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void theCardsShowEachRoomAndOpenIt() {
        // Set in the cloud before Home starts, so the Bedroom's first sync already carries the
        // away state.
        cloud.find("rooms", "_id", "r-bedroom").addProperty("awayActive", true);
        Activity home = StandIns.home();
        // The wait covers both the Living Room's switch count and the Bedroom's badge, because the
        // cards fill in only after the rooms sync.
        await("the switches on and the away badge", 40000, () -> texts(card(home, "Living Room")).contains("2 of 5 switches on")
                && card(home, "Bedroom").findViewById(R.id.awayImg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, card(home, "Living Room").findViewById(R.id.awayImg).getVisibility());
        // Before any favourite is set, Bedroom is listed first; marking Living Room as favourite
        // below moves it to the top.
        assertEquals(Arrays.asList("Bedroom", "Living Room"), roomNames(home));

        // The favourite button reorders the list asynchronously, hence the await on the new order.
        card(home, "Living Room").findViewById(R.id.rl_fav).performClick();
        await("the favourite first", 10000, () -> roomNames(home).equals(Arrays.asList("Living Room", "Bedroom")));

        // The shortcuts button starts RoomActivity with that card's roomId. The scheduler button
        // on another card starts an intent with its own roomId and openScheduler set.
        card(home, "Living Room").findViewById(R.id.add_room_shortcuts_button).performClick();
        Intent room = next(home);
        assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("r-living", room.getStringExtra("roomId"));
        card(home, "Bedroom").findViewById(R.id.rl_scheduler).performClick();
        Intent schedules = next(home);
        assertEquals("r-bedroom", schedules.getStringExtra("roomId"));
        assertTrue(schedules.getBooleanExtra("openScheduler", false));
    }

    @Test
    public void theMenuAndTheDrawerOpenWhatTheyName() {
        Activity home = StandIns.home();
        // Menu items are clicked through the shadow, and each started intent is read before the
        // next click so that none is mixed up.
        shadowOf(home).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), next(home).getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.logs);
        assertEquals(LogsActivity.class.getName(), next(home).getComponent().getClassName());

        drawer(home, 0);
        assertEquals(StepActivity.class.getName(), next(home).getComponent().getClassName());
        drawer(home, 2);
        // The shop entry starts an intent whose data is this address, not one of the app's
        // activities.
        assertEquals("http://shop.example", next(home).getDataString());
        drawer(home, 3);
        assertEquals(ContactUsActivity.class.getName(), next(home).getComponent().getClassName());
        drawer(home, 1);
        // Restore shows a dialog fragment instead of starting an activity, so the test waits for
        // that fragment's tag.
        await("the restore list", 10000, () -> ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("DeviceSelectionDialogFragment") != null);
        drawer(home, 5);
        // Logout here only asks first; the question's text is checked, and nothing is confirmed.
        await("the logout question", 5000, () -> ShadowAlertDialog.getLatestDialog() != null
                && texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).contains("Do you want to logout ?"));
    }

    @Test
    public void aGuestGoesStraightIntoTheirRoom() {
        // User u-ravi becomes a guest of the Bedroom only, and a session is made for that user's
        // address.
        cloud.find("rooms", "_id", "r-bedroom").getAsJsonArray("guestUsers").add("u-ravi");
        String token = cloud.sessionFor("ravi@example.com");
        // The token is put in Manager and in the preferences together with the e-mail, so the
        // launcher starts as that user.
        Manager.sessionToken = token;
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE).edit()
                .putString("sessionToken", token).putString("EMAIL", "ravi@example.com").commit();
        // For a guest, Home goes straight on: the first intent it starts is RoomActivity for
        // r-bedroom with isGuest set.
        Activity home = StandIns.open(next(Robolectric.buildActivity(MainActivity.class).setup().get()));
        Intent room = next(home);
        assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("r-bedroom", room.getStringExtra("roomId"));
        assertTrue(room.getBooleanExtra("isGuest", false));
    }

    @Test
    public void aUserWithNoRoomsIsOfferedSetupWhenOnWifi() {
        // An empty rooms array leaves the seeded user owning nothing. The await lets the app's
        // sync drop the seeded rooms before Home is opened.
        cloud.db.add("rooms", new JsonArray());
        StandIns.signedIn();
        await("the app's sync to drop the rooms", 30000, () -> HomeAccountTest.ownRooms() == 0);
        // Home is opened from the launcher's intent, and the empty list then shows the two offer
        // cards instead of rooms.
        Activity home = StandIns.open(next(Robolectric.buildActivity(MainActivity.class).setup().get()));
        await("the empty cards", 10000, () -> texts(home.findViewById(R.id.recycler_view_room_list))
                .containsAll(Arrays.asList("Configure a New Device?", "Buy a New Device?")));
        // The click listener is on the card's rl_parent, so parents are climbed from the text view
        // up to it.
        View configure = withText(home.findViewById(R.id.recycler_view_room_list), "Configure a New Device?");
        View parent = configure;
        while (parent.getId() != R.id.rl_parent) parent = (View) parent.getParent();

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi is reported disconnected, so a click on the setup card only shows a toast. Once
        // wifi is reported connected, the same click starts StepActivity.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        parent.performClick();
        // The expected text includes its trailing space and must match the toast exactly.
        assertEquals("Please connect to wifi ", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Now that wifi is reported connected, the same card starts the setup flow.
        parent.performClick();
        assertEquals(StepActivity.class.getName(), next(home).getComponent().getClassName());
        View buy = withText(home.findViewById(R.id.recycler_view_room_list), "Buy a New Device?");
        while (buy.getId() != R.id.rl_parent) buy = (View) buy.getParent();
        buy.performClick();
        // The buy card starts an intent whose data is this store address.
        assertEquals("http://www.devicestore.example/", next(home).getDataString());
    }
}
