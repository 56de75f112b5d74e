/*
 * Holds the Realm instance that subclasses query, either supplied or opened as the default
 * instance.
 */
package com.eldara.Realm.Apis;

import android.content.Context;

import io.realm.Realm;

public class RealmApi {
    Realm realm;

    public RealmApi(Realm r) {
        realm = r;
    }
    public RealmApi(Context c) {
        Realm.init(c);
        realm = Realm.getDefaultInstance();
    }
}
