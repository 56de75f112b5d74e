/*
 * Holds a from time and a till time as two public ints with getters, and nothing checks their
 * order or range.
 */
package com.eldara.model;

public class RoomAwayTimeObject {
    public int fromTime;
    public int tillTime;

    public RoomAwayTimeObject(int fromTime, int tillTime) {
        this.fromTime = fromTime;
        this.tillTime = tillTime;
    }

    public int getFromTime() {
        return fromTime;
    }

    public int getTillTime() {
        return tillTime;
    }
}
