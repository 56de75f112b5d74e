/*
 * Callbacks through which the room settings presenter reports energy-saving rule requests.
 */
package com.eldara.activities_old.room.presenters.roomPresnter;

public interface IRoomSettingView {
    void doEnergySavingStatusCall(boolean isSuccess);
    void updateEnergySavingCallFlag(boolean flag);
}
