/*
 * Serializable holder for one air-conditioner display state, where -1 or an empty string marks a
 * field as unset.
 */
package com.eldara.adapters_old.Room.DataHolders.TestAcRemoteMode;

import java.io.Serializable;

public class ACDisplayDetails implements Serializable {

    public String mode = "";
    public int swingValue = -1;
    public int fanspeed = -1;
    public int temperature = -1;
    public String code = "";
    public boolean defaultState = false;
    public boolean power = true;

    public boolean onlyPower = false;
    public boolean alwaysSendOn = true;

    /**
     * True if any of mode, swingValue, fanspeed, temperature or code is still unset; the four
     * boolean flags are never checked.
     */
    public boolean isEmpty() {
        if (mode.equals("")) return true;
        if (swingValue == -1) return true;
        if (fanspeed == -1) return true;
        if (temperature == -1) return true;
        if (code.equals("")) return true;
        return false;
    }
}
