/*
 * Opens the older scheduler through a CustomDialogClass built for the lamp board's port 2 on the
 * living room screen. Clicking the menu's schedule item starts an intent whose devicetype, port
 * and roomid extras are checked, and the activity it opens must list the device id and a Repeat
 * card.
 */
package com.eldara.activities_old.room;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.home;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.room;
import static com.eldara.StandIns.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.eldara.StandIns;
import com.eldara.UI_old.CustomDialogClass;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older scheduler, opened from a device's context menu (CustomDialogClass with the menu layout; nothing in the
 * app shows that menu, so the test shows it on the room screen).
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulerActivityTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void aDevicesContextMenuOpensTheOlderSchedulerForItsSwitchAndRoom() {
        Activity room = room(home(), "Living Room");
        // Built with the room activity, the board found in the Manager by device id, true and port
        // 2; the intent's port and roomid follow from these.
        CustomDialogClass menu = new CustomDialogClass(room, Manager.getIntance().getDeviceObjectForId("BA5E0000000000A1"), true, 2);
        menu.show();
        menu.findViewById(R.id.schedule).performClick();
        Intent intent = next(room);
        // The three extras are joined with spaces so one assertion checks them all; a missing port
        // would read 0, the default given.
        assertEquals("switchboard 2 r-living", intent.getStringExtra("devicetype") + " " + intent.getIntExtra("port", 0) + " "
                + intent.getStringExtra("roomid"));
        Activity scheduler = open(intent);
        // Both texts are waited for, up to 5 seconds, in the scheduleRecyclerView's views.
        await("the switch and time cards", 5000, () -> texts(scheduler.findViewById(R.id.scheduleRecyclerView)).contains("BA5E0000000000A1")
                && texts(scheduler.findViewById(R.id.scheduleRecyclerView)).contains("Repeat"));
    }
}
