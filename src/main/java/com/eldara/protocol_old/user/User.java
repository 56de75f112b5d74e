/*
 * Holds the signed-in user's devices, rooms and room properties in one process-wide instance,
 * created on the first getInstance call. Devices and rooms are kept in maps keyed by id, so
 * loading or adding an item whose id is already stored changes what that id maps to. getAllRooms
 * returns the rooms sorted by Room's natural order. The load methods fill the maps from lists, the
 * add and remove methods change single entries, and the removeAll methods empty a map but leave
 * room properties alone.
 */
package com.eldara.protocol_old.user;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.eldara.model.RoomPropertyModel;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.room.Room;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class User {
    private static User instance;
    private String firstName;
    private String LastName;
    private String email;
    private String sessionToken;

    private HashMap<String,Device> permanentDevices = new HashMap<>();
    private HashMap<String,Room> permanentRooms = new HashMap<>();
    /**
     * Staging map used only by addRoom; after the first addRoom call, permanentRooms and this
     * field refer to the same map.
     */
    private HashMap<String,Room> temppermanentRooms = new HashMap<>();

    @Expose
    @SerializedName("roomProperties")
    private List<RoomPropertyModel> roomProperties = new ArrayList<>();

    private User(){

    }

    public static User getInstance()
    {
        if (instance == null)
        {
            instance = new User();
        }
        return instance;
    }

    public List<RoomPropertyModel> getRoomProperties() {
        return roomProperties;
    }

    public void setRoomProperties(List<RoomPropertyModel> roomProperties) {
        this.roomProperties = roomProperties;
    }

    /**
     * An empty list keeps the current properties; a non-empty one replaces the reference, so later
     * changes to the caller's list show through here.
     */
    public void loadRoomProperties(@NonNull List<RoomPropertyModel> roomProperties){
        if (roomProperties.size()>0){
            this.roomProperties = roomProperties;
        }
    }

    public void loadDevices(List<Device> devices)
    {
        // Devices sharing an id collapse to the last one in the list, while updateConnectionState
        // still runs once for each list entry.
        for(Device device: devices)
        {
            permanentDevices.put(device.id,device);
            CommonDeviceHelper.updateConnectionState(device);
        }
    }

    public void loadRoom(List<Room> rooms)
    {
        for (Room room: rooms)
        {
            permanentRooms.put(room.id,room);
        }
    }

    public void addDevice(Device device)
    {
        if (device != null)
        {
            permanentDevices.put(device.id,device);
        }
    }

    public void addRoom(Room room)
    {
        if (room != null)
        {
            // The new room goes in first and putAll then copies every stored room over it, so when
            // its id is already present the stored room is the one kept.
            temppermanentRooms.put(room.id,room);
            temppermanentRooms.putAll(permanentRooms);
            permanentRooms = temppermanentRooms;
        }
    }

    public void removeRoom(Room room)
    {
        if (room != null)
        {
            permanentRooms.remove(room.id);
        }
    }

    public void removeRoom(String roomId)
    {
        if (roomId != null)
        {
            permanentRooms.remove(roomId);
        }
    }

    public List<Room> getAllRooms()
    {
        List<Room> rooms = Utils.getValuesFromMap(permanentRooms);
        Collections.sort(rooms);
        return rooms;
    }
    public List<Device> getAllDevices()
    {
        return Utils.getValuesFromMap(permanentDevices);
    }
    public void removeAllRooms()
    {
        permanentRooms.clear();
    }

    public void removeAllDevices()
    {
        permanentDevices.clear();
    }
}
