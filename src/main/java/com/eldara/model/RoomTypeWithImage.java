/*
 * Groups a room type and an icon name with a list of RoomDrawable images that can be replaced
 * whole or extended one at a time.
 */
package com.eldara.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomTypeWithImage implements Serializable {
    private String roomType;
    private String roomIcon;
    /**
     * Starts as an empty list so addRoomDrawable works at once. After
     * setRoomDrawableArrayList(null), later adds throw NullPointerException.
     */
    private ArrayList<RoomDrawable> roomDrawableArrayList = new ArrayList<>();

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getRoomIcon() {
        return roomIcon;
    }

    public void setRoomIcon(String roomIcon) {
        this.roomIcon = roomIcon;
    }


    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public ArrayList<RoomDrawable> getRoomDrawableArrayList() {
        return roomDrawableArrayList;
    }

    public void setRoomDrawableArrayList(ArrayList<RoomDrawable> roomDrawableArrayList) {
        this.roomDrawableArrayList = roomDrawableArrayList;
    }

    public void addRoomDrawable(RoomDrawable roomDrawable){
        this.roomDrawableArrayList.add(roomDrawable);
    }
}
