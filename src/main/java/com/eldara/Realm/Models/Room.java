/*
 * Realm model of a room keyed by roomId, holding a name, a numeric type and a list of users.
 */
package com.eldara.Realm.Models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Room extends RealmObject {
    @PrimaryKey
    String roomId;
    String name;
    RealmList<User> users;
    int type;

    public void setRoom(String name,int type) {
        this.name = name;
        this.type = type;
    }

    public RealmList<User> getUsersr() {
        return users;
    }

    public void setUsers(RealmList<User> users) {
        this.users = users;
    }
    /**
     * Appends to the stored list; on a managed room this needs an open write transaction.
     */
    public void addUser(User user){
        this.users.add(user);
    }

}
