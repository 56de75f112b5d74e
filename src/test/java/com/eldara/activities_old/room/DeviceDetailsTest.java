package com.eldara.activities_old.room;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.eldara.StandIns;
import com.eldara.app.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device details of an IR blaster list its nodes (NodeDetailAdapter); other devices have none. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void theBlasterSettingsShowItsNodesWithTheirBattery() {
        // A node the blaster has not yet reported a type or battery for.
        com.google.gson.JsonObject fresh = new com.google.gson.JsonObject();
        fresh.addProperty("nodeId", "N0NEW");
        fresh.addProperty("_id", "n-new");
        synchronized (StandIns.cloud.db) {
            StandIns.cloud.find("devices", "_id", "d-blaster").getAsJsonArray("nodesAndRemotes").add(fresh);
        }
        Activity room = StandIns.room(StandIns.home(), "Living Room");
        Activity settings = open(StandIns.longPress(room, "Living TV"));
        settings.findViewById(R.id.show_polar).performClick();
        Activity details = open(next(settings));
        await("the nodes", 10000, () -> texts(details.findViewById(R.id.rv_devices)).contains("N0CU3"));
        List<String> shown = texts(details.findViewById(R.id.rv_nodes));
        assertEquals(Arrays.asList("N0AC1", "Node type", "5", "Battery", "90", "Battery last checked"), shown.subList(0, 6));
        assertTrue(shown.containsAll(Arrays.asList("N0TV2", "85", "N0CU3", "80")));
        // Its row shows the id alone: no type, no battery.
        assertEquals(shown.size() - 1, shown.indexOf("N0NEW"));
    }
}
