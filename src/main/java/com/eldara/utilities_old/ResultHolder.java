package com.eldara.utilities_old;

/**
 * Hands the last camera capture (bytes and file name) from CamActivity to the screen that
 * started it.
 */
public class ResultHolder {

    private static byte[] image;
    private static String imageName;

    public static void setImage(byte[] image) {
        ResultHolder.image = image;
    }

    public static byte[] getImage() {
        return image;
    }

    public static void setImageName(String imageName) {
        ResultHolder.imageName = imageName;
    }

    public static String getImageName() {
        return imageName;
    }

    public static void dispose() {
        image = null;
        imageName = null;
    }
}
