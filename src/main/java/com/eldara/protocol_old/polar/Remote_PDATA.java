package com.eldara.protocol_old.polar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote whose buttons are a JSON array of objects carrying extradata.funName and
 * extradata.uesdata.
 */
public class Remote_PDATA extends Remote {
    public Remote_PDATA(JSONObject remote) {
        m_remote = remote;
    }

    /**
     * Uses mainframe when it is non-empty, otherwise "toggleframe" plus toggleBitValue
     * (toggleframe1 for 1). Returns null when no button matches or a key is missing. A button with
     * extradata but no funName is skipped.
     */
    @Override
    public String getIRCode(String btnName, int toggleBitValue) {
        try {
            JSONArray buttons = m_remote.getJSONArray("buttons");
            for (int i = 0; i < buttons.length(); i++)
                if (buttons.getJSONObject(i).has("extradata")&&
                        buttons.getJSONObject(i).getJSONObject("extradata").has("funName")&&
                        buttons.getJSONObject(i).getJSONObject("extradata").getString("funName").equals(btnName))
                {
                    if(buttons.getJSONObject(i).getJSONObject("extradata").getJSONObject("uesdata").getString("mainframe").equals(""))
                        return buttons.getJSONObject(i).getJSONObject("extradata").getJSONObject("uesdata").getString("toggleframe"+toggleBitValue);
                    else
                        return buttons.getJSONObject(i).getJSONObject("extradata").getJSONObject("uesdata").getString("mainframe");
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getRemoteId() {
        return super.getRemoteId();
    }

    @Override
    public ArrayList<String> getAllButtonNames() {
        try {
            JSONArray buttons = m_remote.getJSONArray("buttons");
            ArrayList<String> buttonNames = new ArrayList<>();
            // As in getIRCode, buttons without funName are skipped here instead of ending the
            // loop.
            for (int i = 0; i < buttons.length(); i++)
                if (buttons.getJSONObject(i).has("extradata")&&
                        buttons.getJSONObject(i).getJSONObject("extradata").has("funName"))
                    buttonNames.add(buttons.getJSONObject(i).getJSONObject("extradata").getString("funName"));
            return buttonNames;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }
}
