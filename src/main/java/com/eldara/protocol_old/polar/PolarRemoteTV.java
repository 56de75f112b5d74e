package com.eldara.protocol_old.polar;

import org.json.JSONObject;

public class PolarRemoteTV extends PolarRemote {
    /**
     * Starts false, so the first getToggleBit call returns true.
     */
    private boolean toggleBit = false;

    public PolarRemoteTV(JSONObject json) {
        super(json);
        if (json != null)
            updateFromJSON(json);

    }

    /**
     * Flips the toggle bit with each call.
     *
     * @return the toggle bit after flipping it
     */
    public boolean getToggleBit() {
        toggleBit = !toggleBit;
        return toggleBit;
    }

    @Override
    public void updateFromJSON(JSONObject json) {
        commonRemoteFromJSON(json);
    }

}
