/*
 * Pairs each room type in the R.array.RoomType resource with its list of icon choices, and maps a
 * chosen icon index back to a drawable id. Both public methods get their lists from
 * getRoomDrawableForType, so the icon table lives in one switch and each call builds fresh
 * objects.
 */
package com.eldara.utilities_old;

import android.content.Context;

import com.eldara.app.R;
import com.eldara.model.RoomDrawable;
import com.eldara.model.RoomTypeWithImage;

import java.util.ArrayList;

public class RoomTypeImageUtil {


    public ArrayList<RoomTypeWithImage> getRoomTypeImageArrayList(Context mContext) {
        ArrayList<RoomTypeWithImage> roomTypeWithImageArrayList = new ArrayList<>();
        for (final String roomtype : mContext.getResources().getStringArray(R.array.RoomType)) {
            RoomTypeWithImage roomTypeWithImage = new RoomTypeWithImage();
            roomTypeWithImage.setRoomType(roomtype);
            roomTypeWithImage.setRoomDrawableArrayList(getRoomDrawableForType(roomtype));
            roomTypeWithImageArrayList.add(roomTypeWithImage);
        }
        return roomTypeWithImageArrayList;
    }

    private ArrayList<RoomDrawable> getRoomDrawableForType(String roomtype) {
        ArrayList<RoomDrawable> roomDrawables = new ArrayList<>();
        // Matching is exact and case-sensitive, and any other type gets only the living-room icon.
        // Each RoomDrawable id is its index in the list, starting from 0.
        switch (roomtype) {
            case "Hall":
                roomDrawables.add(new RoomDrawable(0, R.drawable.roomicon_living2));
                roomDrawables.add(new RoomDrawable(1, R.drawable.roomicon_living3));
                break;
            case "Bedroom":
                roomDrawables.add(new RoomDrawable(0, R.drawable.roomicon_bedroom2));
                roomDrawables.add(new RoomDrawable(1, R.drawable.roomicon_bedroom3));
                break;
            case "Office":
                roomDrawables.add(new RoomDrawable(0, R.drawable.roomicon_office1));
                roomDrawables.add(new RoomDrawable(1, R.drawable.roomicon_office2));
                roomDrawables.add(new RoomDrawable(2, R.drawable.roomicon_office3));
                roomDrawables.add(new RoomDrawable(3, R.drawable.roomicon_office4));
                break;
            case "Other":
                roomDrawables.add(new RoomDrawable(0, R.drawable.roomicon_kitchen1));
                roomDrawables.add(new RoomDrawable(1, R.drawable.roomicon_bathroom1));
                roomDrawables.add(new RoomDrawable(2, R.drawable.roomicon_bathroom2));
                roomDrawables.add(new RoomDrawable(3, R.drawable.roomicon_bathroom3));
                roomDrawables.add(new RoomDrawable(4, R.drawable.roomicon_bathroom4));
                break;
            default:
                roomDrawables.add(new RoomDrawable(0, R.drawable.roomicon_living2));
                break;

        }
        return roomDrawables;
    }

    /**
     * Returns the drawable whose id equals selectedPosition, or the first one if none does. A null
     * roomtype makes the string switch throw NullPointerException.
     */
    public int getDrawableBasedOnRoomType(int selectedPosition,String roomtype) {
        ArrayList<RoomDrawable> roomDrawables=getRoomDrawableForType(roomtype);
        int drawableIds = -1;
        for (RoomDrawable roomDrawable : roomDrawables) {
            if (selectedPosition == roomDrawable.getId()) {
                drawableIds = roomDrawable.getDrawableIds();
                break;
            }
        }
        // This fallback always has an entry, since every switch case adds one. Example: Office
        // with position 5 gives roomicon_office1, and Hall with position 1 gives roomicon_living3.
        if (drawableIds==-1)
            drawableIds=roomDrawables.get(0).getDrawableIds();

        return drawableIds;
    }
}
