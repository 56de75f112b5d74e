/*
 * Collects the devices a given room claims, drawing both on the user's stored devices and on the
 * discovery agent's unconfigured devices.
 */
package com.eldara.protocol_old.user;

import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.room.Room;
import com.eldara.utilities_old.Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class UserHelper {

    public static LinkedList<Device> getDevices(Room room)
    {

        HashMap<String,Device> tmp  = new HashMap<>();
        List<Device> devices =  User.getInstance().getAllDevices();
        devices.addAll(Utils.getValuesFromMap(Manager.getIntance().getDeviceDiscoveryAgent().getUnconfiguredDevice()));

        for (Device device:devices)
        {
            // A null room ends the loop on its first pass, so the result is an empty list.
            if( room == null )
            {
                break;
            }
            else if ( room.deviceIdBelongsToRoom(device.getId()))
            {
                // The user's devices come first in the list, so on a shared id the stored device
                // wins over the unconfigured one; the result's order follows the HashMap, not the
                // input.
                if(!tmp.containsKey(device.getId()))
                    tmp.put(device.getId(),device);
            }
        }

        return new LinkedList<>(tmp.values());
    }
}
