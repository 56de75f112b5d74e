/*
 * Stores a Realm record pairing an object id with a date, both set through setters.
 */
package com.eldara.Realm.Models.Realm;

import io.realm.RealmObject;

import java.util.Date;

public class ExpireObject extends RealmObject {
    String objectId;
    Date date;
    public void setDate(Date date){
        this.date=date;
    }
    public void setObjectId(String objectId){
        this.objectId=objectId;
    }
}
