package com.eldara.adapters_old.shortcuts;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.cloud;
import static com.eldara.StandIns.withText;
import static com.eldara.activities_old.home.HomeTest.card;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldara.StandIns;
import com.eldara.app.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home shortcuts (J9): adding, editing and deleting them through the cloud, and what a tap on each kind does. */
@RunWith(RobolectricTestRunner.class)
public class RoomShortcutsTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
        // A phone has memory free (the host reports none), and the tiles' image cache is sized from it.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L << 20;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /** The button of the shortcut tile with this name on the room's card. */
    static View tile(Activity home, String room, String name) {
        View v = withText(card(home, room).findViewById(R.id.shortcut_device_recycler_view), name);
        while (v.getId() != R.id.ll_roomShortcutParent) v = (View) v.getParent();
        return v.findViewById(R.id.add_room_shortcuts_button);
    }

    /** The "+" tile: the card's last shortcut. */
    static View addTile(Activity home, String room) {
        RecyclerView tiles = card(home, room).findViewById(R.id.shortcut_device_recycler_view);
        View last = tiles.getLayoutManager().findViewByPosition(tiles.getAdapter().getItemCount() - 1);
        return last.findViewById(R.id.add_room_shortcuts_button);
    }

    static Fragment shown(Activity activity, String tag) {
        await(tag, 10000, () -> ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Ticks these rows in the shortcut picker and saves. */
    static void pick(Activity home, String... names) {
        DialogFragment picker = (DialogFragment) shown(home, "CustomInputDialogFragment");
        for (String name : names) {
            View row = withText(picker.getView().findViewById(R.id.recyclerView), name);
            while (row.getId() != R.id.rv_child_radio) row = (View) row.getParent();
            row.performClick();
            StandIns.await("the tick", 2000, () -> true);
        }
        picker.getView().findViewById(R.id.save).performClick();
    }

    /** The object ids of the room's shortcuts that the stand-in holds. */
    static List<String> stored(String roomId) {
        List<String> ids = new ArrayList<>();
        synchronized (cloud.db) {
            for (JsonElement s : cloud.find("rooms", "_id", roomId).getAsJsonArray("shortcuts"))
                ids.add(s.getAsJsonObject().get("objectId").getAsString());
        }
        return ids;
    }

    static int state(String switchId) {
        synchronized (cloud.db) {
            for (JsonElement d : cloud.db.getAsJsonArray("devices"))
                for (JsonElement s : d.getAsJsonObject().getAsJsonArray("switches") == null ? new JsonArray() : d.getAsJsonObject().getAsJsonArray("switches"))
                    if (s.getAsJsonObject().get("_id").getAsString().equals(switchId)) return s.getAsJsonObject().get("state").getAsInt();
        }
        return -1;
    }

    @Test
    public void anAddedShortcutShowsOnTheCardAndSwitchesItsLight() {
        Activity home = StandIns.home();
        StandIns.onWifi();
        addTile(home, "Living Room").performClick();
        pick(home, "Ceiling Light");
        await("the stand-in to keep it", 10000, () -> stored("r-living").equals(Arrays.asList("s-a1")));
        await("the tile", 30000, () -> withText(card(home, "Living Room"), "Ceiling Light") != null);
        tile(home, "Living Room", "Ceiling Light").performClick();
        await("the light on", 15000, () -> state("s-a1") == 60);
    }
}
