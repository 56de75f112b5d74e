/*
 * Wraps one map from integer keys to tempTemperatureData, which starts empty so entries can be put
 * at once.
 */
package com.eldara.adapters_old.Room.DataHolders.TestAcRemoteMode;

import java.util.HashMap;
import java.util.Map;

public class SwingData {
    public Map<Integer, tempTemperatureData> temperatureDataHashMap;

    public SwingData() {
        temperatureDataHashMap = new HashMap<>();
    }
}
