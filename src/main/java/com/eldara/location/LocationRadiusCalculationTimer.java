/*
 * Starts and stops the once-a-minute room-radius checks through AlarmManager. startAlert cancels
 * any alarms already set and schedules an immediate broadcast to LocationRadiusCalculationAlarm.
 * On KitKat and later this is a one-shot exact alarm, and the receiver then re-arms itself every
 * minute with its own PendingIntent; older versions get a repeating 60-second alarm. The two
 * PendingIntents differ in request code and action, so stopping has to cancel both.
 */
package com.eldara.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.eldara.app.EldaraApp;
import com.eldara.app.R;

public class LocationRadiusCalculationTimer {

    /**
     * Created by the first getInstance call.
     */
    private static LocationRadiusCalculationTimer mInstance;
    /**
     * Null until the first startAlert, so a stop before that does nothing.
     */
    private AlarmManager manager;
    /**
     * Holds the PendingIntent from the last startAlert; the receiver's re-armed one is a separate
     * object.
     */
    private PendingIntent pendingIntent;
    private String TAG = LocationRadiusCalculationTimer.class.getSimpleName();

    private LocationRadiusCalculationTimer() {

    }

    public static LocationRadiusCalculationTimer getInstance(){

        if(mInstance == null)
            mInstance = new LocationRadiusCalculationTimer();

        return mInstance;
    }

    public void startLocationRadiusCalculationTimer(){
        Log.d(TAG, "timer start ");
        startAlert();
    }

    /**
     * Cancels the PendingIntent made by startAlert and the one LocationRadiusCalculationAlarm
     * re-arms (request code 100, no action). Does nothing before the first start.
     */
    public void stopLocationRadiusCalculationTimer(){

        if(manager != null){
            if(pendingIntent != null)
                manager.cancel(pendingIntent);
            manager.cancel(PendingIntent.getBroadcast(EldaraApp.getInstance(), 100, new Intent(EldaraApp.getInstance(), LocationRadiusCalculationAlarm.class), 0));
        }
    }

    public void startAlert() {

        // Cancelling first means repeated starts leave one alarm chain rather than several.
        stopLocationRadiusCalculationTimer();

        // The integer from R.integer.alarm_id serves as the PendingIntent request code, not as a
        // time span.
        int interval = EldaraApp.getInstance().getResources().getInteger(R.integer.alarm_id);
        manager = (AlarmManager) EldaraApp.getInstance().getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(EldaraApp.getInstance(), LocationRadiusCalculationAlarm.class);
        // The action makes this PendingIntent distinct from the receiver's action-less one, even
        // if the request codes matched.
        myIntent.setAction("com.banquet.ALARM_SERVICE");
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and replaces its extras.
        pendingIntent = PendingIntent.getBroadcast(EldaraApp.getInstance(), interval, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Fires at once; the receiver then schedules each following run.
            manager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
        } else {
            // Repeats every 60 * 1000 ms, because the receiver does not re-arm below KitKat.
            manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), (60 * 1000), pendingIntent);
        }
    }
}
