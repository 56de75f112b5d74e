/*
 * Serializable holder that Gson fills and writes field by field. Field names serve as the JSON
 * keys, except that id is read from "_id" and landMark maps to "landmark". TAG and postalCode are
 * used exactly as spelled.
 */
package com.eldara.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A room's location, with the field names /room/setLocation uses.
 */
public class RoomLocation implements Serializable {
    /**
     * Server record id; it has no setter, so it comes only from parsed JSON.
     */
    @SerializedName("_id")
    private String id;
    /**
     * A missing key leaves 0.0 here and in longitude.
     */
    private double latitude;
    private double longitude;
    private String country;
    private String state;
    private String city;
    private String address;
    private String name;
    private String TAG;
    /**
     * Stored as an int, so a missing value reads as 0 and leading zeros are not kept.
     */
    private int postalCode;
    /**
     * Sent and read as "landmark", and set through setLandMark.
     */
    @SerializedName("landmark")
    private String landMark;

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public int getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(int postalCode) {
        this.postalCode = postalCode;
    }

    public void setLandMark(String landMark) {
        this.landMark = landMark;
    }
}
