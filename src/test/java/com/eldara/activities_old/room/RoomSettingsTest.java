/*
 * Exercises the living room and bedroom settings: rename, type, card colour and retain state
 * reaching the cloud and returning after a sync, deleting a room, leaving a shared one, shortcuts,
 * a launcher pin and hidden switches, partial failures of retain and follow switch, and the kiosk
 * logout. Helpers change cloud.db under its lock before the screens open; screen and input give
 * the decor view and a filled CustomInputDialogFragment for tap. Most checks read the cloud
 * through held, then reopen settings or resume earlier activities to see the app's side. Finished
 * activities are shown by resuming each one back down the stack.
 */
package com.eldara.activities_old.room;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.cloud;
import static com.eldara.StandIns.dialog;
import static com.eldara.StandIns.held;
import static com.eldara.StandIns.home;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.resume;
import static com.eldara.StandIns.room;
import static com.eldara.StandIns.settings;
import static com.eldara.StandIns.signedIn;
import static com.eldara.StandIns.tap;
import static com.eldara.StandIns.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;

import com.eldara.StandIns;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.activities_old.logIn.MainActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Room settings, from the room screen's gear. */
@RunWith(RobolectricTestRunner.class)
public class RoomSettingsTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    /** An offline switchboard joins the living room (before the app first syncs). */
    static void offlineBoardInTheLivingRoom() {
        // Holds the db lock while adding the board with online false, then links d-old into the
        // living room's devices by id.
        synchronized (cloud.db) {
            cloud.db.getAsJsonArray("devices").add(new JsonParser().parse("{_id:'d-old',deviceId:'01D00000000000E5',deviceType:'1',"
                    + "deviceName:'Old Board',key:'Zt6Wq1Er5Ty9Ui3Op7As2Df6Gh0Jk4Lz',version:1,firmwareVersion:'160',online:false,"
                    + "switches:[{_id:'s-o1',port:1,state:0,name:'Porch'}]}"));
            cloud.find("rooms", "_id", "r-living").getAsJsonArray("devices").add("d-old");
        }
    }

    static void guestOf(String roomId) {
        synchronized (cloud.db) {
            // Adds u-ravi to the room's guestUsers under the lock; the leave test then expects
            // ownership to pass to that id.
            cloud.find("rooms", "_id", roomId).getAsJsonArray("guestUsers").add("u-ravi");
        }
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static View input(Activity activity, String text) {
        // Finds the input dialog by its fragment TAG and returns it with the text typed, ready for
        // tap on one of its buttons.
        View d = dialog(activity, CustomInputDialogFragment.TAG);
        ((EditText) d.findViewById(R.id.input_value)).setText(text);
        return d;
    }

    @Test
    public void changesAreHeldByTheCloudShownAfterTheNextSyncAndDeletingTakesTheRoomOffHome() {
        Activity home = home();
        Activity room = room(home, "Living Room");
        Activity settings = settings(room);
        tap(screen(settings), "Rename");
        tap(input(settings, "Lounge"), "Save");
        // The type goes out with the name the room holds once the rename is answered.
        await("the new name", 10000, () -> ((android.widget.TextView) settings.findViewById(R.id.roomName)).getText().toString().equals("Lounge"));
        tap(screen(settings), "Change type");
        // Change type reuses CustomInputDialogFragment: list position 2 and Next bring up an image
        // list of four pictures, and after picking the third the cloud is later asserted to hold
        // type Office with subType 2.
        View type = dialog(settings, CustomInputDialogFragment.TAG);
        ((ListView) type.findViewById(R.id.list)).setItemChecked(2, true);
        tap(type, "Next");
        RecyclerView images = type.findViewById(R.id.image_rv);
        await("the office pictures", 5000, () -> images.getChildCount() == 4);
        images.getChildAt(2).findViewById(R.id.iv_image).performClick();
        tap(type, "Save");
        tap(screen(settings), "Change card colour");
        Dialog colours = ShadowDialog.getLatestDialog();
        View picker = colours.findViewById(R.id.color_picker_accent);
        // The picker is touched only once it has been laid out with a width, so the ACTION_UP at
        // (1, 1) lands inside it.
        await("the colours", 5000, () -> picker.getWidth() > 0);
        picker.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        colours.findViewById(R.id.select_btn).performClick();
        settings.findViewById(R.id.toggle_retain_state).performClick();

        // The wait ends only when both the colour and the board's retainState have reached the
        // cloud; the name, type and subType are then checked directly.
        await("the changes in the cloud", 10000, () -> held("rooms", "r-living").get("color").getAsString().equals("#E53935")
                && held("devices", "d-board").get("retainState").getAsBoolean());
        assertEquals("Lounge", held("rooms", "r-living").get("name").getAsString());
        assertEquals("Office", held("rooms", "r-living").get("type").getAsString());
        assertEquals(2, held("rooms", "r-living").get("subType").getAsInt());
        // The app sees retainState only after its next sync, up to 30 seconds, read from the
        // Manager's EldaraBasic object for the board; the settings are reopened only after that.
        await("the next sync", 30000, () -> ((EldaraBasic) Manager.getIntance().getDeviceObjectForId("BA5E0000000000A1")).retainState);
        Activity again = settings(room);
        assertTrue(texts(screen(again)).containsAll(List.of("Lounge", "Office")));
        assertTrue(((Checkable) again.findViewById(R.id.toggle_retain_state)).isChecked());
        // 0xFFE53935 is #E53935 with full alpha, the form ColorDrawable.getColor returns.
        assertEquals(0xFFE53935, ((ColorDrawable) again.findViewById(R.id.card_color_image).getBackground()).getColor());

        tap(screen(again), "Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Deleting removes the room from the cloud and finishes the settings; resuming room and
        // then home shows the room screen finishing and Lounge dropping from home while Bedroom
        // stays.
        await("the room deleted", 10000, () -> held("rooms", "r-living") == null && again.isFinishing());
        resume(room);
        assertTrue(room.isFinishing());
        resume(home);
        await("the room gone from home", 30000, () -> !texts(screen(home)).contains("Lounge"));
        assertTrue(texts(screen(home)).contains("Bedroom"));
    }

    @Test
    public void aRoomSharedWithAnotherUserIsLeftAndPassesToThem() {
        guestOf("r-bedroom");
        Activity home = home();
        Activity room = room(home, "Bedroom");
        Activity settings = settings(room);
        // With the guest added, the settings list two users and offer Leave Room.
        await("both users", 10000, () -> texts(screen(settings)).containsAll(List.of("Users (2)", "Leave Room")));
        tap(screen(settings), "Leave");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        await("the room left", 10000, () -> settings.isFinishing());
        // Leaving hands the room to the guest id, which then leaves guestUsers empty.
        assertEquals("u-ravi", held("rooms", "r-bedroom").get("owner").getAsString());
        assertEquals(0, held("rooms", "r-bedroom").getAsJsonArray("guestUsers").size());
        resume(room);
        resume(home);
        await("the room gone from home", 30000, () -> !texts(screen(home)).contains("Bedroom"));
    }

    @Test
    public void roomShortcutsALauncherPinAndHiddenSwitches() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1L << 30 bytes, 1 GiB, is set as the available memory reported by ActivityManager before
        // home opens.
        memory.availMem = 1L << 30;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        Activity home = home();
        Activity room = room(home, "Living Room");
        Activity settings = settings(room);
        tap(screen(settings), "Add room shortcuts");
        View shortcuts = dialog(settings, CustomInputDialogFragment.TAG);
        tap(shortcuts, "Lamp");
        tap(shortcuts, "Save");
        // Ticking Lamp and saving gives the room one shortcut whose objectId is s-a2, which the
        // home card then shows.
        await("the shortcut in the cloud", 10000, () -> held("rooms", "r-living").getAsJsonArray("shortcuts").size() == 1);
        assertEquals("s-a2", held("rooms", "r-living").getAsJsonArray("shortcuts").get(0).getAsJsonObject().get("objectId").getAsString());
        await("the shortcut on the home card", 10000, () -> texts(home.findViewById(R.id.recycler_view_room_list)).contains("Lamp"));

        tap(screen(settings), "Add to home screen");
        // The pin's id is the room name and its second intent carries roomId; getIntents()[1]
        // needs the pin to have at least two intents.
        ShortcutInfo pinned = settings.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals("Living Room", pinned.getId());
        assertEquals("r-living", pinned.getIntents()[1].getStringExtra("roomId"));

        assertTrue(texts(screen(room)).contains("Ceiling Light"));
        // Hiding switches drops Ceiling Light from the room screen that is still open and stores
        // hideSwitches true in SharedPrefNew.
        settings.findViewById(R.id.toggle_hide_switches).performClick();
        await("the switches hidden", 5000, () -> !texts(screen(room)).contains("Ceiling Light"));
        assertTrue(settings.getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE).getBoolean("hideSwitches", false));
    }

    @Test
    public void retainAndFollowNameTheDevicesNotReachedAndUndoAChangeNoneTook() {
        offlineBoardInTheLivingRoom();
        Activity settings = settings(room(home(), "Living Room"));
        // Both switches are read as Checkable for their state and cast to View for clicking.
        Checkable retain = settings.findViewById(R.id.toggle_retain_state), follow = settings.findViewById(R.id.toggle_follow_switch);
        ((View) retain).performClick();
        // With d-old offline, retain still goes through on d-board and stays checked, and the
        // message names the board it did not reach.
        await("the unreached board named", 10000, () -> texts(screen(settings)).contains("[Old Board]not available"));
        assertTrue(held("devices", "d-board").get("retainState").getAsBoolean());
        assertTrue(retain.isChecked());

        synchronized (cloud.db) {
            // With d-board offline too, the follow switch fails, turns unchecked again and d-board
            // keeps followSwitch false.
            cloud.find("devices", "_id", "d-board").addProperty("online", false);
        }
        ((View) follow).performClick();
        await("the failure", 10000, () -> texts(screen(settings)).contains("Follow Switch Failed"));
        assertFalse(follow.isChecked());
        assertFalse(held("devices", "d-board").get("followSwitch").getAsBoolean());
    }

    @Test
    public void theKioskPasswordLogsTheGuestOut() {
        guestOf("r-living");
        signedIn("ravi@example.com");
        // Signed in as the guest, MainActivity leads to home and home's next RoomActivity intent
        // is opened; the guest's settings show only Logout.
        Activity home = open(next(Robolectric.buildActivity(MainActivity.class).setup().get()));
        Activity room = open(next(home, RoomActivity.class));
        Activity settings = settings(room);
        assertEquals(List.of("Logout"), texts(settings.findViewById(R.id.nested_scrollview)));
        // The first password is refused with Wrong Password; the second pass, with the other
        // password, logs out and finishes the settings.
        for (String password : new String[]{"123", "981"}) {
            tap(screen(settings), "Logout");
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
            tap(input(settings, password), "Confirm");
            if (password.equals("123")) await("the refusal", 5000, () -> texts(screen(settings)).contains("Wrong Password"));
        }
        assertTrue(settings.isFinishing());
        resume(room);
        assertTrue(room.isFinishing());
        resume(home);
        next(home, MainActivity.class);
        // Logout ends with home starting MainActivity, and sessionToken must then read back empty
        // from SharedPrefNew.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE)
                .getString("sessionToken", ""));
    }
}
