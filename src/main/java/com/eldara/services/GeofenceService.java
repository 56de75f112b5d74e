/*
 * A started service that only logs its creation, each start command and its destruction. It does
 * no other work, and returning null from onBind means clients cannot bind to it.
 */
package com.eldara.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.eldara.utilities_old.LogHelper;

public class GeofenceService extends Service {


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        LogHelper.d("service_is created....");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.d("service_is running....");
        // START_STICKY asks the system to recreate the service after killing it, which here only
        // repeats the logging.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.d("service_is destroy....");
    }
}
