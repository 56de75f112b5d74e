/*
 * Pairs a drawer header name with the rooms shown beneath it as children.
 */
package com.eldara.UI_old;

import com.eldara.protocol_old.room.Room;

import java.util.ArrayList;

public class DrawerItem {
    public String name;
    public ArrayList<Room> subItems;

    public DrawerItem() {
        subItems = new ArrayList<Room>();
    }

}
