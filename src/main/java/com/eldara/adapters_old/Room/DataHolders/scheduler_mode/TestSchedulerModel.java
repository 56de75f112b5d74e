/*
 * Plain bean with a title and a fan speed; toString returns the title so widgets that render items
 * through toString show it.
 */
package com.eldara.adapters_old.Room.DataHolders.scheduler_mode;

import android.support.annotation.NonNull;

public class TestSchedulerModel {
    String title;
    int fanSpeed;


    @NonNull
    @Override
    public String toString() {
        return title;
    }

    public int getFanSpeed() {
        return fanSpeed;
    }

    public void setFanSpeed(int fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
