/*
 * Walks the living room's Advanced settings through removing, shifting and showing devices, and
 * through the replace-device screen, checking on-screen messages and the rooms the cloud holds.
 * advanced opens the room's settings and then the advanced screen; pick taps device ids in the
 * DeviceSelectionDialogFragment and then its action button. Each destructive step is confirmed
 * with the dialog's btn_positive before its result message is awaited. The replace test reuses
 * offlineBoardInTheLivingRoom from RoomSettingsTest so that one board is offline.
 */
package com.eldara.activities_old.room;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.dialog;
import static com.eldara.StandIns.held;
import static com.eldara.StandIns.home;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.room;
import static com.eldara.StandIns.settings;
import static com.eldara.StandIns.tap;
import static com.eldara.StandIns.texts;
import static com.eldara.activities_old.room.RoomSettingsTest.offlineBoardInTheLivingRoom;
import static com.eldara.activities_old.room.RoomSettingsTest.screen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.eldara.StandIns;
import com.eldara.UI_old.AddToRoomDialog;
import com.eldara.UI_old.deviceselector.DeviceSelectionDialogFragment;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.app.R;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Advanced room settings: remove, move, replace and inspect devices. */
@RunWith(RobolectricTestRunner.class)
public class RoomSettingsAdvanceTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    static Activity advanced() {
        Activity settings = settings(room(home(), "Living Room"));
        tap(screen(settings), "Advanced settings");
        return open(next(settings));
    }

    /** Picks the devices (shown by their ids) in the device picker and presses its action. */
    static void pick(Activity activity, String action, String... deviceIds) {
        // The picker is found by its fragment TAG; ids are tapped in the order given and the
        // action last, since it closes the choice.
        View picker = dialog(activity, DeviceSelectionDialogFragment.TAG);
        for (String id : deviceIds) tap(picker, id);
        tap(picker, action);
    }

    @Test
    public void devicesAreRemovedMovedToANewRoomAndShown() {
        Activity advanced = advanced();
        tap(screen(advanced), "Remove device");
        pick(advanced, "Remove", "C0A70000000000B2");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        await("the curtain removed", 10000, () -> texts(screen(advanced)).contains("1 Removed"));
        // After removing the curtain board the room lists d-board and d-blaster in that order, and
        // the removed device is kept in deletedDevices by its _id.
        assertEquals("[\"d-board\",\"d-blaster\"]", held("rooms", "r-living").get("devices").toString());
        assertEquals("d-curtain", held("rooms", "r-living").getAsJsonArray("deletedDevices").get(0).getAsJsonObject().get("_id").getAsString());

        tap(screen(advanced), "Shift device");
        pick(advanced, "Shift", "1B1A5000000000D4");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Checking list position 1 in AddToRoomDialog and pressing Next leads on to a name input,
        // where Study is typed before Shift.
        View where = dialog(advanced, AddToRoomDialog.TAG);
        ((ListView) where.findViewById(R.id.list)).setItemChecked(1, true);
        tap(where, "Next");
        View name = dialog(advanced, CustomInputDialogFragment.TAG);
        ((EditText) name.findViewById(R.id.input_value)).setText("Study");
        tap(name, "Shift");
        await("the blaster moved", 10000, () -> texts(screen(advanced)).contains("1 devices shifted to Study"));
        JsonObject study;
        // The lookup holds the lock on StandIns.cloud.db, the same object the seeding helpers in
        // RoomSettingsTest lock while they change it.
        synchronized (StandIns.cloud.db) {
            study = StandIns.cloud.find("rooms", "name", "Study");
        }
        assertEquals("[\"d-blaster\"]", study.get("devices").toString());
        // The new room holds only the blaster and has the owner id u-asha.
        assertEquals("u-asha", study.get("owner").getAsString());

        tap(screen(advanced), "Show device");
        pick(advanced, "Select", "BA5E0000000000A1");
        // Select on a device opens a details screen whose texts give its name and connection.
        Activity details = open(next(advanced));
        await("the details", 10000, () -> texts(screen(details)).containsAll(List.of("Name: Living Board", "Connection: cloud")));
    }

    @Test
    public void onlyAnOfflineDeviceIsReplacedAndOnlyWithAnotherOnlineOne() {
        offlineBoardInTheLivingRoom();
        Activity advanced = advanced();
        tap(screen(advanced), "Replace device");
        Activity replace = open(next(advanced));
        // Each row is old id, new id and the message expected after confirming: the same device
        // twice is refused, an online old device is refused, and the offline old board replaced by
        // an online one succeeds.
        String[][] tries = {
                {"BA5E0000000000A1", "BA5E0000000000A1", "Selected old device and new device should be different"},
                {"BA5E0000000000A1", "01D00000000000E5", "Selected old device should be disconnected"},
                {"01D00000000000E5", "BA5E0000000000A1", "01D00000000000E5 replaced with BA5E0000000000A1"}};
        // Saving before either device is chosen must be refused first.
        shadowOf(replace).clickMenuItem(R.id.save);
        await("the refusal", 5000, () -> texts(screen(replace)).contains("Please select both old and new device"));
        for (String[] t : tries) {
            tap(screen(replace), "Device to replace");
            pick(replace, "Select", t[0]);
            tap(screen(replace), "Replacement device");
            pick(replace, "Select", t[1]);
            shadowOf(replace).clickMenuItem(R.id.save);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
            await(t[2], 10000, () -> texts(screen(replace)).contains(t[2]));
        }
        // After the replacement the room lists d-board, d-curtain and d-blaster, and the offline
        // d-old added by offlineBoardInTheLivingRoom is gone.
        assertEquals("[\"d-board\",\"d-curtain\",\"d-blaster\"]", held("rooms", "r-living").get("devices").toString());
    }
}
