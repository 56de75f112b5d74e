/*
 * Combines a geofence, its room's id and name, the room location and a type string into one row
 * object. All fields are set in the constructor. The geofence and location are stored as the
 * passed references, so their setters change what this object returns.
 */
package com.eldara.model;

/**
 * A room's geofence joined with its name, type and location, for the geofence lists and maps.
 */
public class MapGeofenceModel {
    private String id;
    private String roomId;
    private String roomName;
    private GeofencingModel geoFencing;
    private RoomLocation location;
    private String type;

    public MapGeofenceModel(String id, String roomId, String roomName, GeofencingModel geoFencing, RoomLocation location, String type) {
        this.id = id;
        this.roomId = roomId;
        this.roomName = roomName;
        this.geoFencing = geoFencing;
        this.location = location;
        this.type = type;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public GeofencingModel getGeoFencing() {
        return geoFencing;
    }

    public RoomLocation getLocation() {
        return location;
    }

    public String getType() {
        return type;
    }
}
