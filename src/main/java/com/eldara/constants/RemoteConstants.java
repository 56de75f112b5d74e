/*
 * String keys for button fields, on-screen position and validity, two record-callback status
 * texts, and a custom-button section given both as number 6 and as the key "custom".
 */
package com.eldara.constants;

public class RemoteConstants {
    public static String CALLBACK_RECORD_COMPLETED = "Record Completed";
    public static String CALLBACK_RECORD_FAILED = "Failed";

    public static String BUTTON_NAME = "name";
    public static String BUTTON_CODE = "code";
    public static String BUTTON_SECTION = "section";
    public static String BUTTON_COLOR = "color";
    public static String BUTTON_SHAPE = "shape";
    public static String BUTTON_READING1 = "reading1";
    public static String BUTTON_READING2 = "reading2";

    public static String POS_X = "positionx";
    public static String POS_Y = "positiony";

    public static String IS_VALID = "isValid";
    public static String TOGGLECODES = "toggleCodes";

    public static String SECTION_AC_CUSTOM_ADD_BUTTON = "Add button";
    /**
     * Unlike the other fields, this one is an int, kept beside its string key.
     */
    public static int SECTION_AC_CUSTOM_BUTTON = 6;
    public static String SECTION_AC_CUSTOM_BUTTON_KEY = "custom";
}
