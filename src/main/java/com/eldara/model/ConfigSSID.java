package com.eldara.model;

import java.io.Serializable;

/**
 * A device put on a home Wi-Fi during setup: its id, the SSID and the device type. Kept with Paper
 * under "configSSID".
 */
public class ConfigSSID implements Serializable {
    private String deviceId;
    private String ssid;
    private int type;

    public ConfigSSID(String deviceId, String ssid, int type) {
        this.deviceId = deviceId;
        this.ssid = ssid;
        this.type = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getType() {
        return type;
    }
}
