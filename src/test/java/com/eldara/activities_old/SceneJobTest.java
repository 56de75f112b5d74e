package com.eldara.activities_old;

import static com.eldara.StandIns.around;
import static com.eldara.StandIns.await;
import static com.eldara.StandIns.home;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.room;
import static com.eldara.StandIns.texts;
import static com.eldara.StandIns.network;
import static com.eldara.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eldara.StandIns;
import com.eldara.fragments.SwitchesFragment;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.common.Device;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A room's scenes, made from the chosen devices' states, run, edited and deleted from the room screen. */
@RunWith(RobolectricTestRunner.class)
public class SceneJobTest {
    @Before
    public void standIns() throws Exception {
        StandIns.start();
        // A phone reports its free memory (the room screen's image cache is sized from it).
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1L << 30 reports 1 GiB of free memory through the ActivityManager shadow.
        memory.availMem = 1L << 30;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
    }

    /**
     * Ports are 1-based, so port 1 is index 0 of the device's "switches". The read holds the
     * cloud's lock, like the other cloud edits.
     */
    static int state(String deviceId, int port) {
        synchronized (StandIns.cloud.db) {
            return StandIns.cloud.find("devices", "_id", deviceId).getAsJsonArray("switches").get(port - 1).getAsJsonObject().get("state").getAsInt();
        }
    }

    /**
     * Returns the live array from the cloud's living-room record, so assertions see exactly what
     * the app saved.
     */
    static JsonArray scenes() {
        return StandIns.cloud.find("rooms", "_id", "r-living").getAsJsonArray("scenes");
    }

    /** Ticks the named appliances, sets the named switches on, and saves the scene under this name. */
    static void compose(Activity editor, String name, String[] ticked, String[] switchedOn) {
        View root = editor.getWindow().getDecorView();
        await("the appliances to choose", 10000, () -> withText(root, "Fan") != null);
        for (String t : ticked) around(root, t, R.id.deviceCheckbox).performClick();
        editor.findViewById(R.id.done).performClick();
        await("the appliances to set", 10000, () -> withText(root, "Set Appliances") != null);
        // The switches page covers the list of appliances kept beneath it.
        assertEquals(PixelFormat.OPAQUE, StandIns.shown(editor, SwitchesFragment.class).getView().getBackground().getOpacity());
        for (String s : switchedOn) around(editor.findViewById(R.id.fragment), s, R.id.switch_on_off).performClick();
        editor.findViewById(R.id.next).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.sceneName)).setText(name);
        dialog.findViewById(R.id.save).performClick();
        await("the scene saved", 15000, editor::isFinishing);
    }

    /** Long-presses the scene's tile and picks the item of the menu that pops up. */
    static void longPress(Activity room, String scene, String item) {
        View tile = withText(room.findViewById(R.id.container_fragment), scene);
        while (!tile.isLongClickable()) tile = (View) tile.getParent();
        tile.performLongClick();
        // The long press shows a popup window, and its ListView is found by type under the popup's
        // content view.
        ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().equals(item)) list.performItemClick(null, i, i);
    }

    /**
     * Depth-first pre-order search that returns the first view of the type, the root included, or
     * null when there is none.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void aSceneIsMadeRunEditedAndDeleted() {
        // Wi-Fi is reported so the app can reach the board on the local network.
        network(ConnectivityManager.TYPE_WIFI);
        Activity room = room(home(), "Living Room");
        View roomView = room.getWindow().getDecorView();
        EldaraBasic board = (EldaraBasic) Manager.getIntance().getDeviceObjectForId("BA5E0000000000A1");
        // The wait ends when the board is local and every switch's app-side state is set and
        // equals the cloud's. Later toggles then start from agreed values.
        await("the board's states on the local network", 20000, () -> board.getConnectionState() == Device.ConnectionState.local
                && board.switches.stream().allMatch(s -> s.state != null && s.state == state("d-board", s.port)));

        // Create: the ceiling light switched on and the fan as it is (on).
        room.findViewById(R.id.ll_add).performClick();
        // Fan is ticked but not switched, so the scene records it in its current on state.
        compose(open(next(room)), "Movie", new String[]{"Ceiling Light", "Fan"}, new String[]{"Ceiling Light"});
        assertEquals("Movie", scenes().get(0).getAsJsonObject().get("name").getAsString());
        await("the scene's tile", 10000, () -> withText(roomView, "Movie") != null);

        // Run: with both switched off, the scene switches them back on.
        around(roomView, "Ceiling Light", R.id.switch_on_off).performClick();
        around(roomView, "Fan", R.id.switch_on_off).performClick();
        // Ports 1 and 3 of d-board are the Ceiling Light and the Fan.
        await("both off", 10000, () -> state("d-board", 1) == 0 && state("d-board", 3) == 0);
        View tile = withText(roomView, "Movie");
        while (!tile.hasOnClickListeners()) tile = (View) tile.getParent();
        tile.performClick();
        // Running the scene sets port 1 back to 1 and port 3 back to 60, the values it held when
        // the scene was made.
        await("the scene's states on the board", 10000, () -> state("d-board", 1) == 1 && state("d-board", 3) == 60);

        // Edit: the lamp added, renamed.
        longPress(room, "Movie", "Edit Scene");
        compose(open(next(room)), "Film", new String[]{"Lamp"}, new String[]{"Lamp"});
        JsonObject film = scenes().get(0).getAsJsonObject();
        assertEquals("Film", film.get("name").getAsString());
        // The board's part list now has 3 entries, the lamp added to the ceiling light and the fan
        // from the first save.
        assertEquals(3, film.getAsJsonObject("parts").getAsJsonArray("BA5E0000000000A1").size());

        // Delete.
        await("the renamed tile", 10000, () -> withText(roomView, "Film") != null);
        longPress(room, "Film", "Delete Scene");
        await("the tile gone", 10000, () -> withText(roomView, "Film") == null);
        assertEquals(0, scenes().size());
    }

    @Test
    public void theEditorRefusesNoApplianceAndATakenNameAndDropsASceneTheCloudRefuses() {
        // A scene named Movie exists in the cloud before home loads, so its name is already taken
        // when the editor opens.
        scenes().add(new JsonParser().parse("{_id:'sc-movie', name:'Movie', sceneImageData:'0', parts:{}}"));
        Activity room = room(home(), "Living Room");
        room.findViewById(R.id.ll_add).performClick();
        Activity editor = open(next(room));
        View root = editor.getWindow().getDecorView();
        await("the appliances to choose", 10000, () -> withText(root, "Fan") != null);
        editor.findViewById(R.id.done).performClick();
        // Done with nothing ticked shows a toast and keeps the editor on the appliance list.
        assertEquals("You need to select atleast 1 appliance", ShadowToast.getTextOfLatestToast());

        around(root, "Fan", R.id.deviceCheckbox).performClick();
        editor.findViewById(R.id.done).performClick();
        await("the appliances to set", 10000, () -> withText(root, "Set Appliances") != null);
        editor.findViewById(R.id.next).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.sceneName)).setText("Movie");
        dialog.findViewById(R.id.save).performClick();
        // The exact name "Movie" is refused inside the editor, with the dialog still available for
        // another try.
        await("the taken name refused", 5000, () -> texts(root).contains("scene name already exist, try with different name"));

        // The app compares names exactly; the cloud, like the room's lookups, ignores case.
        ((EditText) dialog.findViewById(R.id.sceneName)).setText("movie");
        dialog.findViewById(R.id.save).performClick();
        await("the failure", 10000, editor::isFinishing);
        assertEquals("Scene failed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, scenes().size());
        assertEquals(1, Manager.getIntance().getRoomObjectForId("r-living").scenes.size());
    }
}
