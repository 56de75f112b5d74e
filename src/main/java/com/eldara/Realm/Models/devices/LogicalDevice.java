/*
 * Realm model of a logical device keyed by id, holding version, name, metadata and two further
 * string fields. All fields are written together by setLogicalDevices and read through plain
 * getters, and instances are linked from a device's logicalDevices list.
 */
package com.eldara.Realm.Models.devices;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class LogicalDevice extends RealmObject {
    @PrimaryKey
    String id;
    String version;
    String name;
    String metadata;
    String genrateFunc;
    String ldevice;


    /**
     * sets the fields to the values passed to it.
     */
    public void setLogicalDevices(String id, String version, String name, String metadata, String genrateFunc, String ldevice) {

        this.id = id;
        this.version = version;
        this.name = name;
        this.metadata = metadata;
        this.genrateFunc = genrateFunc;
        this.ldevice = ldevice;
    }

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getGenrateFunc() {
        return genrateFunc;
    }

    public String getLdevice() {
        return ldevice;
    }

}
