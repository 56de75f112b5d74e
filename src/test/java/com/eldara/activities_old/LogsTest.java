package com.eldara.activities_old;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.texts;
import static com.eldara.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cloud.CloudServer;

import com.eldara.StandIns;
import com.eldara.app.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The logs of all devices (Home's menu) and of one port (switch settings), and a port's change log. */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    static JsonArray logs() {
        return StandIns.cloud.db.getAsJsonArray("logs");
    }

    /**
     * Counts adapter items rather than child views, so rows that are not laid out still count.
     */
    static int listed(Activity logs) {
        RecyclerView list = logs.findViewById(R.id.recyclerview_logs);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void homeMenuLogsListEveryDeviceNewestFirstAndLoadMore() {
        synchronized (StandIns.cloud.db) {
            // i runs from 10 to 40, adding 31 entries one minute apart whose bodies name the
            // minute. The first page then holds 30 entries and the full list 33, so two entries
            // were already seeded.
            for (int i = 10; i < 41; i++)
                logs().add(new JsonParser().parse("{deviceId: 'C0A70000000000B2', port: 1, createdAt: '2026-01-04T10:" + i
                        + ":00.000Z', displayMetaData: {body: 'Curtain closed " + i + "', icon: 3}}"));
        }
        Activity home = StandIns.home();
        shadowOf(home).clickMenuItem(R.id.logs);
        Activity logs = open(next(home));
        await("a page of logs", 20000, () -> listed(logs) == 30);
        // Rows ending in an hh:mm time are filtered out, leaving the bodies. The first three are
        // the two already-seeded entries, then minute 40, the newest added, so the list runs
        // newest first.
        assertEquals(Arrays.asList("Motion detected by Hall Motion", "Ceiling Light turned on", "Curtain closed 40"),
                texts(logs.findViewById(R.id.recyclerview_logs)).stream().filter(t -> !t.matches(".*\\d\\d:\\d\\d")).limit(3)
                        .collect(java.util.stream.Collectors.toList()));
        View more = logs.findViewById(R.id.loadmore);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The second page brings the 3 remaining items, after which the load-more view is hidden.
        await("the rest", 20000, () -> listed(logs) == 33);
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void switchSettingsShowThePortsOwnLogsAndChangeLog() {
        Activity room = StandIns.room(StandIns.home(), "Living Room");
        Activity motion = open(StandIns.longPress(room, "Hall Motion"));
        withText(motion.getWindow().getDecorView(), "Logs").performClick();
        Activity logs = open(next(motion));
        // Hall Motion's port has exactly one log among those seeded.
        await("the port's logs", 20000, () -> listed(logs) == 1);
        assertTrue(texts(logs.getWindow().getDecorView()).contains("Motion detected by Hall Motion"));

        synchronized (StandIns.cloud.db) {
            // With element 0 removed the port has no log left, as the "No Logs Found" wait below
            // requires.
            logs().remove(0);
        }
        // The same Logs control on the still-open settings starts a fresh logs screen, opened from
        // the next intent.
        withText(motion.getWindow().getDecorView(), "Logs").performClick();
        Activity none = open(next(motion));
        await("no logs told", 20000, () -> texts(none.getWindow().getDecorView()).contains("No Logs Found"));

        // The lamp's change at 22:05 here, and another at 12:30.
        synchronized (StandIns.cloud.db) {
            // Each create_time is built from a local wall-clock time through the system zone. The
            // screen's 10:05 pm, 12:30 pm and 9:15 am therefore hold in whatever zone the test
            // runs in.
            JsonObject change = StandIns.cloud.db.getAsJsonArray("changelogs").get(0).getAsJsonObject();
            change.addProperty("create_time", CloudServer.iso(LocalDateTime.of(2026, 1, 5, 22, 5).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
            // deepCopy keeps each added change independent, so changing its time or removing its
            // metadata leaves the first change as it was.
            JsonObject noon = change.deepCopy();
            noon.addProperty("create_time", CloudServer.iso(LocalDateTime.of(2026, 1, 6, 12, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
            StandIns.cloud.db.getAsJsonArray("changelogs").add(noon);
            // A change with no metadata is listed too.
            JsonObject bare = change.deepCopy();
            bare.remove("metadata");
            bare.addProperty("create_time", CloudServer.iso(LocalDateTime.of(2026, 1, 7, 9, 15).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
            StandIns.cloud.db.getAsJsonArray("changelogs").add(bare);
        }
        Activity lamp = open(StandIns.longPress(room, "Lamp"));
        withText(lamp.getWindow().getDecorView(), "Change log").performClick();
        Activity changes = open(next(lamp));
        // The two full lines fix the format: the action, a 12-hour time, the author, the source
        // and then day,Month. The change without metadata is matched only by its leading text and
        // time.
        await("the change log", 20000, () -> texts(changes.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Adjusted Brightness(50%) at 10:05 pm by Asha Rao via App on 05,Jan",
                "Adjusted Brightness(50%) at 12:30 pm by Asha Rao via App on 06,Jan"))
                && texts(changes.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("Adjusted Brightness(50%) at 9:15 am")));
    }
}
