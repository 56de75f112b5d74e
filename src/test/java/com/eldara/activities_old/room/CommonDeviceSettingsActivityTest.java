/*
 * Follows an RGB controller from a long press on its room tile into CommonDeviceSettingsActivity.
 * The test renames it, changes its type and follows its device link. Each edit is answered in the
 * input dialog through StandIns.answer and then awaited on both the cloud record returned by strip
 * and the screen's texts, so a step passes only once both show the change.
 */
package com.eldara.activities_old.room;

import static com.eldara.StandIns.answer;
import static com.eldara.StandIns.await;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.eldara.StandIns;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.app.R;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings of a curtain or RGB controller, opened by a long press on its tile. */
@RunWith(RobolectricTestRunner.class)
public class CommonDeviceSettingsActivityTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    /**
     * Returns a deep copy of the d-rgb record, taken under the db lock, so callers can read it
     * without holding the lock.
     */
    static JsonObject strip() {
        synchronized (StandIns.cloud.db) {
            return StandIns.cloud.find("devices", "_id", "d-rgb").deepCopy();
        }
    }

    @Test
    public void anRgbControllerIsRenamedRetypedAndLinksToItsDevice() {
        Activity room = StandIns.room(StandIns.home(), "Bedroom");
        StandIns.tile(room.getWindow().getDecorView(), "Bed Strip").performLongClick();
        Intent intent = next(room);
        // The long press must start this common settings screen and not another settings activity.
        assertEquals(CommonDeviceSettingsActivity.class.getName(), intent.getComponent().getClassName());
        Activity settings = StandIns.open(intent);
        assertTrue(texts(settings.getWindow().getDecorView()).containsAll(Arrays.asList("Bed Strip", "RGBW", "56B00000000000C3")));

        settings.findViewById(R.id.edit_switch_name).performClick();
        answer(settings, CustomInputDialogFragment.TAG, "Bedside Strip");
        await("the new name", 15000, () -> strip().get("deviceName").getAsString().equals("Bedside Strip")
                && texts(settings.getWindow().getDecorView()).contains("Bedside Strip"));

        settings.findViewById(R.id.edit_rgb_type).performClick();
        answer(settings, CustomInputDialogFragment.TAG, "RGB");
        // Choosing RGB is stored as rgbType 1 in the cloud record.
        await("an RGB strip", 15000, () -> strip().get("rgbType").getAsInt() == 1 && texts(settings.getWindow().getDecorView()).contains("RGB"));

        settings.findViewById(R.id.edit_deviceId).performClick();
        Intent device = next(settings);
        assertEquals(ShowDeviceInRoomActivity.class.getName(), device.getComponent().getClassName());
        // The link carries the room id and the controller's device id as string extras.
        assertEquals(Arrays.asList("r-bedroom", "56B00000000000C3"), Arrays.asList(device.getStringExtra("roomid"), device.getStringExtra("deviceId")));
    }
}
