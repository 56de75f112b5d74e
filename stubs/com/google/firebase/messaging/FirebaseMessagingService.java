// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: no push service here; a plain
// Service whose callbacks a host or a test calls directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Subclasses override the callbacks; the base versions do nothing. */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
