/*
 * Computes delays until a weekly scheduled time using one shared static Calendar. setUpTime stores
 * the hour and minute from a time holder, and getTime reads them back, so setUpTime must run
 * first. Because every call shares the Calendar, interleaved calls affect each other.
 */
package com.eldara.adapters_old.Scheduler;

import com.eldara.adapters_old.Scheduler.DataHolders.TimeSchedulerDataHolder;

import java.util.Calendar;

public class SchedulerHelper {
    static Calendar thatday = Calendar.getInstance();
    /**
     * One week in milliseconds: 7 × 24 × 3600 × 1000.
     */
    static long weekTime = 604800000;

    public static void setUpTime(TimeSchedulerDataHolder holder) {
        thatday.set(Calendar.HOUR_OF_DAY, holder.hour);
        thatday.set(Calendar.MINUTE, holder.minute);
    }

    // Milliseconds until the next occurrence of the given weekday at the set time, less 30 seconds; -1 when disabled.
    public static int getTime(int day, boolean enabled) {
        if (enabled) {
            long currentTime = System.currentTimeMillis();
            int hour = thatday.get(Calendar.HOUR_OF_DAY);
            int minute = thatday.get(Calendar.MINUTE);
            // setUpTime does not set the seconds and milliseconds, so they carry over from the
            // Calendar's earlier state.
            int second = thatday.get(Calendar.SECOND);
            int millis = thatday.get(Calendar.MILLISECOND);
            thatday.setTimeInMillis(currentTime);
            thatday.set(Calendar.HOUR_OF_DAY, hour);
            thatday.set(Calendar.MINUTE, minute);
            thatday.set(Calendar.SECOND, second);
            thatday.set(Calendar.MILLISECOND, millis);
            thatday.set(Calendar.DAY_OF_WEEK, day);
            long scheduledTime = thatday.getTimeInMillis();
            // A time already passed this week wraps to next week. For a time one hour ago:
            // 604800000 − 3600000 − 30000 = 601170000. For a time two hours ahead: 7200000 − 30000
            // = 7170000.
            if (scheduledTime <= currentTime) {
                return (int) (weekTime - (currentTime - scheduledTime) - 30000);
            } else {
                return (int) ((scheduledTime - currentTime) - 30000);
            }
        } else {
            return -1;
        }
    }
}
