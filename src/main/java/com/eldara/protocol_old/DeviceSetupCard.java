/*
 * Carries one Device through setup alongside a configured-successfully flag.
 */
package com.eldara.protocol_old;

import com.eldara.protocol_old.common.Device;

public class DeviceSetupCard {

    private Device device;

    private boolean isDeviceConfiguredSuccessfully;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
