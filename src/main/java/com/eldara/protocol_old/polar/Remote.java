/*
 * Wraps a remote's JSON definition and looks up IR codes by button. getRemote picks the subclass:
 * Remote_PDATA when "src" equals "PDATA", Remote_PICO otherwise. Base lookups return empty
 * results, and the subclasses override them against their own button layout.
 */
package com.eldara.protocol_old.polar;

import android.util.Log;

import com.eldara.utilities_old.LogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Remote {

    /**
     * Set by the subclass constructors. getNBytes reads it without a null check.
     */
    JSONObject m_remote;

    /**
     * A null JSON only logs and returns null. A JSONException while reading "src" is caught and
     * also gives null.
     */
    public static Remote getRemote(JSONObject m_remote) {
        try {
            if (m_remote != null) {
                if (m_remote.has("src") && m_remote.getString("src").equals("PDATA"))
                    return new Remote_PDATA(m_remote);
                else
                    return new Remote_PICO(m_remote);
            } else if (m_remote != null)
                return null;
            else
                Log.d("REMOTE", "Remote JSON is null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns "_id", or null when the JSON is null, lacks the key, or the read fails.
     */
    public String getRemoteId() {
        if (m_remote != null && m_remote.has("_id"))
            try {
                String remoteId = m_remote.getString("_id");
                return remoteId;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return null;
    }

    public String getNBytes() {
        return m_remote.optString("nBytes", "");
    }

    public ArrayList<String> getAllButtonNames(){
        ArrayList<String> test = new ArrayList<>();
        return test;
    }

    /**
     * Returns the "code" of the first element in "buttons". A missing or empty array gives "". A
     * first element without "code" throws, is caught and gives "".
     */
    public String getIRCode(JSONObject buttonConfig) {
        try {
            if (buttonConfig.has("buttons")) {
                JSONArray buttonsJson = buttonConfig.optJSONArray("buttons");
                if (buttonsJson != null && buttonsJson.length() > 0)
                {
                    if (buttonsJson.length() > 0) {
                        JSONObject btnCode = buttonsJson.getJSONObject(0);
                        String code = btnCode.getString("code");
                        LogHelper.d("code_data: " + code);
                        return code;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the IR code for the given button name; subclasses override this.
     *
     * @param btnName is the button name as a String
     * @return the ir code for the provided btnName, or an empty String here
     */
    public String getIRCode(String btnName, int toggleBitValue) {
        return "";
    }

    public String getIRCode(String btnName) {
        return "";
    }

}
