/*
 * Runs one room-radius check on every alarm broadcast. On KitKat and later it then schedules the
 * next alarm a minute ahead, so the checks form a chain of one-shot exact alarms. Below KitKat it
 * schedules nothing.
 */
package com.eldara.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class LocationRadiusCalculationAlarm extends BroadcastReceiver {

    String TAG = LocationRadiusCalculationAlarm.class.getSimpleName();
    
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("location","Alarm just fired");
        LocationRadiusCalculation.getInstance(context).checkIfAnyRoomLocationWithinRadiusOfCurrentLocation();

        Intent intentAlarm = new Intent(context, LocationRadiusCalculationAlarm.class);
        // Request code 100 and an intent with no action; stopLocationRadiusCalculationTimer
        // cancels this same PendingIntent, so the two must keep matching.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, intentAlarm, 0);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first leaves at most one pending alarm of this kind.
        alarmManager.cancel(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // RTC_WAKEUP wakes the device, and 60 * 1000 ms puts the next run one minute from now.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (60 * 1000), pendingIntent);
        }
    }
}
