/*
 * Off and on state ints, 0 and 1, plus an off-code string.
 */
package com.eldara.constants;

public class ButtonConstants {
    public static String BUTTON_CODE_OFF = "codeOff";
    public static int BUTTON_STATE_OFF = 0;
    public static int BUTTON_STATE_ON = 1;
}
