/*
 * Exercises the custom remote screen under Robolectric: it is opened either from a room tile or
 * directly by intent, its learnt buttons are tapped, and the IR codes recorded by the StandIns IR
 * blaster are checked, along with the grid layout built by RemoteUtils.getButtonObjects. Each test
 * starts from StandIns.start(), and wifi is switched off after each one so wifi state never
 * carries into the next test. The blaster is set to a local connection before any button is
 * tapped, and results are polled with await because codes show up only after a wait.
 */
package com.eldara.activities_old.polar;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.tap;
import static com.eldara.StandIns.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.eldara.StandIns;
import com.eldara.UI_old.ButtonGridView.ButtonObject;
import com.eldara.app.R;
import com.eldara.protocol_old.common.Device;
import com.eldara.utilities_old.RemoteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The grid of a custom remote's learnt buttons, from its tile in the room screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomRemoteActivityTest {
    /**
     * Device id of the blaster; it is registered with StandIns.device and passed as the polarId
     * extra by every test here.
     */
    static final String BLASTER = "1B1A5000000000D4";

    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    @After
    public void offWifi() {
        StandIns.wifi(false);
    }

    @Test
    public void theCustomTileOpensTheGridAndALearntButtonSendsItsCode() {
        Activity room = StandIns.room(StandIns.home(), "Living Room");
        StandIns.wifi(true);
        StandIns.device(BLASTER, Device.ConnectionState.local);
        tap(room.getWindow().getDecorView(), "Fan Light");
        Activity grid = StandIns.open(StandIns.next(room));
        // The grid must list exactly these three labels in this order before the tap, so the tap
        // finds a laid-out button.
        await("the buttons", 5000, () -> texts(grid.findViewById(R.id.rv_json_buttons)).equals(Arrays.asList("light", "fan", "timer")));
        tap(grid.findViewById(R.id.rv_json_buttons), "fan");
        // Waits up to 20 seconds for the first emitted code; the assertion then requires exactly
        // one.
        await("the code", 20000, () -> !StandIns.devices.irBlaster.emitted.isEmpty());
        assertEquals(Collections.singletonList("26,3000,1500,400,2400"), StandIns.devices.irBlaster.emitted);
    }

    /**
     * Opens the custom remote screen directly for one node of the blaster, skipping the room tile.
     * The polarId and nodeId extras choose whose buttons are listed.
     */
    static Activity grid(String nodeId) {
        return StandIns.open(new Intent(RuntimeEnvironment.getApplication(), CustomRemoteActivity.class)
                .putExtra("polarId", BLASTER).putExtra("nodeId", nodeId));
    }

    @Test
    public void aButtonWithoutACodeSendsNothingAndDigitsPressedTogetherGoAsOneCode() {
        StandIns.home();
        StandIns.wifi(true);
        StandIns.device(BLASTER, Device.ConnectionState.local);
        Activity custom = grid("N0CU3");
        tap(custom.findViewById(R.id.rv_json_buttons), "timer");
        // "timer" has no code, so a toast is shown and nothing is emitted. That is why the single
        // code asserted later belongs to the channel digits alone.
        assertEquals("Button not available", ShadowToast.getTextOfLatestToast());
        // The TV remote's buttons, as its "more" shows them: the digits of a channel go out together.
        View tv = grid("N0TV2").findViewById(R.id.rv_json_buttons);
        // Three digit taps in a row are expected to produce one emitted code, not three.
        for (String digit : new String[]{"1", "0", "5"}) tap(tv, digit);
        await("the channel", 20000, () -> !StandIns.devices.irBlaster.emitted.isEmpty());
        assertEquals(Collections.singletonList("26,4500,4500,560,2001,40,0,10,10,4500,4500,560,2000,40,0,10,10,4500,4500,560,2005"),
                StandIns.devices.irBlaster.emitted);
    }

    /** Buttons that land on an already taken cell go to the rows below the layout, in layouts with and without sections. */
    @Test
    public void buttonsSharingATakenCellAreAllLaidOut() throws Exception {
        // c and d land on cell (1,1) in section 1, which a already holds; all four names must
        // still come back, so none is dropped.
        assertEquals(Arrays.asList("a", "b", "c", "d"), laidOut("[{name:a,section:1,positionx:1,positiony:1},"
                + "{name:b,section:1,positionx:2,positiony:1},{name:c,section:1,positionx:1,positiony:1},{name:d,section:1,positionx:1,positiony:1}]"));
        // Without a section field, two buttons on (1,1) must both survive.
        assertEquals(Arrays.asList("a", "b"), laidOut("[{name:a,positionx:1,positiony:1},{name:b,positionx:1,positiony:1}]"));
    }

    /**
     * Builds the layout with getButtonObjects(false, ...) and returns the names sorted by the
     * TreeSet. The assertions therefore don't depend on map order or on the cells buttons end up
     * in.
     */
    static List<String> laidOut(String buttons) throws Exception {
        Set<String> names = new TreeSet<>();
        for (ButtonObject b : RemoteUtils.getButtonObjects(false, new JSONArray(buttons)).values()) names.add(b.getName());
        return new ArrayList<>(names);
    }
}
