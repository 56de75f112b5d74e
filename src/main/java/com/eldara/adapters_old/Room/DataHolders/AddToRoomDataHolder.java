/*
 * Adds a device id, a message, and flags for showing the add-to-room view and the success icon to
 * the shared holder; both flags start false.
 */
package com.eldara.adapters_old.Room.DataHolders;

public class AddToRoomDataHolder extends BaseDataHolder {

    //--------------------------------------------------------------------
    //PUBLIC VARIABLES
    //--------------------------------------------------------------------
    public String deviceId;
    public boolean showAddToRoom = false;
    public String message = "";
    public boolean successIcon = false;

}
