/*
 * Shared string constants. Some values differ from their field names, for example openRoomSetting
 * holds "openSetting", so refer to the constant rather than retyping the text.
 */
package com.eldara.utilities_old;

public interface IntentConstants {

    String isGuestUser = "isGuest";
    String action = "action";
    String addNode = "addNode";
    String canEnergySavingBlink = "canEnergySavingBlink";
    String openRoomSetting = "openSetting";
    String openRoomScheduler = "openScheduler";
    String canOpenRoomSettings = "canOpenRoomSettings";
    String canFinish = "canFinish";
}
