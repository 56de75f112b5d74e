/*
 * Builds an AC code table from the learnt buttons JSON with convertButtonToTemperatureData
 * (version 1), then steps a display state through it. Each change call returns 1 when it moved to
 * another learnt code and -1 when there was none, leaving the state as it was. setInitialDisplay
 * seeds the display from the node's last sent codes, or from a learnt setting with power off.
 */
package com.eldara.protocol_old.polar;

import static org.junit.Assert.assertEquals;

import com.eldara.adapters_old.Room.DataHolders.ACIRRemoteData;
import com.eldara.adapters_old.Room.DataHolders.TestAcRemoteMode.ACDisplayDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AC remote's rules: the code table made from the buttons, and the steps the remote's keys take through it. */
@RunWith(RobolectricTestRunner.class)
public class PolarRemoteACHelperTest {
    // fanspeed as learnt: 0 auto, 1 low, 2 medium, 3 high; remote version 1 shifts them to 3, 0, 1, 2.
    static final String BUTTONS = "[{name:'On',code:'on'},{name:'off',code:'off'},"
            + "{mode:'Cool',temperature:24,fanspeed:1,code:'c24l'},{mode:'cool',temperature:24,fanspeed:2,code:'c24m'},"
            + "{mode:'cool',temperature:26,fanspeed:1,code:'c26l'},{mode:'cool',temperature:24,fanspeed:1,swingValue:1,code:'c24ls'},"
            + "{mode:'dry',temperature:25,fanspeed:0,code:'d25a'},{mode:'cool',temperature:33,fanspeed:1,code:'hot'},"
            + "{mode:'fanonly',fanspeed:3,code:'fh'}]";

    /**
     * Puts every display field in one string, so each assertion checks power, mode, temperature,
     * fan, swing and code together.
     */
    static String state(ACDisplayDetails d) {
        return (d.power ? "on " : "off ") + d.mode + " " + d.temperature + " fan" + d.fanspeed + " swing" + d.swingValue + " " + d.code;
    }

    @Test
    public void theKeysStepThroughTheLearntCodesAndStayPutWhereThereIsNone() {
        ACIRRemoteData table = PolarRemoteACHelper.convertButtonToTemperatureData(BUTTONS, 1);
        assertEquals("on", table.OnData);
        assertEquals("off", table.OffData);
        ACDisplayDetails d = new ACDisplayDetails();
        PolarRemoteACHelper.getDisplayDetailsFromCode(d, table, "c24l");
        // The learnt "Cool" comes back as "cool", and learnt fan 1 shows as fan0 under version 1.
        assertEquals("on cool 24 fan0 swing0 c24l", state(d));
        // There is no cool 25 code at fan0, so raising from 24 skips to 26.
        assertEquals(1, PolarRemoteACHelper.changeTemperature(table, d, true));
        assertEquals("on cool 26 fan0 swing0 c26l", state(d));
        // 33 is out of range and was not kept: 26 is the top.
        assertEquals(-1, PolarRemoteACHelper.changeTemperature(table, d, true));
        assertEquals(1, PolarRemoteACHelper.changeTemperature(table, d, false));
        assertEquals(1, PolarRemoteACHelper.changeFanspeed(table, d, true));
        assertEquals("on cool 24 fan1 swing0 c24m", state(d));
        // Learnt fan 2 (shown fan1) is the highest cool 24 code, so raising the fan again fails
        // and c24m stays.
        assertEquals(-1, PolarRemoteACHelper.changeFanspeed(table, d, true));
        assertEquals(1, PolarRemoteACHelper.changeSwing(table, d, 1));
        // The only swing code at cool 24 has learnt fan 1, so the fan shows 0 again.
        assertEquals("on cool 24 fan0 swing1 c24ls", state(d));
        assertEquals(1, PolarRemoteACHelper.changeMode(table, d, "dry"));
        // Dry has only d25a: temperature 25, and learnt fan 0 (auto) shows as fan3.
        assertEquals("on dry 25 fan3 swing0 d25a", state(d));
        assertEquals(1, PolarRemoteACHelper.changeMode(table, d, "fanonly"));
        // fh carries no temperature, so 25 is kept, and learnt fan 3 shows as fan2.
        assertEquals("on fanonly 25 fan2 swing0 fh", state(d));
        assertEquals(-1, PolarRemoteACHelper.changeTemperature(table, d, false));
        assertEquals(1, PolarRemoteACHelper.turnOnOff(table, d, false));
        // Turning off keeps mode, temperature and fan, and only swaps the code to "off".
        assertEquals("off fanonly 25 fan2 swing0 off", state(d));
    }

    @Test
    public void theRemoteOpensOnTheLastCodesTheNodeSent() {
        ACIRRemoteData table = PolarRemoteACHelper.convertButtonToTemperatureData(BUTTONS, 1);
        Node node = new Node("N0AC1", "n-ac");
        // The text after the comma is the code: the display takes cool 26 from c26l and the power
        // from "off".
        node.setLastIRDATASent("26,c26l");
        node.setLastIRDATAOnOffSent("26,off");
        ACDisplayDetails d = new ACDisplayDetails();
        PolarRemoteACHelper.setInitialDisplay(node, table, d);
        assertEquals("off cool 26 fan0 swing0 off", state(d));
        // Nothing sent yet: the remote shows a learnt setting, off.
        d = new ACDisplayDetails();
        PolarRemoteACHelper.setInitialDisplay(new Node("N0AC1", "n-ac"), table, d);
        assertEquals(false, d.power);
        assertEquals("off", d.code);
    }
}
