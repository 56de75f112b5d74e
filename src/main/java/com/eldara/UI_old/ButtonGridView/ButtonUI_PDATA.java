/*
 * Looks up fixed grid positions of standard remote buttons by name. init parses a JSON array
 * literal into the static uiArray, where each entry carries an array of names with a posX and a
 * posY. getXY parses the table on first use if needed. It returns the first entry whose name
 * matches, ignoring case, as a RemotePoint, or null.
 */
package com.eldara.UI_old.ButtonGridView;

import com.eldara.utilities_old.RemotePoint;

import org.json.JSONArray;
import org.json.JSONException;

// fixed grid positions of the standard remote buttons, looked up by name
public class ButtonUI_PDATA {
    /**
     * Parsed table. It is null until init runs and keeps its old value if parsing fails.
     */
    static JSONArray uiArray;

    /**
     * Parses the literal again on every call and replaces the table.
     */
    public static void init() {
        try {
            // posX runs 1 to 3 across and posY runs 1 to 11 down. MUTE, PowerOn and Power sit on
            // top, with volume up and down on the left and channel up and down on the right in
            // rows 2 and 3. A navigation cross surrounds OK at (2, 5), and Guide, INFO and BACK
            // fill row 7. Digits 1 to 9 fill rows 8 to 10, with 0 at (2, 11).
            uiArray = new JSONArray("[\n" +
                    "        {            \"name\":[\"MUTE\"],\n" +
                    "            \"posX\":1,\n" +
                    "            \"posY\":1\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"name\":[\"Power\"],\n" +
                    "            \"posX\":3,\n" +
                    "            \"posY\":1\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"name\":[\"PowerOn\"],\n" +
                    "            \"posX\":2,\n" +
                    "            \"posY\":1\n" +
                    "        },\n" +
                    "\n" +
                    "        {\n" +
                    "            \"name\":[\"VOLUME_UP\"],\n" +
                    "            \"posX\":1,\n" +
                    "            \"posY\":2\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"name\":[\"VOLUME_DOWN\"],\n" +
                    "            \"posX\":1,\n" +
                    "            \"posY\":3\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"name\":[\"CHANNEL_UP\"],\n" +
                    "            \"posX\":3,\n" +
                    "            \"posY\":2\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"name\":[\"CHANNEL_DOWN\"],\n" +
                    "            \"posX\":3,\n" +
                    "            \"posY\":3\n" +
                    "        },\n" +
                    "\n" +
                    "\n" +
                    "        {\n" +
                    "            \"name\":[\"Navigate_UP\"],\n" +
                    "            \"posX\":2,\n" +
                    "            \"posY\":4\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"name\":[\"Navigate_Left\"],\n" +
                    "            \"posX\":1,\n" +
                    "            \"posY\":5\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"name\":[\"OK\"],\n" +
                    "            \"posX\":2,\n" +
                    "            \"posY\":5\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"name\":[\"Navigate_Right\"],\n" +
                    "            \"posX\":3,\n" +
                    "            \"posY\":5\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"name\":[\"Navigate_Down\"],\n" +
                    "            \"posX\":2,\n" +
                    "            \"posY\":6\n" +
                    "        },\n" +
                    "\n" +
                    "\n" +
                    "        {\n" +
                    "            \"name\":[\"Guide\"],\n" +
                    "            \"posX\":1,\n" +
                    "            \"posY\":7\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"name\":[\"INFO\"],\n" +
                    "            \"posX\":2,\n" +
                    "            \"posY\":7\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"name\":[\"BACK\"],\n" +
                    "            \"posX\":3,\n" +
                    "            \"posY\":7\n" +
                    "        },\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "        {\n" +
                    "            \"name\":[\"1\"],\n" +
                    "            \"posX\":1,\n" +
                    "            \"posY\":8\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"name\":[\"2\"],\n" +
                    "            \"posX\":2,\n" +
                    "            \"posY\":8\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"name\":[\"3\"],\n" +
                    "            \"posX\":3,\n" +
                    "            \"posY\":8\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"name\":[\"4\"],\n" +
                    "            \"posX\":1,\n" +
                    "            \"posY\":9\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"name\":[\"5\"],\n" +
                    "            \"posX\":2,\n" +
                    "            \"posY\":9\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"name\":[\"6\"],\n" +
                    "            \"posX\":3,\n" +
                    "            \"posY\":9\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"name\":[\"7\"],\n" +
                    "            \"posX\":1,\n" +
                    "            \"posY\":10\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"name\":[\"8\"],\n" +
                    "            \"posX\":2,\n" +
                    "            \"posY\":10\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"name\":[\"9\"],\n" +
                    "            \"posX\":3,\n" +
                    "            \"posY\":10\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"name\":[\"0\"],\n" +
                    "            \"posX\":2,\n" +
                    "            \"posY\":11\n" +
                    "        }\n" +
                    "]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the entries in order, and each name within an entry, so the first match wins. Example:
     * 'navigate_left' matches 'Navigate_Left' and yields (1, 5); an unknown name or a
     * JSONException yields null.
     */
    private static RemotePoint m_getPosition(String _strName) {
        if (uiArray == null) {
            // Lazy first use: the table is parsed only when no earlier call has built it.
            init();
        }
        try {
            for (int i = 0; i < uiArray.length(); i++) {
                // Each entry's name is an array, so several aliases could share one position; each
                // entry here lists a single name.
                for (int j = 0; j < uiArray.getJSONObject(i).getJSONArray("name").length(); j++) {
                    if (uiArray.getJSONObject(i).getJSONArray("name").getString(j).equalsIgnoreCase(_strName)) {
                        // posX and posY are returned exactly as stored in the table.
                        return new RemotePoint(uiArray.getJSONObject(i).getInt("posX"), uiArray.getJSONObject(i).getInt("posY"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Public entry point; names match case-insensitively, so 'ok' gives (2, 5).
     */
    public static RemotePoint getXY(String name) {
        return m_getPosition(name);
    }
}
