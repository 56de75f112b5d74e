package com.eldara.UI_old;

import static com.eldara.StandIns.await;
import static com.eldara.StandIns.tap;
import static com.eldara.StandIns.texts;
import static com.eldara.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.eldara.StandIns;
import com.eldara.activities_old.polar.CustomRemoteActivity;
import com.eldara.app.R;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The TV remote of an IR node, from its tile in the room screen. */
@RunWith(RobolectricTestRunner.class)
public class TVSTBRemoteDialogTest {
    /**
     * Device id of the IR blaster. It is passed to StandIns.device to set its connection state and
     * to StandIns.node to read its N0TV2 node.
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

    static TVSTBRemoteDialog openTv(boolean local) {
        Activity room = StandIns.room(StandIns.home(), "Living Room");
        StandIns.wifi(local);
        StandIns.device(BLASTER, local ? Device.ConnectionState.local : Device.ConnectionState.cloud);
        tap(room.getWindow().getDecorView(), "Living TV");
        await("the TV remote", 5000, () -> shown(room) != null);
        return shown(room);
    }

    /**
     * Returns the first TVSTBRemoteDialog that already has a view, so a dialog that is added but
     * not yet inflated still counts as not shown. Returns null when there is none.
     */
    static TVSTBRemoteDialog shown(Activity a) {
        for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments())
            if (f instanceof TVSTBRemoteDialog && f.getView() != null) return (TVSTBRemoteDialog) f;
        return null;
    }

    /** A tap on the list row that shows this text, as the finger gives it. */
    static void touch(View list, String text) {
        // Climbs from the matched text view to the list's direct child, so that getLeft and getTop
        // are in the list's coordinates. For example, a row at left 0, width 400, top 120 and
        // height 80 is touched at x 200, y 160.
        View row = withText(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, are dispatched to the list itself, so
        // the list's own touch handling picks the row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theTvTileSendsKeysWithTheirToggleBitAndAFavouriteChannelsDigits() {
        TVSTBRemoteDialog tv = openTv(true);
        tv.getView().findViewById(R.id.power_button).performClick();
        // Each power press must add exactly one emission before the next step; the waits are long
        // because the send is asynchronous.
        await("power", 20000, () -> StandIns.devices.irBlaster.emitted.size() == 1);
        tv.getView().findViewById(R.id.power_button).performClick();
        await("power again", 20000, () -> StandIns.devices.irBlaster.emitted.size() == 2);
        tv.getView().findViewById(R.id.favChannel).performClick();
        View list = tv.getView().findViewById(R.id.channels_list);
        // The favourites list shows both numbers and names; touching the row named News 24 must
        // emit a third string.
        await("the favourites", 5000, () -> texts(list).containsAll(Arrays.asList("105", "News 24", "7", "Cartoons")));
        touch(list, "News 24");
        await("the channel", 20000, () -> StandIns.devices.irBlaster.emitted.size() == 3);
        // The two power presses must give different strings, and the channel string repeats its
        // pattern three times, once for each digit of 105.
        assertEquals(Arrays.asList("26,4500,4500,560,1001", "26,4500,4500,560,3001",
                "26,4500,4500,560,2001,40,0,10,10,4500,4500,560,2000,40,0,10,10,4500,4500,560,2005"),
                StandIns.devices.irBlaster.emitted);
        tv.getView().findViewById(R.id.fullRemote).performClick();
        // StandIns.next returns the intent that the dialog's activity started. The full-remote
        // button must open CustomRemoteActivity for node N0TV2.
        Intent more = StandIns.next(tv.getActivity());
        assertEquals(CustomRemoteActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("N0TV2", more.getStringExtra("nodeId"));
    }

    @Test
    public void withoutALocalBlasterChannelDigitsAndVolumeStepsGoToTheCloud() {
        View tv = openTv(false).getView();
        tv.findViewById(R.id.key_button).performClick();
        // The key button opens the dialer. Digits 1, 0, 5 and done must end up as channelNumber
        // "105" on the cloud node.
        for (int key : new int[]{R.id.dialer_1, R.id.dialer_0, R.id.dialer_5}) tv.findViewById(key).performClick();
        tv.findViewById(R.id.dialer_done).performClick();
        await("the channel", 10000, () -> StandIns.node(BLASTER, "N0TV2").has("channelNumber"));
        assertEquals("105", StandIns.node(BLASTER, "N0TV2").get("channelNumber").getAsString());
        tv.findViewById(R.id.volume_button).performClick();
        SeekBar volume = tv.findViewById(R.id.volume_seek);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(volume).getOnSeekBarChangeListener();
        // Calling onStartTrackingTouch and onStopTrackingTouch around setProgress imitates a
        // finger drag, so the dialog's listener reacts as it would to a real one.
        drag.onStartTrackingTouch(volume);
        volume.setProgress(8);
        drag.onStopTrackingTouch(volume);
        await("the volume", 10000, () -> StandIns.node(BLASTER, "N0TV2").has("volumeDelta"));
        // Progress 8 is expected to store volumeDelta "3", so the value sent is not the bar's raw
        // position.
        assertEquals("3", StandIns.node(BLASTER, "N0TV2").get("volumeDelta").getAsString());
        assertEquals("Command sent", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), StandIns.devices.irBlaster.emitted);
    }

    @Test
    public void aRemoteSetUpAsTheHomeShortcutDoesSendsItsOwnButtons() {
        AppCompatActivity home = (AppCompatActivity) StandIns.home();
        StandIns.wifi(true);
        EldaraPolar blaster = StandIns.device(BLASTER, Device.ConnectionState.local);
        // This newInstance call builds a dialog for another node, N0CU3, and throws it away. The
        // later assertion checks that the dialog actually shown still uses the remote given to its
        // own setParams.
        TVSTBRemoteDialog.newInstance(blaster, "N0CU3", blaster.getPolarRemoteById("N0CU3"), "r-living", null);
        TVSTBRemoteDialog shortcut = new TVSTBRemoteDialog();
        shortcut.setParams(blaster, "N0TV2", blaster.getPolarRemoteById("N0TV2"));
        shortcut.show(home.getSupportFragmentManager(), TVSTBRemoteDialog.TAG);
        await("the TV remote", 5000, () -> shown(home) != null);
        shortcut.getView().findViewById(R.id.mute_button).performClick();
        await("mute", 20000, () -> !StandIns.devices.irBlaster.emitted.isEmpty());
        assertEquals(Collections.singletonList("26,4500,4500,560,1002"), StandIns.devices.irBlaster.emitted);
    }
}
