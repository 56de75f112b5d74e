/*
 * Checks that FullTvRemote, opened directly with the blaster id and its N0TV2 node, emits one IR
 * code per key press, in press order. The blaster has a local connection with wifi on, and wifi is
 * switched off after the test.
 */
package com.eldara.activities_old.polar;

import static com.eldara.StandIns.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.eldara.StandIns;
import com.eldara.app.R;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The full TV remote, whose keys' codes the remote's script makes. Nothing starts it; it is opened as declared. */
@RunWith(RobolectricTestRunner.class)
public class FullTvRemoteTest {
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
    public void eachKeySendsTheCodeTheScriptMakesWithEmitIR() {
        StandIns.home();
        StandIns.wifi(true);
        EldaraPolar blaster = StandIns.device(BLASTER, Device.ConnectionState.local);
        Activity remote = StandIns.open(new Intent(RuntimeEnvironment.getApplication(), FullTvRemote.class)
                .putExtra("eldaraPolar", BLASTER).putExtra("blasterDevice", blaster.getPolarRemoteById("N0TV2")));
        // Power is pressed twice; the first two expected codes differ in their last value, so
        // repeated presses of one key don't emit identical codes.
        remote.findViewById(R.id.power).performClick();
        remote.findViewById(R.id.power).performClick();
        remote.findViewById(R.id.n5).performClick();
        // Waits for exactly three codes, one per click, before comparing them in order.
        await("three codes", 20000, () -> StandIns.devices.irBlaster.emitted.size() == 3);
        assertEquals(Arrays.asList("26,4500,4500,601,1", "26,4500,4500,601,0", "26,4500,4500,615,1"), StandIns.devices.irBlaster.emitted);
    }
}
