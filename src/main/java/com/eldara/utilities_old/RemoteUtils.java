/*
 * Turns a JSON array of remote-control buttons into ButtonObject maps for display or editing, and
 * normalises their grid positions. Both map builders first call getJSONArrayButtons, which shifts
 * a zero-based layout to one-based through JSONObjectIOS and records that in the static iosRemote
 * flag. They then walk the items in array order, adding running secCol and secRow offsets to X so
 * that sections or column groups sit side by side. jsonObjectSort separately renumbers items into
 * rows of three.
 */
package com.eldara.utilities_old;

import com.eldara.UI_old.ButtonGridView.ButtonObject;
import com.eldara.UI_old.ButtonGridView.ButtonObjectAC;
import com.eldara.UI_old.ButtonGridView.ButtonObject_PDATA;
import com.eldara.UI_old.ButtonGridView.ButtonUI_PDATA;
import com.eldara.constants.RemoteConstants;
import com.eldara.protocol_old.polar.PolarRemote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteUtils  {
    /**
     * Returns buttons keyed as Y,X (for example "3,2") in the order placed. Items whose extradata
     * has a funName take their cell from ButtonUI_PDATA.getXY, or from the count fallback. The
     * rest go through ButtonObject.fromJson, where a null result skips the item, and then through
     * the offset logic. A JSONException drops only that item.
     */
    public  static LinkedHashMap<String, ButtonObject> getButtonObjects(boolean Advanced, JSONArray jsonArrayItems){
        LinkedHashMap<String, ButtonObject> tmpMap = new LinkedHashMap<>();
        LinkedHashMap<String, ButtonObject> overflowMap = new LinkedHashMap<>();
        int secCol = 0;
        int secRow = 0;
        int prevSection = 1;
        // Fallback cell counter: 48 gives column 1 of row 17, 49 column 2, 50 column 3, and 51
        // wraps to column 1 of row 18.
        int count = 48;
        // Stays 1 after a POS_X of 1 opens a group, so consecutive POS_X 1 items share one group;
        // a POS_X of 2 or more clears it.
        int extraCol = 0;
        jsonArrayItems = getJSONArrayButtons(jsonArrayItems);
        for (int i = 0; i < jsonArrayItems.length(); i++) {
            try {
                if (jsonArrayItems.getJSONObject(i).has("extradata") && jsonArrayItems.getJSONObject(i).getJSONObject("extradata").has("funName")) {
                    String type = jsonArrayItems.getJSONObject(i).getJSONObject("extradata").getString("funName");
                    RemotePoint remotePoint = ButtonUI_PDATA.getXY(type);
                    if (null == remotePoint) {
                        remotePoint = new RemotePoint((count % 3) + 1, (count / 3) + 1);
                        count++;
                    }
                    ButtonObject buttonObject = new ButtonObject_PDATA(jsonArrayItems.getJSONObject(i).getJSONObject("extradata").getString("funName"), 0, remotePoint.y, remotePoint.x);
                    buttonObject.setToggleCode(jsonArrayItems.getJSONObject(i));
                    // Unlike the else branch, this put skips the overflow check, so a button
                    // landing on a taken key replaces the one there.
                    tmpMap.put("" + String.valueOf(buttonObject.getPositionY() + "," + String.valueOf(buttonObject.getPositionX())), buttonObject);
                } else {
                    ButtonObject buttonObject = ButtonObject.fromJson(Advanced,jsonArrayItems.getJSONObject(i));
                    if (null == buttonObject)
                        continue;
                    // Without a section, a POS_X of 1 starts a new column group, shifted right by
                    // the previous group's widest POS_X held in secRow. If each button's X starts
                    // at its POS_X, values 1,2,3,1,2 become 1,2,3,4,5, because the fourth item
                    // moves secCol from 0 to 3.
                    if (!jsonArrayItems.getJSONObject(i).has(RemoteConstants.BUTTON_SECTION) && jsonArrayItems.getJSONObject(i).has(RemoteConstants.POS_X)) {
                        if (jsonArrayItems.getJSONObject(i).getInt(RemoteConstants.POS_X) == 1 && extraCol == 0) {
                            secCol = secCol + secRow;
                            secRow = 1;
                            extraCol = 1;
                        }
                        if (jsonArrayItems.getJSONObject(i).getInt(RemoteConstants.POS_X) >= 2) {
                            extraCol = 0;
                        }
                        if (jsonArrayItems.getJSONObject(i).getInt(RemoteConstants.POS_X) >= secRow) {
                            secRow = jsonArrayItems.getJSONObject(i).getInt(RemoteConstants.POS_X);
                        }
                        buttonObject.setPositionX(buttonObject.getPositionX() + secCol);
                    } else if (i != 0) {
                        if (buttonObject.section - prevSection == 1) {
                            secRow = secRow + secCol;
                            secCol = buttonObject.getPositionX();
                            buttonObject.setPositionX(buttonObject.getPositionX() + secRow);
                        } else {
                            if (secCol < buttonObject.getPositionX())
                                secCol = buttonObject.getPositionX();
                            buttonObject.setPositionX(buttonObject.getPositionX() + secRow);
                        }
                        prevSection = buttonObject.section;
                    } else {
                        secCol = buttonObject.getPositionX();
                    }
                    // A taken cell sends the button to overflowMap under its own index, so every
                    // button that clashes on that cell is kept.
                    if (tmpMap.containsKey("" + String.valueOf(buttonObject.getPositionY() + "," + String.valueOf(buttonObject.getPositionX()))))
                        overflowMap.put(String.valueOf(i), buttonObject);
                    else
                        tmpMap.put("" + String.valueOf(buttonObject.getPositionY() + "," + String.valueOf(buttonObject.getPositionX())), buttonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // buttons whose position is already taken are laid out in extra rows of three
        if (overflowMap.size() > 0) {

            Set<String> keys = tmpMap.keySet();
            TreeSet<String> sortedKeys = new TreeSet<String>();
            sortedKeys.addAll(keys);
            ButtonObject t = tmpMap.get(sortedKeys.last());
            // The first three overflow buttons fill columns 1 to 3 of the row below the last one
            // laid out (secCol + secRow). Later ones continue in rows of three below it.
            int l = secCol + secRow + 1;
            // Example: secCol 3 and secRow 3 give l = 7, so four overflow buttons take row 7
            // columns 1 to 3, then row 8 column 1.
            int k = 0;

            for (Map.Entry<String, ButtonObject> entryServer: overflowMap.entrySet()) {
                if (k < 3){
                    entryServer.getValue().row = l;
                    entryServer.getValue().col = ++k;
                }else {
                    entryServer.getValue().row = ++l;
                    entryServer.getValue().col = 1;
                    k = 1;
                }
                // Each button is re-keyed from its position getters after row and col are set. A
                // new key goes to the end of tmpMap's order, while an existing key keeps its place
                // and takes the new button.
                tmpMap.put("" + String.valueOf(entryServer.getValue().getPositionY() + "," + String.valueOf(entryServer.getValue().getPositionX())), entryServer.getValue());

            }
        }
        return tmpMap;
    }
    /**
     * Shared by all callers: getJSONArrayButtons resets and sets it whenever the first item of a
     * non-empty array has POS_X.
     */
    static boolean iosRemote;
    static String TAG = "REMOTEUTILS";
    int row = 1, column =1;
    /**
     * Uses the same offset logic as getButtonObjects, with three differences: every item with
     * extradata is skipped, air conditioners use ButtonObjectAC.fromJson without the Advanced
     * flag, and there is no overflow. Buttons are keyed by lower-cased name, so a later name that
     * matches ignoring case replaces the earlier button while keeping its first position in the
     * map's order.
     */
    public static LinkedHashMap<String, ButtonObject> getButtonObjectsForEdit(boolean Advanced, PolarRemote.RemoteType remoteType, JSONArray jsonArrayItems){
        LinkedHashMap<String, ButtonObject> tmpMap = new LinkedHashMap<>();
        int secCol = 0;
        int secRow = 0;
        int prevSection = 1;
        int extraCol = 0;
        jsonArrayItems = getJSONArrayButtons(jsonArrayItems);
        for (int i = 0; i < jsonArrayItems.length(); i++) {
            try {
                if (!jsonArrayItems.getJSONObject(i).has("extradata")) {
                    ButtonObject buttonObject;
                    if (remoteType == PolarRemote.RemoteType.Air_conditioner)
                         buttonObject = ButtonObjectAC.fromJson(jsonArrayItems.getJSONObject(i));
                    else
                        buttonObject = ButtonObject.fromJson(Advanced,jsonArrayItems.getJSONObject(i));
                    if (null == buttonObject)
                        continue;
                    if (!jsonArrayItems.getJSONObject(i).has(RemoteConstants.BUTTON_SECTION) && jsonArrayItems.getJSONObject(i).has(RemoteConstants.POS_X)) {
                        if (jsonArrayItems.getJSONObject(i).getInt(RemoteConstants.POS_X) == 1 && extraCol == 0) {
                            secCol = secCol + secRow;
                            secRow = 1;
                            extraCol = 1;
                        }
                        if (jsonArrayItems.getJSONObject(i).getInt(RemoteConstants.POS_X) >= 2) {
                            extraCol = 0;
                        }
                        if (jsonArrayItems.getJSONObject(i).getInt(RemoteConstants.POS_X) >= secRow) {
                            secRow = jsonArrayItems.getJSONObject(i).getInt(RemoteConstants.POS_X);
                        }
                        buttonObject.setPositionX(buttonObject.getPositionX() + secCol);
                    } else if (i != 0) {
                        if (buttonObject.section - prevSection == 1) {
                            secRow = secRow + secCol;
                            secCol =  buttonObject.getPositionX();
                            buttonObject.setPositionX(buttonObject.getPositionX() + secRow);
                        } else {
                            if (secCol < buttonObject.getPositionX())
                                secCol = buttonObject.getPositionX();
                            buttonObject.setPositionX(buttonObject.getPositionX() + secRow);
                        }
                        prevSection = buttonObject.section;
                    } else {
                        secCol = buttonObject.getPositionX();
                    }
                    tmpMap.put(buttonObject.getName().toLowerCase(), buttonObject);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tmpMap;
    }

    // sorts the buttons by row and column and renumbers them into rows of three
    public static JSONArray jsonObjectSort(JSONArray jsonArray) {
        JSONArray finalSortedJsonArray = new JSONArray();
        List<JSONObject> jsonValues = new ArrayList<>();
        // An item that is not a JSON object is logged and left out of the result.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                jsonValues.add(jsonArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Orders by POS_Y, then POS_X. If either object lacks one of these keys, getInt throws and
        // the pair counts as equal.
        Collections.sort(jsonValues, new Comparator<JSONObject>() {

            @Override
            public int compare(JSONObject t, JSONObject t1) {
                try {
                    if (t.getInt(RemoteConstants.POS_Y) < t1.getInt(RemoteConstants.POS_Y))
                        return -1;
                    else if (t.getInt(RemoteConstants.POS_Y) <= t1.getInt(RemoteConstants.POS_Y) && t.getInt(RemoteConstants.POS_X) < t1.getInt(RemoteConstants.POS_X))
                        return -1;
                    else if (t.getInt(RemoteConstants.POS_Y) == t1.getInt(RemoteConstants.POS_Y) && t.getInt(RemoteConstants.POS_X) == t1.getInt(RemoteConstants.POS_X))
                        return 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return 0;
                }
                return 1;
            }
        });

        // The old values are overwritten in sorted order: (row 1, X 1), (1,2), (1,3), (2,1), (2,2)
        // and so on. A count of 4 means the row is full, and resetting it to 2 accounts for the X
        // 1 just used. The puts change the caller's JSONObjects, which the result array also
        // holds.
        int count = 1;
        int row = 1;
        for (JSONObject jsonObject: jsonValues){
            try {
                if (count == 4) {
                    jsonObject.put(RemoteConstants.POS_Y, ++row);
                    jsonObject.put(RemoteConstants.POS_X, 1);
                    count = 2;
                } else {
                    jsonObject.put(RemoteConstants.POS_Y, row);
                    jsonObject.put(RemoteConstants.POS_X, count++);
                }
                finalSortedJsonArray.put(jsonObject);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }


        return finalSortedJsonArray;
    }

    /**
     * Adds 1 to POS_X and POS_Y of each item in place and returns the same array. An item without
     * POS_X is left unchanged, while one without POS_Y keeps its already incremented POS_X.
     */
    public static JSONArray JSONObjectIOS(JSONArray jsonArrayItems) {

        for(int i = 0; i <= jsonArrayItems.length(); i++){
            try {
                jsonArrayItems.getJSONObject(i).put(RemoteConstants.POS_X, jsonArrayItems.getJSONObject(i).getInt(RemoteConstants.POS_X) + 1);
                jsonArrayItems.getJSONObject(i).put(RemoteConstants.POS_Y, jsonArrayItems.getJSONObject(i).getInt(RemoteConstants.POS_Y) + 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArrayItems;
    }

    /**
     * Returns the array unchanged if it is null or empty, or if its first item has no POS_X.
     * Otherwise, one item with POS_Y 0, or with POS_X 0 or missing, shifts every item by one. A
     * missing POS_Y reads as 1 and never triggers the shift. Example: X 0,1,2 and Y 0,0,0 become X
     * 1,2,3 and Y 1,1,1.
     */
    public static JSONArray getJSONArrayButtons(JSONArray jsonArrayItems){
        if (null != jsonArrayItems && jsonArrayItems.length() >0){
            try {
                if (jsonArrayItems.getJSONObject(0).has(RemoteConstants.POS_X)){
                    // zero-based positions mark a layout made on iOS
                    iosRemote = false;
                    for(int i = 0; i < jsonArrayItems.length(); i++){
                        if ((jsonArrayItems.getJSONObject(i).optInt(RemoteConstants.POS_Y, 1) == 0) || jsonArrayItems.getJSONObject(i).optInt(RemoteConstants.POS_X) == 0) {
                                iosRemote = true;
                            break;
                        }
                    }
                    if (iosRemote)
                        return JSONObjectIOS(jsonArrayItems);
                }
            } catch (JSONException e) {
                // A non-object item ends the check here and the array is returned unshifted; if it
                // was the first item, iosRemote keeps its earlier value.
                e.printStackTrace();
            }
        }
        return jsonArrayItems;
    }
}
