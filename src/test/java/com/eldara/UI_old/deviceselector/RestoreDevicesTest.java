package com.eldara.UI_old.deviceselector;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.cloud;
import static com.eldara.StandIns.texts;
import static com.eldara.StandIns.withText;
import static com.eldara.activities_old.home.HomeTest.card;
import static com.eldara.activities_old.home.HomeTest.drawer;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldara.StandIns;
import com.eldara.app.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Restoring deleted devices from the home drawer. */
@RunWith(RobolectricTestRunner.class)
public class RestoreDevicesTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    /** The drawer's "Restore Devices" list, once it has asked the cloud. */
    static View restoreList(Activity home) {
        // Drawer entry 1 opens the selection dialog only once the cloud has answered, so the
        // method waits for the fragment by tag before returning its view.
        drawer(home, 1);
        await("the restore list", 10000, () -> ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag(DeviceSelectionDialogFragment.TAG) != null);
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(DeviceSelectionDialogFragment.TAG).getView();
    }

    /** Ticks the device row and confirms the restore. */
    static void restore(View list, String deviceId) {
        // Climbs to the RecyclerView's direct child, so the click reaches the row's handler and
        // not the text view.
        View row = withText(list, deviceId);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        list.findViewById(R.id.action_button).performClick();
        // Waits until the latest dialog carries the question, so the "Yes" clicked next belongs to
        // that dialog.
        await("the question", 5000, () -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView()).contains("Are you sure you want to restore selected devices?"));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes").performClick();
    }

    static boolean inBedroom(String id) {
        // Reads under the same cloud.db lock that the second test takes when it edits the room.
        synchronized (cloud.db) {
            // True when the bedroom's devices array holds the id as a JSON string.
            return cloud.find("rooms", "_id", "r-bedroom").getAsJsonArray("devices").contains(new JsonPrimitive(id));
        }
    }

    @Test
    public void aRestoredDeviceIsBackInItsRoom() {
        Activity home = StandIns.home();
        View list = restoreList(home);
        // The list shows the room name, the device id and the device name, so the deleted device
        // is grouped under its room.
        await("the deleted device under its room", 10000, () -> texts(list).containsAll(Arrays.asList(
                "Bedroom", "BA5E0000000000E5", "Reading Lamp and Heater")));
        restore(list, "BA5E0000000000E5");
        await("the stand-in to restore it", 10000, () -> inBedroom("d-old"));
        await("the message", 10000, () -> texts(home.getWindow().getDecorView()).contains("1 devices restored"));
        // The longest wait covers the home card catching up with the restored device's two
        // switches.
        await("its switches in the room", 40000, () -> texts(card(home, "Bedroom")).contains("0 of 2 switches on"));
    }

    @Test
    public void withNothingDeletedNothingIsOfferedAndAFailedRestoreSaysSo() {
        Activity home = StandIns.home();
        View list = restoreList(home);
        await("the deleted device", 10000, () -> texts(list).contains("BA5E0000000000E5"));
        synchronized (cloud.db) {
            // Gson's JsonObject.add replaces the existing deletedDevices member. The list already
            // on screen still shows the device, so the restore asks for one the cloud no longer
            // has.
            cloud.find("rooms", "_id", "r-bedroom").add("deletedDevices", new JsonArray());
        }
        restore(list, "BA5E0000000000E5");
        await("the failure", 10000, () -> texts(home.getWindow().getDecorView()).contains("Failed Device not found"));
        assertFalse(inBedroom("d-old"));

        View empty = restoreList(home);
        // With nothing to offer, only the title and the button texts remain. Pressing Restore with
        // no selection must show the hint.
        await("the list without devices", 10000, () -> texts(empty).equals(Arrays.asList("Please select device to restore", "Restore")));
        empty.findViewById(R.id.action_button).performClick();
        await("the hint", 5000, () -> texts(empty.getRootView()).contains("Please select a device"));
    }
}
