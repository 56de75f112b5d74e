package com.eldara.model;

/**
 * A coordinate pair (as text) and the address looked up for it.
 */
public class LocationAddModel {
    private String latitude;
    private String longitude;
    private String address;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
