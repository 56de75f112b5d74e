package com.eldara.adapters_old.Room.DataHolders;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Treat listHeader as room data holder in device list feature
 */

public class DeviceListDataHolder implements Serializable {
    //--------------------------------------------------------------------
    //PUBLIC VARIABLES
    //--------------------------------------------------------------------
    /**
     * Room id as a string
     */
    public String roomId = "";
    /**
     * roomName
     */
    public String roomName = "";
    /**
     * devices which will list in deviceList
     */
    public List<DeviceDataHolder> devices = new ArrayList<>();

}
