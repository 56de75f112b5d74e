package com.eldara.protocol_old;

/**
 * One spinner entry: a text and a drawable resource id.
 */
public class ItemData {
    private final String text;
    private final int imageId;

    public ItemData(String text, int imageId) {
        this.text = text;
        this.imageId = imageId;
    }

    public String getText() {
        return text;
    }

    public int getImageId() {
        return imageId;
    }
}
