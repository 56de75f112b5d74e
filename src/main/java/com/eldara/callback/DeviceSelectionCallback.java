/*
 * Yes/no callback whose yes branch delivers the chosen Device list.
 */
package com.eldara.callback;

import com.eldara.protocol_old.common.Device;

import java.util.List;

public interface DeviceSelectionCallback {
    void onClickYes(List<Device> devices);

    void onClickNo();
}
