/*
 * Holds the display state of one device in a configuration list. That state is its name, whether
 * it is selected and whether it can be selected, an error text with a flag to show it, and a Wi-Fi
 * SSID. Nothing here ties the flags together; for example, a device can be selected while not
 * selectable.
 */
package com.eldara.model;

public class ConfigureDevice {

    private String deviceName;
    private boolean selected;
    private boolean selectable;
    /**
     * Both constructors overwrite this default with their argument, which may be null.
     */
    private String errorString = "";
    private String wifi_ssid;
    /**
     * Set only by the six-argument constructor or by setShowError, and false otherwise.
     */
    private boolean showError = false;

    public ConfigureDevice (String deviceName, boolean selected, boolean selectable, String errorString, String wifi_ssid) {
        this.deviceName = deviceName;
        this.selected = selected;
        this.selectable = selectable;
        this.errorString = errorString;
        this.wifi_ssid = wifi_ssid;
    }

    public ConfigureDevice ( String deviceName, boolean selected, boolean selectable, String errorString, String wifi_ssid, boolean showError) {
        this.deviceName = deviceName;
        this.selected = selected;
        this.selectable = selectable;
        this.errorString = errorString;
        this.wifi_ssid = wifi_ssid;
        this.showError = showError;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public String getErrorString() {
        return errorString;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    /**
     * The SSID has no setter, so it is fixed at construction.
     */
    public String getWifi_ssid() {
        return wifi_ssid;
    }

    public boolean isShowError() {
        return showError;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }
}
