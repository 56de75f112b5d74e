/*
 * Mutable holder for one home-screen room entry: display name, icon type, colour, how many of its
 * switches are on out of the total, the HomeRecyclerViewAdapter row type, id, room type, shortcut
 * list and a few flags. Most fields are public and also have getters and setters, so direct writes
 * and setters change the same state. An unset object shows "Not Set", colour "#038F84", subType
 * -1, row type NORMAL_ROOM and an empty shortcut list.
 */
package com.eldara.adapters_old.AdapterData;

import com.eldara.adapters_old.HomeRecyclerViewAdapter;
import com.eldara.model.ShortcutsModel;

import java.util.ArrayList;
import java.util.List;

public class HomeData {
    public String name="Not Set";
    public int subType=-1;
    public String imageId = "";
    public String imageData = "";

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Unlike most fields here this one is private, so it can only be changed through setIconType;
     * it starts at 1.
     */
    private int iconType=1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }
    /**
     * Paired with totalSwitches so a row can show, for example, 2 of 5 switches on; nothing here
     * keeps it at or below the total.
     */
    public int OnSwitchCount = 0;
    public int totalSwitches = 0;
    public HomeRecyclerViewAdapter.ViewType type = HomeRecyclerViewAdapter.ViewType.NORMAL_ROOM;
    public String _id = "";
    public String roomType = "";

    public int getOnSwitchCount() {
        return OnSwitchCount;
    }

    public void setOnSwitchCount(int onSwitchCount) {
        OnSwitchCount = onSwitchCount;
    }

    public int getTotalSwitches() {
        return totalSwitches;
    }

    public void setTotalSwitches(int totalSwitches) {
        this.totalSwitches = totalSwitches;
    }

    public HomeRecyclerViewAdapter.ViewType getType() {
        return type;
    }

    public void setType(HomeRecyclerViewAdapter.ViewType type) {
        this.type = type;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public List<ShortcutsModel> getRoomPropertyModels() {
        return roomPropertyModels;
    }

    public void setRoomPropertyModels(List<ShortcutsModel> roomPropertyModels) {
        this.roomPropertyModels = roomPropertyModels;
    }

    public String color = "#038F84";
    /**
     * Starts as an empty list, so the getter returns a non-null list unless null is passed to the
     * setter.
     */
    public List<ShortcutsModel> roomPropertyModels = new ArrayList<>();
    public boolean awayMode = false;
    public boolean isGuestUser = false;

    public boolean isFav = false;

    /**
     * subType, imageId, imageData and roomType have getters but no setters; they are written only
     * through their public fields.
     */
    public int getSubType() {
        return subType;
    }

    public String getImageId() {
        return imageId;
    }

    public String getImageData() {
        return imageData;
    }

    public String getRoomType() {
        return roomType;
    }
}
