/*
 * Builds a nested lookup of an air conditioner's IR codes (mode, then swing value, then
 * temperature, then a fan-speed slot) from a JSON button list, and moves an ACDisplayDetails state
 * through that lookup. convertButtonToTemperatureData must run first, and every other method reads
 * the ACIRRemoteData it returns. getDisplayDetailsFromCode and setInitialDisplay turn an already
 * sent code back into display fields. The change methods move one step in a single dimension, pick
 * a fan slot with findFanspeedInTemperature, and return 1 after rewriting details, or -1 with
 * details untouched. Fan-only entries are stored under temperature key 0, and every method treats
 * that mode specially.
 */
package com.eldara.protocol_old.polar;

import com.eldara.adapters_old.Room.DataHolders.ACIRRemoteData;
import com.eldara.adapters_old.Room.DataHolders.TestAcRemoteMode.ACDisplayDetails;
import com.eldara.adapters_old.Room.DataHolders.TestAcRemoteMode.ModeData;
import com.eldara.adapters_old.Room.DataHolders.TestAcRemoteMode.SwingData;
import com.eldara.adapters_old.Room.DataHolders.TestAcRemoteMode.tempTemperatureData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolarRemoteACHelper {
    /**
     * Compared against button modes after lowercasing, so any letter case in the JSON matches this
     * key.
     */
    private static String fanOnly = "fanonly";
    /**
     * Returns whatever was parsed. A null buttons string gives an empty ACIRRemoteData, and a JSON
     * error keeps the buttons read before it.
     */
    public static ACIRRemoteData convertButtonToTemperatureData(String buttons, int fanSpeedBase) {
        ACIRRemoteData acirRemoteData = new ACIRRemoteData();
        try {
            JSONArray buttonsJson = null;
            if (buttons!=null) {
                buttonsJson = new JSONArray(buttons);
                for (int i = 0; i < buttonsJson.length(); i++) {
                    JSONObject buttonJson = buttonsJson.getJSONObject(i);
                    String name = buttonJson.optString("name", "");
                    String mode = buttonJson.optString("mode", "").toLowerCase();
                    int swingValue = buttonJson.optInt("swingValue", 0);
                    // The -1 defaults make buttons without a temperature or fan speed fail the
                    // range check below, so they are dropped. A missing swingValue falls into
                    // swing 0.
                    int temperature  = buttonJson.optInt("temperature", -1);
                    int fanspeed = buttonJson.optInt("fanspeed", -1);
                    String codeData = getCode(buttonJson);
                    String code = codeData;
                    // On and off are matched by name in any case. A later button with the same
                    // name replaces the earlier code.
                    if (name.toLowerCase().equals("off"))
                        acirRemoteData.OffData = code;
                    else if (name.toLowerCase().equals("on"))
                        acirRemoteData.OnData = code;
                    else {
                        // A button is kept only if its mode is non-empty, its fan speed is 0 to 3,
                        // and its temperature is 16 to 32 (fan-only skips the temperature test).
                        // For example, "Cool" at 24 with fan speed 2 is kept, while "heat" at 33
                        // is dropped.
                        if ((16 <= temperature && temperature <= 32 || mode.equals(fanOnly)) && (0 <= fanspeed && fanspeed <= 3) && !mode.equals("")) {
                            // Fan-only buttons all collapse to temperature 0, which is why
                            // changeFanspeed looks fan-only data up under key 0.
                            if (mode.equals(fanOnly))
                                temperature = 0;
                            // Each level is created on first use, so the whole mode, swing and
                            // temperature path exists before the code is written into it.
                            if (!acirRemoteData.modeDataMap.containsKey(mode)) {
                                acirRemoteData.modeDataMap.put(mode, new ModeData());
                            }
                            if (!acirRemoteData.modeDataMap.get(mode).swingDataMap.containsKey(swingValue)) {
                                acirRemoteData.modeDataMap.get(mode).swingDataMap.put(swingValue, new SwingData());
                            }
                            if (!acirRemoteData.modeDataMap.get(mode).swingDataMap.get(swingValue).temperatureDataHashMap.containsKey(temperature)) {
                                acirRemoteData.modeDataMap.get(mode).swingDataMap.get(swingValue).temperatureDataHashMap.put(temperature, new tempTemperatureData());
                            }
                            // With fanSpeedBase 1, speeds shift down one slot and 0 moves to the
                            // top: 1→0, 2→1, 3→2, 0→3. Any other base uses the number as the slot.
                            if (fanSpeedBase == 1) {
                                if (0 == fanspeed)
                                    fanspeed = 3;
                                else
                                    fanspeed = fanspeed - 1;
                            }
                            // The code and its position flag are written together, and
                            // findFanspeedInTemperature only looks at the flag. A second button
                            // for the same slot overwrites the first.
                            acirRemoteData.modeDataMap.get(mode).swingDataMap.get(swingValue).temperatureDataHashMap.get(temperature).code[fanspeed] = code;
                            acirRemoteData.modeDataMap.get(mode).swingDataMap.get(swingValue).temperatureDataHashMap.get(temperature).fanSpeedPosition[fanspeed] = true;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return acirRemoteData;
    }
    /**
     * Fills details by one of three routes. The on code and the off code each set power and take
     * the first stored state. Any other code is searched for across all slots. A code that is
     * empty or matches nothing falls through to the default state at the bottom.
     */
    public static void getDisplayDetailsFromCode(ACDisplayDetails details, ACIRRemoteData acirRemoteData, String code) {
        if (!code.equals(""))//find code from mode,swing, temperature, fanspeed and set details
        {
            if (code.equals(acirRemoteData.OnData))
            {
                details.power = true;
                details.onlyPower = true;
                details.code = code;
                // The on code carries no state of its own. Mode, swing and temperature come from
                // the first entry of each map in iteration order, and fanspeed from the first slot
                // holding a non-empty code.
                if (acirRemoteData.modeDataMap!=null && acirRemoteData.modeDataMap.size() > 0) {
                    Map.Entry<String, ModeData> modeDataEntry = acirRemoteData.modeDataMap.entrySet().iterator().next();
                    details.mode = modeDataEntry.getKey();
                    if (modeDataEntry.getValue()!=null && modeDataEntry.getValue().swingDataMap!=null && modeDataEntry.getValue().swingDataMap.size() > 0) {
                        Map.Entry<Integer, SwingData> swingDataEntry = modeDataEntry.getValue().swingDataMap.entrySet().iterator().next();
                        details.swingValue = swingDataEntry.getKey();
                        if (swingDataEntry.getValue()!=null && swingDataEntry.getValue().temperatureDataHashMap!=null && swingDataEntry.getValue().temperatureDataHashMap.size() > 0) {
                            Map.Entry<Integer, tempTemperatureData> temperatureDataEntry = swingDataEntry.getValue().temperatureDataHashMap.entrySet().iterator().next();
                            details.temperature = temperatureDataEntry.getKey();
                            String[] codes = temperatureDataEntry.getValue().code;
                            int k = 0;
                            for (; k < codes.length; k++) {
                                if (!codes[k].isEmpty()) {
                                    details.fanspeed = k;
                                    break;
                                }
                            }
                        }
                    }
                }
                return;
            }
            else if (code.equals(acirRemoteData.OffData))
            {
                // Same as the on branch, but with power false.
                details.power = false;
                details.onlyPower = true;
                details.code = code;
                if (acirRemoteData.modeDataMap!=null && acirRemoteData.modeDataMap.size() > 0) {
                    Map.Entry<String, ModeData> modeDataEntry = acirRemoteData.modeDataMap.entrySet().iterator().next();
                    details.mode = modeDataEntry.getKey();
                    if (modeDataEntry.getValue()!=null && modeDataEntry.getValue().swingDataMap!=null && modeDataEntry.getValue().swingDataMap.size() > 0) {
                        Map.Entry<Integer, SwingData> swingDataEntry = modeDataEntry.getValue().swingDataMap.entrySet().iterator().next();
                        details.swingValue = swingDataEntry.getKey();
                        if (swingDataEntry.getValue()!=null && swingDataEntry.getValue().temperatureDataHashMap!=null && swingDataEntry.getValue().temperatureDataHashMap.size() > 0) {
                            Map.Entry<Integer, tempTemperatureData> temperatureDataEntry = swingDataEntry.getValue().temperatureDataHashMap.entrySet().iterator().next();
                            details.temperature = temperatureDataEntry.getKey();
                            String[] codes = temperatureDataEntry.getValue().code;
                            int k = 0;
                            for (; k < codes.length; k++) {
                                if (!codes[k].isEmpty()) {
                                    details.fanspeed = k;
                                    break;
                                }
                            }
                        }
                    }
                }
                return;
            }
            else {
                // Every slot of every mode, swing and temperature is searched, and the first match
                // in iteration order wins.
                for (Map.Entry<String, ModeData> modeDataEntry : acirRemoteData.modeDataMap.entrySet()) {
                      for (Map.Entry<Integer, SwingData> swingDataEntry : modeDataEntry.getValue().swingDataMap.entrySet()) {
                          for (Map.Entry<Integer, tempTemperatureData> temperatureDataEntry : swingDataEntry.getValue().temperatureDataHashMap.entrySet()) {
                              if (Arrays.asList(temperatureDataEntry.getValue().code).contains(code))
                              {
                                  // The position of the code in the slot array becomes the fan
                                  // speed.
                                  details.fanspeed = Arrays.asList(temperatureDataEntry.getValue().code).indexOf(code);
                                  details.mode = modeDataEntry.getKey();
                                  // Fan-only is stored at key 0, so it leaves the current
                                  // temperature in details and only replaces -1 with 16. Any other
                                  // mode takes its temperature key.
                                  if (!modeDataEntry.getKey().equals(fanOnly) || (modeDataEntry.getKey().equals(fanOnly) && details.temperature == -1))
                                      details.temperature = modeDataEntry.getKey().equals(fanOnly) ? 16 : temperatureDataEntry.getKey();
                                  details.swingValue = swingDataEntry.getKey();
                                  details.code = code;
                                  details.power = true;
                                  details.onlyPower = false;
                                  return;
                              }
                          }
                      }
                }
            }
        }
        // Reached only when code is empty or matched no slot.
        if (acirRemoteData.modeDataMap.size() > 0) {
            for (Map.Entry<String, ModeData> modeDataEntry : acirRemoteData.modeDataMap.entrySet()) {//assign first available display values
                // Fan-only is skipped unless it is the only mode, so the default normally shows a
                // mode that has a temperature.
                if (modeDataEntry.getKey().equals(fanOnly) && acirRemoteData.modeDataMap.size() != 1)
                    continue;
                for (Map.Entry<Integer, SwingData> swingDataEntry : modeDataEntry.getValue().swingDataMap.entrySet()) {
                    for (Map.Entry<Integer, tempTemperatureData> temperatureDataEntry : swingDataEntry.getValue().temperatureDataHashMap.entrySet()) {
                        for (int i = 0; i < temperatureDataEntry.getValue().fanSpeedPosition.length; i++) {
                            // There is no break, so each marked slot overwrites the one before.
                            // Details end on the last marked slot visited.
                            if (temperatureDataEntry.getValue().fanSpeedPosition[i]) {
                                details.fanspeed = i;
                                details.mode = modeDataEntry.getKey();
                                details.temperature = temperatureDataEntry.getKey();
                                details.swingValue = swingDataEntry.getKey();
                                details.code = temperatureDataEntry.getValue().code[i];
                                // When an off code exists, the default state is shown as powered
                                // off and carries the off code instead of the slot's code.
                                if (!acirRemoteData.OffData.equals("")) {
                                    details.code = acirRemoteData.OffData;
                                    details.power = false;
                                    details.onlyPower = true;
                                }
                                // defaultState is set only on this fallback path.
                                details.defaultState = true;
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Steps to the next stored temperature above or below the current one, within the same mode
     * and swing.
     */
    public static int changeTemperature(ACIRRemoteData acirRemoteData, ACDisplayDetails details, boolean increase) {
        ModeData mode = acirRemoteData.modeDataMap.get(details.mode);
        // Fan-only holds only temperature 0, so there is nothing to step through.
        if (mode!=null && !details.mode.equals(fanOnly)) {
            SwingData swing = mode.swingDataMap.get(details.swingValue);
            if (swing != null){
                List<Integer> listofTemperature = new ArrayList(swing.temperatureDataHashMap.keySet());
                Collections.sort(listofTemperature);
                // indexOf gives -1 when the current temperature is not a key. Increasing then
                // moves to index 0, the lowest temperature, while decreasing does nothing.
                int index = listofTemperature.indexOf(details.temperature);
                tempTemperatureData temperatureData = null;
                // For example, with keys sorted to [16, 17, 18] and current 17, increase picks 18
                // and decrease picks 16. At 18, increase finds nothing.
                if (increase && index < listofTemperature.size() - 1)
                    temperatureData = swing.temperatureDataHashMap.get(listofTemperature.get(++index));
                else if (!increase && index > 0)
                    temperatureData = swing.temperatureDataHashMap.get(listofTemperature.get(--index));
                if (temperatureData != null) {
                    // Searches from the current fan speed with wrapping. For example, if the new
                    // temperature marks only slot 0 and the current speed is 2, slots 2 and 3 are
                    // checked, then 0 is returned.
                    int fanSpeed = findFanspeedInTemperature(temperatureData, details.fanspeed, increase, true);
                    // If the new temperature has no marked slot, -1 is returned and details keep
                    // the old temperature.
                    if (fanSpeed != -1) {
                        details.temperature = listofTemperature.get(index);
                        details.fanspeed = fanSpeed;
                        details.code = temperatureData.code[fanSpeed];
                        details.power = true;
                        details.onlyPower = false;
                        return 1;
                    }
                }
            }
        }

        return -1;
    }
    /**
     * Moves the fan speed one stored slot up or down without wrapping, keeping mode, swing and
     * temperature.
     */
    public static int changeFanspeed(ACIRRemoteData acirRemoteData, ACDisplayDetails details, boolean increase) {
        ModeData mode = acirRemoteData.modeDataMap.get(details.mode);
        if (mode!=null) {
            SwingData swing = mode.swingDataMap.get(details.swingValue);
            if (swing!=null){
                // Fan-only data sits under temperature 0, as written by
                // convertButtonToTemperatureData.
                tempTemperatureData temperatureData = swing.temperatureDataHashMap.get(details.mode.equals(fanOnly) ? 0 : details.temperature);
                if (temperatureData != null) {
                    int fanspeed = -1;
                    // The search starts one slot past the current speed. For example, with only
                    // slots 0 and 3 marked, up from 0 checks 1 and 2 and returns 3. Up from 3, or
                    // down from 0, returns -1.
                    if (increase && details.fanspeed < 3)
                        fanspeed = findFanspeedInTemperature(temperatureData, details.fanspeed + 1, increase, false);
                    else if (!increase && details.fanspeed > 0)
                        fanspeed = findFanspeedInTemperature(temperatureData, details.fanspeed - 1, increase, false);
                    if (fanspeed != -1) {
                        details.fanspeed = fanspeed;
                        details.code = temperatureData.code[fanspeed];
                        details.power = true;
                        details.onlyPower = false;
                        return 1;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Switches to another mode while keeping swing, temperature and fan speed as close as that
     * mode's data allows.
     */
    public static int changeMode(ACIRRemoteData acirRemoteData, ACDisplayDetails details, String mode) {
        if (!mode.equals("")) {
            ModeData modeData = acirRemoteData.modeDataMap.get(mode);
            if (modeData != null) {
                // The current swing is kept when the new mode has it.
                int swing = details.swingValue;
                SwingData swingData = modeData.swingDataMap.get(details.swingValue);
                if (swingData == null) {
                    // Otherwise the first swing that holds the current temperature is taken. If
                    // none holds it, the loop ends on the last swing visited.
                    for (Map.Entry<Integer, SwingData> swingData1 : modeData.swingDataMap.entrySet()) {
                        swingData = swingData1.getValue();
                        swing = swingData1.getKey();
                        if (swingData1.getValue().temperatureDataHashMap.get(details.temperature) != null)
                            break;
                    }
                }
                if (swingData != null) {
                    // The nearest stored temperature is used, so a mode lacking the exact value
                    // still switches.
                    int temperature = getClosestTemperature(details.temperature, swingData, acirRemoteData);
                    tempTemperatureData temperatureData = swingData.temperatureDataHashMap.get(temperature);
                    if (temperatureData != null) {
                        int fanspeed = findFanspeedInTemperature(temperatureData, details.fanspeed, true, true);
                        if (fanspeed != -1) {
                            details.mode = mode;
                            details.fanspeed = fanspeed;
                            details.swingValue = swing;
                            details.code = temperatureData.code[fanspeed];
                            // Fan-only is stored at temperature 0, so details keep the previous
                            // temperature instead of showing 0.
                            if (!mode.equals(fanOnly))
                                details.temperature = temperature;
                            details.power = true;
                            details.onlyPower = false;
                            return 1;
                        }
                    }
                }
            }
        }
        return -1;
    }
    /**
     * Changes only the swing in the current mode, reusing the nearest temperature and wrapping the
     * fan search from the current speed.
     */
    public static int changeSwing(ACIRRemoteData acirRemoteData, ACDisplayDetails details, int swingValue) {
        ModeData modeData = acirRemoteData.modeDataMap.get(details.mode);
        if (modeData != null) {
            SwingData swingData = modeData.swingDataMap.get(swingValue);
            if (swingData!=null){
                int temperature = getClosestTemperature(details.temperature, swingData, acirRemoteData);
                tempTemperatureData temperatureData = swingData.temperatureDataHashMap.get(temperature);
                if (temperatureData != null) {
                    int fanspeed = findFanspeedInTemperature(temperatureData, details.fanspeed, true, true);
                    if (fanspeed != -1) {
                        details.fanspeed = fanspeed;
                        details.swingValue = swingValue;
                        details.code = temperatureData.code[fanspeed];
                        if (!details.mode.equals(fanOnly))
                            details.temperature = temperature;
                        details.power = true;
                        details.onlyPower = false;
                        return 1;
                    }
                }
            }
        }
        return -1;
    }
    /**
     * Returns the temperature itself if stored. Otherwise it returns the key with the smallest
     * absolute difference, with ties going to the earlier key in key-set order. An empty map gives
     * -1. For example, keys {16, 20} and 19 give 20.
     */
    public static int getClosestTemperature(int temperature, SwingData swingData, ACIRRemoteData acirRemoteData) {
        if (swingData.temperatureDataHashMap.get(temperature) != null)
            return temperature;

        List<Integer> listofTemperature = new ArrayList(swingData.temperatureDataHashMap.keySet());
        int minDifference = -1;
        if (listofTemperature.size() > 0) {
            int closestIndex = 0;
            minDifference = Math.abs(listofTemperature.get(0) - temperature);
            for (int i = 0; i < listofTemperature.size(); i++) {
                if (Math.abs(listofTemperature.get(i) - temperature) < minDifference){
                    closestIndex = i;
                    minDifference = Math.abs(listofTemperature.get(i) - temperature);
                }
            }
            return listofTemperature.get(closestIndex);
        }
        return -1;
    }
    /**
     * Sets only the power fields and code. Mode, swing, temperature and fan speed stay in details
     * for later change calls. An empty on or off code gives -1.
     */
    public static int turnOnOff(ACIRRemoteData acirRemoteData, ACDisplayDetails details, boolean onOff) {
        String code = onOff ? acirRemoteData.OnData : acirRemoteData.OffData;
        if (!code.equals("")) {
            details.onlyPower = true;
            details.power = onOff;
            details.code = code;
            return 1;
        }
        return -1;
    }

    /**
     * Returns the first marked slot found from fanspeed in the given direction, or -1. A starting
     * value of -1 returns -1 at once. With rollRemote, the search wraps once past the end.
     */
    public static int findFanspeedInTemperature(tempTemperatureData data, int fanspeed, boolean increase, boolean rollRemote) {
        int end = data.code.length;
        int start = fanspeed;
        if (start != -1) {
            if (increase) {
                for (int i = start; i < end; i++) {
                    if (data.fanSpeedPosition[i]) {
                        return i;
                    }
                    // wrap around once and search the positions below the starting one
                    if (rollRemote && i == data.code.length - 1) {
                        // Wrap: end becomes the starting slot and i restarts at 0, so only the
                        // slots below the start are checked. Since end is now below the last
                        // index, this runs once. For example, with only slot 0 marked, start 2
                        // checks 2, 3, then 0.
                        end = fanspeed;
                        i = (-1);
                    }
                }
            } else {
                int lowerBound = -1;
                for (int i = start; i > lowerBound; i--) {
                    if (data.fanSpeedPosition[i]) {
                        return i;
                    }
                    // wrap around once and search the positions above the starting one
                    if (rollRemote && i == 0) {
                        // Downward wrap: the search restarts at the last slot and stops above the
                        // start, so it runs once. For example, with only slot 3 marked, start 1
                        // checks 1, 0, then 3.
                        start = data.code.length - 1;
                        lowerBound = fanspeed;
                        i = start + 1;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * A button with extradata.funName uses extradata.uesdata.mainframe, and an empty mainframe
     * gives "". A missing uesdata or mainframe throws, is caught and gives "". A button with
     * extradata but no funName falls to the "code" branch.
     */
    public static String getCode(JSONObject buttonConfig) {
        try {
            if (buttonConfig.has("extradata") && buttonConfig.getJSONObject("extradata").has("funName")) {//pdata
                if (!buttonConfig.getJSONObject("extradata").getJSONObject("uesdata").getString("mainframe").equalsIgnoreCase(""))
                    return buttonConfig.getJSONObject("extradata").getJSONObject("uesdata").getString("mainframe");
            } else if (buttonConfig.has("code")) {
                return buttonConfig.optString("code", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Decodes the code from node.getLastIRDATASent() into details first, so mode, swing,
     * temperature and fan speed come from it.
     */
    public static void setInitialDisplay(Node node, ACIRRemoteData acirRemoteData, ACDisplayDetails details) {

        getDisplayDetailsFromCode(details, acirRemoteData, node.getLastIRDATASent());
        // A differing non-empty value from getLastIRDATAOnOffSent() is decoded separately. Only
        // its code and power fields are copied, so the state fields from the first decode stay.
        if (!node.getLastIRDATAOnOffSent().equals("") && !node.getLastIRDATAOnOffSent().equals(node.getLastIRDATASent())) {
            ACDisplayDetails tempDetails = new ACDisplayDetails();
            getDisplayDetailsFromCode(tempDetails, acirRemoteData, node.getLastIRDATAOnOffSent());
            details.code = tempDetails.code;
            details.power = tempDetails.power;
            details.onlyPower = tempDetails.onlyPower;
        }
    }
}
