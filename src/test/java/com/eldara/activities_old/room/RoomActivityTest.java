/*
 * Tests RoomActivity: the Living Room header, device tiles grouped under counted headings, the
 * away toggle held by the cloud, a refresh on pause and resume that picks up a switch renamed in
 * the cloud, and a guest's Up opening WebviewActivity. The first test edits the cloud directly
 * under its db lock and drives the lifecycle through the instrumentation so the screen reloads.
 */
package com.eldara.activities_old.room;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.eldara.StandIns;
import com.eldara.activities_old.WebviewActivity;
import com.eldara.app.R;

import com.google.gson.JsonElement;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room screen: header, a tile per device by type, "away now", refreshing on resume, a guest's Up. */
@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void theRoomScreenShowsItsDevicesKeepsAwayNowAndRefreshesOnResume() {
        Activity room = StandIns.room(StandIns.home(), "Living Room");
        assertEquals("Living Room", ((TextView) room.findViewById(R.id.room_name)).getText().toString());
        assertNotNull(((ImageView) room.findViewById(R.id.image_view_parallax_home)).getDrawable());
        // Each heading carries a two-digit count of its tiles, as in "Switches (05)" for the five
        // switches listed after it.
        assertTrue(texts(room.getWindow().getDecorView()).containsAll(Arrays.asList("Remotes (03)", "Bedroom AC", "Living TV", "Fan Light",
                "Other Devices (01)", "Window Curtain", "Switches (05)", "Ceiling Light", "Lamp", "Fan", "Socket", "Hall Motion")));

        room.findViewById(R.id.toggle_away_mode).performClick();
        // The toggle's effect is read from the room record's awayActive, under the db lock.
        await("away now held by the cloud", 15000, () -> {
            synchronized (StandIns.cloud.db) {
                return StandIns.cloud.find("rooms", "_id", "r-living").get("awayActive").getAsBoolean();
            }
        });

        synchronized (StandIns.cloud.db) {
            // Renames the switch on port 3 of d-board in the cloud only, so the screen can show
            // the new name only after loading again.
            for (JsonElement s : StandIns.cloud.find("devices", "_id", "d-board").getAsJsonArray("switches"))
                if (s.getAsJsonObject().get("port").getAsInt() == 3) s.getAsJsonObject().addProperty("name", "Ceiling Fan");
        }
        // Pausing and resuming the room is what makes the renamed switch appear.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(room);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(room);
        await("the renamed switch", 10000, () -> texts(room.getWindow().getDecorView()).contains("Ceiling Fan"));
    }

    @Test
    public void aGuestsUpOpensTheWebPage() {
        Activity home = StandIns.home();
        // isGuest true marks a guest; roomId picks the room and action is 0.
        Activity room = StandIns.open(new Intent(home, RoomActivity.class).putExtra("roomId", "r-living").putExtra("action", 0)
                .putExtra("isGuest", true));
        // For a guest, Up (the home menu item) starts WebviewActivity.
        shadowOf(room).clickMenuItem(android.R.id.home);
        Intent page = next(room);
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        WebView web = StandIns.open(page).findViewById(R.id.webview);
        // The web view must have loaded the expected page.
        assertEquals("https://www.homeautomation.example/", shadowOf(web).getLastLoadedUrl());
    }
}
