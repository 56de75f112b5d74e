/*
 * Reads a remote whose "buttons" value is parsed as JSON array text. Each button holds a "name"
 * and a "code". getRemote creates it for any remote whose "src" is not "PDATA".
 */
package com.eldara.protocol_old.polar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Remote_PICO extends Remote {
    public Remote_PICO(JSONObject remote) {
        m_remote = remote;
    }

    @Override
    public String getIRCode(String btnName, int toggleBit) {
        try {
            // The value is read as a string and parsed again. A missing key or unparsable text is
            // caught and ends with null here, or with an empty list in getAllButtonNames.
            String buttonsString = m_remote.getString("buttons");
            JSONArray buttons = new JSONArray(buttonsString);
            for(int i = 0; i < buttons.length(); i++){
                // The first button whose name equals btnName wins, and a button without "code"
                // gives "". No match returns null.
                if(buttons.getJSONObject(i).optString("name", "").equals(btnName))
                    return buttons.getJSONObject(i).optString("code");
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
            String buttonsString = m_remote.getString("buttons");
            JSONArray buttons = new JSONArray(buttonsString);
            ArrayList<String> btnNames = new ArrayList<>();
            for(int i = 0; i < buttons.length(); i++){
                // Buttons without "name" are left out, and the rest keep their array order.
                if(buttons.getJSONObject(i).has("name"))

                    btnNames.add(buttons.getJSONObject(i).getString("name"));
            }
            return btnNames;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }
}
