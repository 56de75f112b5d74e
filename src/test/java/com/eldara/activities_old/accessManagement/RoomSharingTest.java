/*
 * Exercises the sharing of a room under Robolectric. Access is given through the room settings'
 * "Add User" dialog, by e-mail or by Facebook friends, and revoked from the user list. Each check
 * reads the cloud's "rooms" record through held() and the screen text through texts(). The
 * Facebook tests change a static access token and a static friends list, which the @After step
 * resets.
 */
package com.eldara.activities_old.accessManagement;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.cloud;
import static com.eldara.StandIns.dialog;
import static com.eldara.StandIns.held;
import static com.eldara.StandIns.home;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.room;
import static com.eldara.StandIns.settings;
import static com.eldara.StandIns.signedIn;
import static com.eldara.StandIns.tap;
import static com.eldara.StandIns.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.eldara.StandIns;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.activities_old.logIn.MainActivity;
import com.eldara.activities_old.room.RoomActivity;
import com.eldara.app.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a room: its users, access by e-mail or Facebook, revoking, and what the guest then sees. */
@RunWith(RobolectricTestRunner.class)
public class RoomSharingTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    @After
    public void noFacebook() {
        // Clearing the token sends the next test in as a user not logged in through Facebook.
        AccessToken.setCurrentAccessToken(null);
        while (GraphRequest.friends.length() > 0) GraphRequest.friends.remove(0);
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** "Add User" in the room's users, then the way chosen. */
    static void addUserVia(Activity settings, int way) {
        tap(settings.findViewById(R.id.userList), "Add User");
        View via = dialog(settings, CustomInputDialogFragment.TAG);
        ((ListView) via.findViewById(R.id.list)).setItemChecked(way, true);
        tap(via, "Next");
    }

    static Activity emailAccess() {
        signedIn();
        // The e-mail screen opens straight onto the living room through the "roomId" extra.
        return open(new Intent(RuntimeEnvironment.getApplication(), EmailAccessActivity.class).putExtra("roomId", "r-living"));
    }

    @Test
    public void aUserFoundByEmailIsGivenTheRoomAndSeesItAlone() {
        Activity settings = settings(room(home(), "Living Room"));
        // Position 1 is the e-mail way.
        addUserVia(settings, 1);
        Activity email = open(next(settings));
        ((EditText) email.findViewById(R.id.email)).setText("ravi@example.com");
        tap(screen(email), "Find");
        tap(screen(email), "Give access");
        await("the access given", 10000, () -> texts(screen(email)).contains("Your Friend is given the access"));
        // The room's guestUsers array then holds just the found user's id.
        assertEquals("[\"u-ravi\"]", held("rooms", "r-living").get("guestUsers").toString());

        // The same run continues as the guest: the app's entry activity leads to home, and home
        // then starts RoomActivity.
        signedIn("ravi@example.com");
        Activity home = open(next(Robolectric.buildActivity(MainActivity.class).setup().get()));
        Intent guest = next(home, RoomActivity.class);
        // The guest reaches the shared room directly, because home starts RoomActivity with that
        // room's id.
        assertEquals("r-living", guest.getStringExtra("roomId"));
        Activity room = open(guest);
        assertTrue(texts(screen(room)).containsAll(List.of("Living Room", "Ceiling Light")));
        // The guest's room hides the scheduler icon.
        assertEquals(View.GONE, room.findViewById(R.id.iv_scheduler).getVisibility());
    }

    @Test
    public void anEmptyOrUnknownEmailFindsNobody() {
        Activity email = emailAccess();
        // Pressing Find with the field still empty shows a prompt instead of starting a search.
        tap(screen(email), "Find");
        await("the refusal", 5000, () -> texts(screen(email)).contains("Please enter Email Id"));
        ((EditText) email.findViewById(R.id.email)).setText("nobody@example.com");
        tap(screen(email), "Find");
        await("the failure", 10000, () -> texts(screen(email)).contains("No Such User"));
        // With no user found, the "Give access" action never appears.
        assertFalse(texts(screen(email)).contains("Give access"));
    }

    @Test
    public void facebookFriendsAreGivenTheRoomOnlyAfterAFacebookSignIn() throws Exception {
        Activity settings = settings(room(home(), "Living Room"));
        addUserVia(settings, 0);
        // The first attempt is refused because no Facebook id is saved and no access token is set.
        await("the refusal", 5000, () -> texts(screen(settings)).contains("Sorry you are not logged in through Facebook"));

        // A stored "fbid", a current access token and one friend are what the second attempt
        // needs.
        settings.getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE).edit().putString("fbid", "10001").commit();
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token"));
        GraphRequest.friends.put(new JSONObject().put("id", "10002").put("name", "Ravi Iyer"));
        addUserVia(settings, 0);
        Activity friends = open(next(settings));
        ListView list = friends.findViewById(R.id.list);
        // The test waits until the adapter holds one friend and the list has drawn its row.
        await("the friends", 5000, () -> list.getCount() == 1 && list.getChildCount() == 1);
        assertEquals("Ravi Iyer", list.getItemAtPosition(0));
        list.setItemChecked(0, true);
        tap(screen(friends), "Add");
        await("the access given", 10000, () -> texts(screen(friends)).contains("Your friend is given the access"));
        assertEquals("[\"u-ravi\"]", held("rooms", "r-living").get("guestUsers").toString());
    }

    @Test
    public void accessIsRevokedFromOthersButNotFromOneself() {
        synchronized (cloud.db) {
            // The guest is seeded in the cloud before the screen opens, so the list starts with
            // that user in it.
            cloud.find("rooms", "_id", "r-living").getAsJsonArray("guestUsers").add("u-ravi");
        }
        Activity settings = settings(room(home(), "Living Room"));
        RecyclerView users = settings.findViewById(R.id.userList);
        // Three rows are expected, with the guest at index 2.
        await("the users", 10000, () -> users.getChildCount() == 3 && texts(users.getChildAt(2)).contains("Ravi Iyer"));
        // The delete button at index 1 refuses with a toast instead of asking for confirmation.
        users.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        assertEquals("You cannot revoke own access rights", ShadowToast.getTextOfLatestToast());
        users.getChildAt(2).findViewById(R.id.btn_delete).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        // The access is gone once the cloud array is empty and the guest's name has left the list.
        await("the access revoked", 10000, () -> held("rooms", "r-living").getAsJsonArray("guestUsers").size() == 0
                && !texts(users).contains("Ravi Iyer"));
        // The heading's count drops to 1 after the revoke.
        assertTrue(texts(screen(settings)).containsAll(List.of("Users (1)", "Delete Room")));
    }
}
