/*
 * Wraps one map from integer keys to SwingData, which starts empty.
 */
package com.eldara.adapters_old.Room.DataHolders.TestAcRemoteMode;

import java.util.HashMap;
import java.util.Map;

public class ModeData {
    public Map<Integer, SwingData> swingDataMap;

    public ModeData() {
        swingDataMap = new HashMap<>();
    }
}
