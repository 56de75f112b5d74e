/*
 * Four distinct final int codes: switch types 1 and 2, and toggle modes 3 and 4.
 */
package com.eldara.constants;

public class SwitchConstants {

    public static final int SWITCH_TYPE_NON_DIMMABLE = 1;
    public static final int SWITCH_TYPE_DIMMABLE = 2;
    public static final int SWITCH_NO_TOGGLE = 3;
    public static final int SWITCH_TOGGLE = 4;
}
