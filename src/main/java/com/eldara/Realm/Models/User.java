/*
 * Realm model of a user keyed by userId, holding name parts, an email, an owner flag, an expiry
 * record and a list of linked devices.
 */
package com.eldara.Realm.Models;

import com.eldara.Realm.Models.Realm.ExpireObject;
import com.eldara.Realm.Models.devices.Device;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class User extends RealmObject {
    @PrimaryKey
    String userId;
    String name;
    String firstName;
    String lastName;
    String email;
    String profilePicture;
    boolean isOwner;
    ExpireObject expires;
    RealmList<Device> devices;
    /**
     * Leaves userId untouched, because Realm fixes the primary key when the object is created.
     */
    public void setUser(String name,String firstName,String lastName, String email){
        this.name=name;
        this.firstName=firstName;
        this.lastName=lastName;
        this.email=email;
    }
    public void setIs_owner(boolean is_owner){
       this.isOwner=is_owner;
    }



    public RealmList<Device> getDevices() {
        return devices;
    }

    public void setDevices(RealmList<Device> devices) {
        this.devices = devices;
    }

    /**
     * On a managed user, adding to the list requires an open write transaction.
     */
    public void addDevice(Device d)
    {
        devices.add(d);
    }

}
