/*
 * Creates, reads and deletes users in the Realm held by the base class; addUser blocks until its
 * transaction commits.
 */
package com.eldara.Realm.Apis;

import android.content.Context;
import android.support.annotation.NonNull;

import com.eldara.Realm.Models.User;

import io.realm.Realm;

public class Users extends RealmApi{

    public Users(Context context) {
        super(context);
    }
    public Users(Realm realm) {
        super(realm);
    }

    /**
     * generates a new user in the configured realm database
     */
    public void addUser(@NonNull final String userId,String name,String fname,String lname,String email){
        // Copied into final locals so the anonymous transaction class can capture them.
        final String cname=name,cFname=fname,cLname=lname,cEmail=email;
        realm.executeTransaction(new Realm.Transaction(){

            @Override
            public void execute(Realm realm) {
                User user=realm.createObject(User.class,userId);
                user.setUser(cname,cFname,cLname,cEmail);
            }
        });
    }
    public User getUser(String userId){
        User user=realm.where(User.class).equalTo("userId",userId).findFirst();
        return user;
    }
    public User getCurrentUser(){
        // Picks the first user whose isOwner flag is set, or null if no user has it.
        User user=realm.where(User.class).equalTo("isOwner",true).findFirst();
        return user;
    }
    public void ClearAll(){
        // Deletes every stored user; Realm permits this only inside a write transaction, so the
        // caller must have one open on this instance.
        realm.where(User.class).findAll().deleteAllFromRealm();
    }

}
