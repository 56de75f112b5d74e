/*
 * A button whose name and codes come from an extradata object. setName takes funName, and
 * setToggleCode gathers up to five non-empty frames from extradata.uesdata into a list. getCode
 * hands the frames out in turn using the inherited toogle counter and ignores the code field.
 */
package com.eldara.UI_old.ButtonGridView;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonObject_PDATA extends ButtonObject {
    /**
     * Frames in key order: mainframe, then toggleframe1 to toggleframe4. This list is separate
     * from the inherited toggleCodes object.
     */
    Vector<String> togglecode = new Vector<String>();

    public ButtonObject_PDATA(String name, int orderInList, int positionX, int positionY) {
        super(name, orderInList, positionX, positionY);
    }

    /**
     * Overloads setName rather than overriding it; the name stays unchanged when extradata or
     * funName is absent.
     */
    public void setName(JSONObject object) {

        try {
            if (object.has("extradata")) {
                if (object.getJSONObject("extradata").has("funName")) {
                    super.setName(object.getJSONObject("extradata").getString("funName"));

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setToggleCode(JSONObject object) {

        try {
            if (object.has("extradata")) {
                if (object.getJSONObject("extradata").has("uesdata")) {

                    // toggle_frame
                    if (!object.getJSONObject("extradata").getJSONObject("uesdata").getString("mainframe").equals("")) {
                        togglecode.add(object.getJSONObject("extradata").getJSONObject("uesdata").getString("mainframe"));
                    }
                    if (!object.getJSONObject("extradata").getJSONObject("uesdata").getString("toggleframe1").equals("")) {
                        togglecode.add(object.getJSONObject("extradata").getJSONObject("uesdata").getString("toggleframe1"));
                    }
                    if (!object.getJSONObject("extradata").getJSONObject("uesdata").getString("toggleframe2").equals("")) {
                        togglecode.add(object.getJSONObject("extradata").getJSONObject("uesdata").getString("toggleframe2"));
                    }
                    if (!object.getJSONObject("extradata").getJSONObject("uesdata").getString("toggleframe3").equals("")) {
                        togglecode.add(object.getJSONObject("extradata").getJSONObject("uesdata").getString("toggleframe3"));
                    }
                    if (!object.getJSONObject("extradata").getJSONObject("uesdata").getString("toggleframe4").equals("")) {
                        togglecode.add(object.getJSONObject("extradata").getJSONObject("uesdata").getString("toggleframe4"));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // cycles through the collected toggle frames on each call
    @Override
    public String getCode() {
        // Example with three frames: successive calls return frames 0, 1 and 2; then toogle equals
        // 3, resets to 0, and frame 0 comes again. With no frames it returns an empty string and
        // leaves the counter alone.
        if (togglecode.isEmpty()) {
            return "";
        }
        if (toogle == togglecode.size()) {
            toogle = 0;
        }
        return togglecode.get(toogle++ % togglecode.size());
    }
}
