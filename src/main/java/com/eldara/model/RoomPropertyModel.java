/*
 * Gson model for a room's properties: id, room id, color, shortcuts and geofencing settings. Each
 * is mapped from the JSON key named in its SerializedName. The Expose marks take effect only with
 * a Gson instance built to require them.
 */
package com.eldara.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomPropertyModel {

    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("roomId")
    private String roomId;

    @Expose
    @SerializedName("color")
    private String color;

    @Expose
    @SerializedName("shortcuts")
    private List<ShortcutsModel> shortcuts;

    @Expose
    @SerializedName("geoFencing")
    private GeofencingModel geoFencing;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Falls back to the color #038F84 when the stored color is null or empty, so callers always
     * get a color string. After setColor(null), reading the color still gives that default.
     */
    public String getColor() {
        if(color!=null && !TextUtils.isEmpty(color)) {
            return color;
        }
        return "#038F84";
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<ShortcutsModel> getShortcuts() {
        return shortcuts;
    }

    public void setShortcuts(List<ShortcutsModel> shortcuts) {
        this.shortcuts = shortcuts;
    }

    public GeofencingModel getGeoFencing() {
        return geoFencing;
    }

    public void setGeoFencing(GeofencingModel geoFencing) {
        this.geoFencing = geoFencing;
    }
}
