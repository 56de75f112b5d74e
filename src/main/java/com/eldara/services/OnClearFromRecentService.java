/*
 * Reloads queued offline requests from file when the service is created. It writes them back to
 * file when the app's task is removed from recents, then stops itself. Both steps are skipped when
 * Manager.getIntance() returns null.
 */
package com.eldara.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.eldara.manager_old.Manager;

public class OnClearFromRecentService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(Manager.getIntance() != null)
            Manager.getIntance().loadOfflineReqFromFile();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if(Manager.getIntance() != null)
            Manager.getIntance().saveJSONRequestsToFile();
        stopSelf();
    }
}
