/*
 * Describes one room image in one of two forms. One is an id with a drawable resource id; the
 * other is an image id with image data and a Bitmap. Each constructor fills only its own fields
 * and leaves the others null or 0.
 */
package com.eldara.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class RoomDrawable implements Serializable {
    private int id;
    private Integer drawableIds;
    private Bitmap bitmap;
    private String imageId;
    private String imageData;

    public RoomDrawable(int id, Integer drawableResId){
        this.id = id;
        this.drawableIds = drawableResId;
    }

    public RoomDrawable(String imageId, String imageData, Bitmap bitmap){
        this.imageId = imageId;
        this.imageData = imageData;
        this.bitmap = bitmap;
    }

    public int getId() {
        return id;
    }

    public Integer getDrawableIds() {
        return drawableIds;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImageId() { return imageId; }

    public String getImageData() { return imageData; }
}
