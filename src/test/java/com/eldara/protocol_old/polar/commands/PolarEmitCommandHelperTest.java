package com.eldara.protocol_old.polar.commands;

import static com.eldara.StandIns.await;
import static org.junit.Assert.assertEquals;

import com.eldara.StandIns;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a code reaches a local blaster: Huffman "cd" from firmware 150 on, else (or when too big, or with nBytes) MPACK packets. */
@RunWith(RobolectricTestRunner.class)
public class PolarEmitCommandHelperTest {
    static final String BLASTER = "1B1A5000000000D4";

    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    @After
    public void offWifi() {
        StandIns.wifi(false);
    }

    /** Sends one code as the remotes do; gives the outcome and the blaster calls it took, and checks what was emitted. */
    static List<String> send(EldaraPolar blaster, String nBytes, String code) {
        StandIns.devices.received.clear();
        StandIns.devices.irBlaster.emitted.clear();
        List<String> out = new ArrayList<>();
        new PolarEmitCommandHelper(blaster, "N0TV2").sendSingleCode(nBytes, code, "26", new PolarEmitCommandHelper.EmitCommandCallbacks() {
            public void sendingSuccess(Object response) {
                out.add("sent");
            }

            public void sendingFailure(String error, String msg, Object response) {
                out.add(error);
            }
        });
        await("the outcome", 20000, () -> !out.isEmpty());
        for (JsonObject r : new ArrayList<>(StandIns.devices.received))
            if (!r.get("call").getAsString().equals("query")) out.add(r.get("call").getAsString() + (r.has("nBytes") ? r.get("nBytes").getAsString() : ""));
        if (out.get(0).equals("sent")) assertEquals(Arrays.asList("26," + code), StandIns.devices.irBlaster.emitted);
        return out;
    }

    @Test
    public void aLocalBlasterGetsTheCodeCompressedFromFirmware150OnElseInPackets() {
        StandIns.home();
        StandIns.wifi(true);
        EldaraPolar blaster = StandIns.device(BLASTER, Device.ConnectionState.local);
        String code = "9000,4500,560,1690,560,560";
        StringBuilder many = new StringBuilder("9000");
        for (int i = 1000; i < 1120; i++) many.append(',').append(i);
        assertEquals(Arrays.asList("sent", "cd"), send(blaster, "", code));
        // 120 different values make the Huffman table too big for one packet: 603 characters go as header, 512 and the rest.
        assertEquals(Arrays.asList("sent", "MPACK", "MPACK", "MPACK"), send(blaster, "", many.toString()));
        assertEquals(Arrays.asList("sent", "MPACK2", "MPACK2"), send(blaster, "2", code));
        blaster.firmwareVersion = 149;
        assertEquals(Arrays.asList("sent", "MPACK", "MPACK"), send(blaster, "", code));
        blaster.firmwareVersion = 160;
    }

    @Test
    public void aResentCommandWaitsForItsSecondReplyAsLongAsAtFirst() {
        StandIns.home();
        StandIns.wifi(true);
        EldaraPolarDiscoveryCommand discovery = new EldaraPolarDiscoveryCommand(StandIns.device(BLASTER, Device.ConnectionState.local));
        // As the communication centre does: the first wait as it is sent, then on each resend the
        // replies are counted afresh, and the first reply takes the wait for the second.
        discovery.removeLastTimeOut();
        for (int resend = 0; resend < 3; resend++) {
            discovery.restoreMultipleReplyProperties();
            assertEquals(Integer.valueOf(10000), discovery.removeLastTimeOut());
        }
    }
}
