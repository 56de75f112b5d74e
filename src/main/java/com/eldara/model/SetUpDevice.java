package com.eldara.model;

/**
 * A device kind offered in the setup lists, with its selection state and the number of devices
 * pending configuration.
 */
public class SetUpDevice {
    private String deviceName;
    private boolean selected;
    private int type;
    private int pendingNumber;

    public SetUpDevice(String deviceName, boolean selected, int type) {
        this.deviceName = deviceName;
        this.selected = selected;
        this.type = type;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public int getPendingNumber() {
        return pendingNumber;
    }

    public void setPendingNumber(int pendingNumber) {
        this.pendingNumber = pendingNumber;
    }
}
