/*
 * Holds whether the fence is on and its radius; absent values read as false and 0, and only the
 * radius has a setter.
 */
package com.eldara.model;

import java.io.Serializable;

/**
 * A room's geofence, roomProperties.geoFencing {active, radius (metres)}.
 */
public class GeofencingModel implements Serializable {
    private boolean active;
    private int radius;

    public boolean getActive() {
        return active;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
