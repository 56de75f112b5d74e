package com.eldara.protocol_old.curtain;

import com.eldara.protocol_old.basic.EldaraBasic;

import org.json.JSONObject;

/**
 * Curtain device with nothing beyond EldaraBasic, so both constructors only delegate.
 */
public class EldaraCurtain extends EldaraBasic {

    public EldaraCurtain(JSONObject jsonObject) {
        super(jsonObject);
    }

    public EldaraCurtain(String deviceName, String deviceMacAddress) {
        super(deviceName, deviceMacAddress);
    }
}
