/*
 * Wraps a device with a selection flag and derives the shared display fields from the device's
 * connection state. The constructor and setDevice both run commonDeviceFeatures, so strip color,
 * activation, spinner color, signal bar count and spinner animation are recomputed whenever a
 * device is set. setSelected changes only the flag. A null device fails inside
 * commonDeviceFeatures, which reads its connection state at once.
 */
package com.eldara.adapters_old.Room.DataHolders;

import com.eldara.adapters_old.Room.DeviceAdapter;
import com.eldara.protocol_old.common.Device;

import java.io.Serializable;

public class DeviceDataHolder extends BaseDataHolder implements Serializable {
    //--------------------------------------------------------------------
    //VARIABLES
    //--------------------------------------------------------------------

    /**
     * device represented by this holder
     */
    Device device;
    /**
     * if true, device is selected
     */
    boolean selected;

    //--------------------------------------------------------------------
    //CONSTRUCTORS
    //--------------------------------------------------------------------


    public DeviceDataHolder(Device device, boolean selected){
        this.device = device;
        this.selected = selected;

        //common features for device in switch case after this
        commonDeviceFeatures(this.device);
    }


    //--------------------------------------------------------------------
    //PUBLIC FUNCTIONS
    //--------------------------------------------------------------------

    public Device getDevice(){
        return device;
    }

    /**
     * Reassigning recomputes every derived field, so a device whose connection state changed in
     * place must be set again to refresh the row.
     */
    public void setDevice(Device d){
        device = d;
        //common features for device in switch case after this
        commonDeviceFeatures(this.device);
    }

    public boolean isSelected(){
        return selected;
    }

    public void setSelected(boolean flag){
        selected = flag;
    }

    //--------------------------------------------------------------------
    //HELPER FUNCTIONS
    //--------------------------------------------------------------------


    private void commonDeviceFeatures(Device device) {
        // device set activated by default
        activate = true;

        // setup the strip color and device activity flag
        if(device.getConnectionState() == null){
            // A missing connection state shows red but leaves activate true, unlike notConnected,
            // which also deactivates.
            stripColor = DeviceAdapter.StripColor.RED;
        }else {
            // Only notConnected and updating turn activation off, while local and cloud keep it
            // on. For example, updating gives a black strip with activate false.
            switch(device.getConnectionState()){
                case notConnected:{
                    stripColor = DeviceAdapter.StripColor.RED;
                    activate = false;
                    break;
                }
                case updating:{
                    stripColor = DeviceAdapter.StripColor.BLACK;
                    activate = false;
                    break;
                }
                case local:{
                    stripColor = DeviceAdapter.StripColor.GREEN;
                    break;
                }
                case cloud:{
                    stripColor = DeviceAdapter.StripColor.BLUE;
                    break;
                }
                default:{
                    stripColor = DeviceAdapter.StripColor.RED;
                    break;
                }
            }
        }

        // A missing state animates a black spinner with four bars. Any known state stops the
        // animation and copies the strip color to the spinner.
        if(device.getConnectionState() == null){
            animatePB = true;
            spinColor = DeviceAdapter.StripColor.BLACK;
            countPB = 4;
        }else {
            animatePB = false;
            spinColor = stripColor;
            // Bar counts are 2 for notConnected, 3 for cloud, and 4 for local and any other state,
            // so updating also shows 4.
            switch(device.getConnectionState()){
                case notConnected:{
                    countPB = 2;
                    break;
                }
                case local:{
                    countPB = 4;
                    break;
                }
                case cloud:{
                    countPB = 3;
                    break;
                }
                default:{
                    countPB = 4;
                    break;
                }
            }
        }
    }
}
