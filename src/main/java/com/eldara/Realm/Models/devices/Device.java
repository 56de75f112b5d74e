/*
 * Realm model of a physical device keyed by deviceId, holding descriptive fields, a state string,
 * and lists of linked users and logical devices. Instances are either built unmanaged through the
 * full constructor or created by Realm and then filled in with setDevice.
 */
package com.eldara.Realm.Models.devices;

import com.eldara.Realm.Models.User;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Device extends RealmObject {
    @PrimaryKey
    private String deviceId;
    private RealmList<User> users;
    private String physicalId;
    private String name;
    private String metadata;
    private RealmList<LogicalDevice> logicalDevices;
    private String version;
    private int type;
    /**
     * Unlike the other fields, state is not written by setDevice or the full constructor, only
     * through setState or direct access.
     */
    public String state;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public Device() {

    }

    /**
     * deviceId is accepted but not assigned, because on a managed object the primary key is set by
     * createObject and cannot change afterwards.
     */
    public void setDevice(String deviceId, String version, String physicalId, String name, String metadata, int type) {
        this.version = version;
        this.physicalId = physicalId;
        this.name = name;
        this.metadata = metadata;
        this.type = type;
    }
    /**
     * Unlike setDevice, this also assigns deviceId, since an unmanaged object has no key until one
     * is given here.
     */
    public Device(String deviceId, String version, String physicalId, String name, String metadata, int type) {
        // constructor which takes in all variables
        this.deviceId=deviceId;
        this.version = version;
        this.physicalId = physicalId;
        this.name = name;
        this.metadata = metadata;
        this.type = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPhysicalId() {
        return physicalId;
    }

    public String getDeviceName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMedata() {
        return metadata;
    }

    public int getType() {
        return type;
    }

    public RealmList<User> getUsersr() {
        return users;
    }

    public void setUsers(RealmList<User> users) {
        this.users = users;
    }

    public void addUser(User user) {
        this.users.add(user);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public RealmList<LogicalDevice> getLogicalDevices() {
        return logicalDevices;
    }

    public void setLogicalDevices(RealmList<LogicalDevice> logicalDevices) {
        this.logicalDevices = logicalDevices;
    }

    /**
     * Changes to a managed device's list need an open write transaction, as in the logical device
     * methods of the device API.
     */
    public void addLogicalDevice(LogicalDevice d) {
        logicalDevices.add(d);

    }
}
