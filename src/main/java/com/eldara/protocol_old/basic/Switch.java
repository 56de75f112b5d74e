/*
 * Holds one port's settings plus a JSON-array text of motion-sensor rules, which putMotionRules
 * appends to or replaces and getMotionRules parses back. state, isInProgress and
 * wentInProgressTime are transient, so after deserialization state is null, the flag false and the
 * time 0.
 */
package com.eldara.protocol_old.basic;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Switch implements Serializable {

    public String name;
    public transient boolean isInProgress;
    public boolean dimmable;
    public int type;
    public int port;
    public int switchExtensionType;
    public float scaleFactor = 1.0f;
    public String id;
    public String heavyAppliance;
    /**
     * Empty text means no rules.
     */
    private String motionSensorRules = "";
    public boolean armed = true;
    public transient Integer state;
    public transient long wentInProgressTime;

    public void putMotionRules(JSONObject rules) {
        JSONArray array;
        // Stored text that fails to parse is discarded, so the new rule starts a fresh one-element
        // array.
        if (!motionSensorRules.equals("")) {
            try {
                array = new JSONArray(motionSensorRules);
            } catch (Exception e) {
                array = new JSONArray();
            }
        } else {
            array = new JSONArray();
        }
        array.put(rules);
        motionSensorRules = array.toString();
    }

    public void putMotionRules(JSONArray motionRules) {
        this.motionSensorRules = motionRules.toString();
    }

    public JSONArray getMotionRules() {
        JSONArray parsedMotionRules;
        try {
            if (!motionSensorRules.equals("")) {
                parsedMotionRules = new JSONArray(motionSensorRules);
            } else {
                parsedMotionRules = new JSONArray();
            }
        } catch (Exception e) {
            // Unparseable stored text yields null rather than an empty array, so callers must
            // handle null.
            parsedMotionRules = null;
        }
        return parsedMotionRules;
    }
}
