/*
 * Receives the rooms and devices that a selection screen hands back, each call paired with the
 * hint text that screen showed.
 */
package com.eldara.UI_old.deviceselector;

import com.eldara.adapters_old.Room.DataHolders.DeviceListDataHolder;

import java.util.List;

public interface OnDeviceSelectedListener {
    void onNodeConfigureDeviceSelected(String hint, List<DeviceListDataHolder> selectiondeviceListDataHolders);
    void onRoomsAndDeviceSelected(String hint, List<DeviceListDataHolder> selectiondeviceListDataHolders);
}
