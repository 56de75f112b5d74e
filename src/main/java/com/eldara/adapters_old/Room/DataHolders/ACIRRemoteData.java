/*
 * Holds one infrared remote's mode data keyed by string, plus on and off data strings that start
 * empty.
 */
package com.eldara.adapters_old.Room.DataHolders;

import com.eldara.adapters_old.Room.DataHolders.TestAcRemoteMode.ModeData;

import java.util.HashMap;
import java.util.Map;

public class ACIRRemoteData {
   public  Map<String, ModeData> modeDataMap = new HashMap<>();
   public  String OnData = "";
   public  String OffData = "";
}
