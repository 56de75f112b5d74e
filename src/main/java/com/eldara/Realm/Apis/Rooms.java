/*
 * Creates and reads rooms in the Realm held by the base class; writes block until their
 * transaction commits.
 */
package com.eldara.Realm.Apis;

import android.content.Context;
import android.support.annotation.NonNull;

import com.eldara.Realm.Models.Room;

import io.realm.Realm;
import io.realm.RealmResults;

public class Rooms extends RealmApi {
    public Rooms(Realm r) {
        super(r);
    }
    public Rooms(Context c){
        super(c);
    }

    /**
     * generates a new room in the configured realm database
     */
    public void addRoom(@NonNull final String roomId,String name,int type){
        // Copied into final locals so the anonymous transaction class can capture them.
        final String cname=name;
        final int ctype=type;
        realm.executeTransaction(new Realm.Transaction(){

            @Override
            public void execute(Realm realm) {
                // A roomId that is already stored makes createObject throw, which aborts the whole
                // transaction.
                Room room=realm.createObject(Room.class,roomId);
                room.setRoom(cname,ctype);
            }
        });
    }
    public RealmResults<Room> getRooms(){
        RealmResults<Room> rooms=realm.where(Room.class).findAll();
         return rooms;
    }

    public Room getRoom(String roomId){
        // Returns null when no room has this id.
        Room room=realm.where(Room.class).equalTo("roomId",roomId).findFirst();
        return room;
    }
}
