/*
 * An air-conditioner remote that adds AC state defaults (mode 1, fan speed 1, temperature 23,
 * power on) to the shared remote fields. The constructor reads the power and power_on codes only
 * once. Later updateFromJSON calls refresh just the shared fields and leave these codes and the AC
 * state untouched.
 */
package com.eldara.protocol_old.polar;

import org.json.JSONObject;

public class PolarRemoteAC extends PolarRemote {
    public int swingValue;
    public String powerOffCode = "";
    public String powerOnCode = "";
    public boolean smartMode = false;
    public int mode = 1;
    public int fanspeed = 1;
    public int temperature = 23;
    public boolean power = true;
    public boolean onlyPower = false;

    public String modeName = "";
    public String code = "";

    public PolarRemoteAC(JSONObject jObj) {
        super(jObj);
        if (jObj != null) {
            updateFromJSON(jObj);
            powerOffCode = jObj.optString("power", "");
            powerOnCode = jObj.optString("power_on", "");
        }

    }

    @Override
    public void updateFromJSON(JSONObject jobj) {
        commonRemoteFromJSON(jobj);
    }
}
