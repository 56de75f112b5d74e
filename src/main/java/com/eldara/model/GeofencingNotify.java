/*
 * Carries a room id and two geofencing flags, inlet and outlet, with plain getters and setters.
 * Nothing checks the two flags against each other, so both can be true or both false at once.
 */
package com.eldara.model;

public class GeofencingNotify {

    private String roomid;
    private boolean inlet;
    private boolean outlet;

    public GeofencingNotify(String roomid, boolean inlet, boolean outlet) {
        this.roomid = roomid;
        this.inlet = inlet;
        this.outlet = outlet;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public boolean isInlet() {
        return inlet;
    }

    public void setInlet(boolean inlet) {
        this.inlet = inlet;
    }

    public boolean isOutlet() {
        return outlet;
    }

    public void setOutlet(boolean outlet) {
        this.outlet = outlet;
    }
}
