/*
 * Tests room shortcuts on the home screen's room cards: adding them through the picker dialog,
 * editing and deleting them from the bottom sheet a long press opens, and tapping each kind.
 * Results are checked both in the cloud database, through stored() and state(), and on the card,
 * through showing() and tile(). seed() writes shortcuts straight into the cloud before the home
 * screen opens; home() then waits until the card shows exactly those shortcuts. Every read or
 * write of cloud.db holds its lock. The view helpers climb from a matched text view up to the tile
 * layout around it, because withText finds the label and not the tile.
 */
package com.eldara.adapters_old.shortcuts;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.cloud;
import static com.eldara.StandIns.withText;
import static com.eldara.activities_old.home.HomeTest.card;
import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;
import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.eldara.StandIns;
import com.eldara.UI_old.ColorWheelDialog;
import com.eldara.UI_old.TVSTBRemoteDialog;
import com.eldara.activities_old.polar.CustomRemoteActivity;
import com.eldara.fragments.CurtainBottomSheetDialogFragment;
import com.eldara.fragments.FullACRemoteDialog;
import com.eldara.fragments.ShortcutsBottomSheetDialogFragment;
import com.eldara.manager_old.Manager;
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
import org.robolectric.shadows.ShadowDialog;

/** Home shortcuts: adding, editing and deleting them through the cloud, and what a tap on each kind does. */
@RunWith(RobolectricTestRunner.class)
public class RoomShortcutsTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    /** The button of the shortcut tile with this name on the room's card. */
    static View tile(Activity home, String room, String name) {
        // The loop assumes the label sits inside a tile; it climbs parent by parent until it
        // reaches the view with the ll_roomShortcutParent id.
        View v = withText(card(home, room).findViewById(R.id.shortcut_device_recycler_view), name);
        while (v.getId() != R.id.ll_roomShortcutParent) v = (View) v.getParent();
        return v.findViewById(R.id.add_room_shortcuts_button);
    }

    /** The home screen once the card shows the room's stored shortcuts (the app keeps what an earlier test synced). */
    static Activity home(String room, String... tiles) {
        Activity home = StandIns.home();
        // The wait happens before returning, so a test only begins once syncing has filled the
        // card.
        showing(home, room, tiles);
        return home;
    }

    /** Waits for the card to show exactly these shortcuts and the + tile. */
    static void showing(Activity home, String room, String... tiles) {
        await("the stored shortcuts on the card", 40000, () -> {
            RecyclerView t = card(home, room).findViewById(R.id.shortcut_device_recycler_view);
            // The count includes the + tile, so n named shortcuts mean n+1 items; for example,
            // home("Bedroom", "Bed Strip") waits for 2.
            if (t.getAdapter().getItemCount() != tiles.length + 1) return false;
            for (String name : tiles) if (withText(t, name) == null) return false;
            return true;
        });
    }

    /** The "+" tile: the card's last shortcut. */
    static View addTile(Activity home, String room) {
        RecyclerView tiles = card(home, room).findViewById(R.id.shortcut_device_recycler_view);
        // While the room is below its limit the + tile takes the last adapter position, so the
        // last index is itemCount - 1.
        View last = tiles.getLayoutManager().findViewByPosition(tiles.getAdapter().getItemCount() - 1);
        return last.findViewById(R.id.add_room_shortcuts_button);
    }

    static Fragment shown(Activity activity, String tag) {
        // Polls for up to 10 s until a fragment with this tag has been added, then looks it up
        // again to return it.
        await(tag, 10000, () -> ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Ticks these rows in the shortcut picker and saves. */
    static void pick(Activity home, String... names) {
        // The picker is found by the literal tag "CustomInputDialogFragment".
        DialogFragment picker = (DialogFragment) shown(home, "CustomInputDialogFragment");
        for (String name : names) tick(picker, name);
        // Save is pressed only after every name has been ticked, so all of them go in one save.
        picker.getView().findViewById(R.id.save).performClick();
    }

    static void tick(DialogFragment picker, String name) {
        View row = withText(picker.getView().findViewById(R.id.recyclerView), name);
        while (row.getId() != R.id.rv_child_radio) row = (View) row.getParent();
        row.performClick();
        StandIns.await("the tick", 2000, () -> true);
    }

    /** The object ids of the room's shortcuts that the stand-in holds. */
    static List<String> stored(String roomId) {
        List<String> ids = new ArrayList<>();
        synchronized (cloud.db) {
            // Ids come back in the cloud array's order, which is why tests compare them with
            // ordered lists.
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
        // -1 when no switch has this id, a value none of the awaited states equals.
        return -1;
    }

    @Test
    public void anAddedShortcutShowsOnTheCardAndSwitchesItsLight() {
        Activity home = home("Living Room");
        // The network type is set to Wi-Fi before the tap that switches the light.
        StandIns.network(ConnectivityManager.TYPE_WIFI);
        addTile(home, "Living Room").performClick();
        pick(home, "Ceiling Light");
        // The picked Ceiling Light must be saved as the single shortcut with objectId s-a1.
        await("the stand-in to keep it", 10000, () -> stored("r-living").equals(Arrays.asList("s-a1")));
        await("the tile", 30000, () -> withText(card(home, "Living Room"), "Ceiling Light") != null);
        tile(home, "Living Room", "Ceiling Light").performClick();
        // The light counts as on when its state reads 60, the same state the Movie scene sets for
        // port 2.
        await("the light on", 15000, () -> state("s-a1") == 60);
    }

    @Test
    public void aTickedRowTheSearchHidesIsSavedToo() {
        Activity home = home("Living Room");
        addTile(home, "Living Room").performClick();
        DialogFragment picker = (DialogFragment) shown(home, "CustomInputDialogFragment");
        // This row is ticked before the search hides it, to show that a tick survives filtering.
        tick(picker, "Ceiling Light");
        ((EditText) picker.getView().findViewById(R.id.search_bar)).setText("Lamp");
        View rows = picker.getView().findViewById(R.id.recyclerView);
        await("the search", 5000, () -> withText(rows, "Ceiling Light") == null && withText(rows, "Lamp") != null);
        tick(picker, "Lamp");
        picker.getView().findViewById(R.id.save).performClick();
        // Both ids are kept, in the order they were ticked, s-a1 then s-a2.
        await("the stand-in to keep both", 10000, () -> stored("r-living").equals(Arrays.asList("s-a1", "s-a2")));
    }

    /** Gives the room these shortcuts (and the living room two scenes and a custom remote), as earlier edits would have. */
    static void seed(String roomId, String shortcuts) {
        synchronized (cloud.db) {
            JsonObject living = cloud.find("rooms", "_id", "r-living");
            // Scenes and the custom remote are added only while the living room has no scenes, so
            // seeding two rooms in one test doesn't add them twice.
            if (living.getAsJsonArray("scenes").size() == 0) {
            living.add("scenes", new JsonParser().parse("[{name: 'Movie', _id: 'sc-1', sceneImageData: '0',"
                    + " parts: {BA5E0000000000A1: [{port: 2, state: 60}]}}, {name: 'Night', _id: 'sc-2', sceneImageData: '1', parts: {}}]"));
            cloud.find("devices", "_id", "d-blaster").getAsJsonArray("nodesAndRemotes").add(new JsonParser().parse("{nodeId: 'N0CU3',"
                    + " _id: 'n-cu', battery: 80, nodeType: 5, freq: '26', remoteData: {_id: 'rm-cu', name: 'Fan Remote', deviceType: 'Custom', buttons: []}}"));
            }
            // add replaces any existing shortcuts member, so each seed sets the room's whole list.
            cloud.find("rooms", "_id", roomId).add("shortcuts", new JsonParser().parse(shortcuts));
        }
    }

    @Test
    public void editingChangesTheSetAndDeletingTakesOneAway() {
        // objectType 1 marks a switch shortcut; the card starts with just the Ceiling Light.
        seed("r-living", "[{_id: 'sh-1', objectId: 's-a1', objectType: 1, deviceId: 'BA5E0000000000A1', order: 0}]");
        Activity home = home("Living Room", "Ceiling Light");
        tile(home, "Living Room", "Ceiling Light").performLongClick();
        // The sheet's edit button opens the same picker, in which Lamp is then ticked next to the
        // Ceiling Light already there.
        StandIns.shown(home, ShortcutsBottomSheetDialogFragment.class).getView().findViewById(R.id.edit_shortcuts_device).performClick();
        pick(home, "Lamp");
        await("the stand-in to keep both", 10000, () -> stored("r-living").equals(Arrays.asList("s-a1", "s-a2")));
        await("the new tile", 30000, () -> withText(card(home, "Living Room"), "Lamp") != null);

        tile(home, "Living Room", "Ceiling Light").performLongClick();
        StandIns.shown(home, ShortcutsBottomSheetDialogFragment.class).getView().findViewById(R.id.delete_shortcuts_device).performClick();
        // Deleting from the Ceiling Light's sheet removes only its id and leaves s-a2.
        await("the stand-in to drop it", 10000, () -> stored("r-living").equals(Arrays.asList("s-a2")));
        await("the tile gone", 30000, () -> withText(card(home, "Living Room"), "Ceiling Light") == null);
    }

    @Test
    public void aRoomTakesAtMostEightShortcuts() {
        seed("r-living", "[]");
        Activity home = home("Living Room");
        // Waits until the manager holds both seeded scenes, so the picker can list Movie and
        // Night.
        await("the scenes", 30000, () -> Manager.getIntance().getRoomObjectForId("r-living").getScenes().size() == 2);
        addTile(home, "Living Room").performClick();
        String[] all = {"Movie", "Night", "Ceiling Light", "Lamp", "Fan", "Socket", "Window Curtain", "Bedroom AC", "Living TV"};
        // Nine names are picked, one more than a room takes.
        pick(home, all);
        DialogFragment picker = (DialogFragment) shown(home, "CustomInputDialogFragment");
        // The picker stays open showing the refusal, and nothing is saved.
        await("the refusal", 5000, () -> StandIns.texts(picker.getDialog().getWindow().getDecorView()).contains("Please add maximum 8 shortcuts"));
        assertEquals(0, stored("r-living").size());
        // Clicking the Living TV row a second time toggles its tick off, leaving eight, which
        // saves.
        pick(home, "Living TV");
        await("eight kept", 10000, () -> stored("r-living").size() == 8);
        RecyclerView tiles = card(home, "Living Room").findViewById(R.id.shortcut_device_recycler_view);
        // With eight shortcuts the + tile is gone, so the item count is 8 and not 9.
        await("eight tiles and no +", 30000, () -> tiles.getAdapter().getItemCount() == 8
                && withText(card(home, "Living Room"), "Window Curtain") != null);
    }

    @Test
    public void eachKindOfShortcutOpensItsControl() {
        // objectType 1 marks a device, 2 a remote on the IR blaster and 3 a scene, so all three
        // kinds are tapped.
        seed("r-living", "[{objectId: 'd-curtain', objectType: 1, deviceId: 'C0A70000000000B2', order: 0},"
                + " {objectId: 'n-ac', objectType: 2, deviceId: '1B1A5000000000D4', order: 1},"
                + " {objectId: 'n-tv', objectType: 2, deviceId: '1B1A5000000000D4', order: 2},"
                + " {objectId: 'n-cu', objectType: 2, deviceId: '1B1A5000000000D4', order: 3},"
                + " {objectId: 'sc-1', objectType: 3, sceneName: 'Movie', order: 4}]");
        seed("r-bedroom", "[{objectId: 'd-rgb', objectType: 1, deviceId: '56B00000000000C3', order: 0}]");
        // The bedroom card is waited on first, then the living room card.
        Activity home = home("Bedroom", "Bed Strip");
        showing(home, "Living Room", "Window Curtain", "Bedroom AC", "Living TV", "Fan Remote", "Movie");
        StandIns.network(ConnectivityManager.TYPE_WIFI);

        tile(home, "Bedroom", "Bed Strip").performClick();
        // Tapping the RGB strip opens the colour wheel as a plain dialog and not as a fragment.
        await("the colour wheel", 5000, () -> ShadowDialog.getLatestDialog() instanceof ColorWheelDialog);
        tile(home, "Living Room", "Window Curtain").performClick();
        StandIns.shown(home, CurtainBottomSheetDialogFragment.class);
        tile(home, "Living Room", "Bedroom AC").performClick();
        StandIns.shown(home, FullACRemoteDialog.class);
        tile(home, "Living Room", "Living TV").performClick();
        StandIns.shown(home, TVSTBRemoteDialog.class);
        tile(home, "Living Room", "Fan Remote").performClick();
        // The custom remote starts an activity, unlike the other remotes, which open dialogs.
        assertEquals(CustomRemoteActivity.class.getName(), StandIns.next(home).getComponent().getClassName());
        View scene = withText(card(home, "Living Room"), "Movie");
        while (scene.getId() != R.id.ll_roomShortcutParent) scene = (View) scene.getParent();
        // A scene tile is run from its image; Movie sets port 2 of the board to 60, and port 2 is
        // the Lamp, s-a2.
        scene.findViewById(R.id.iv_sceneImage).performClick();
        await("the scene's lamp on", 15000, () -> state("s-a2") == 60);
    }
}
