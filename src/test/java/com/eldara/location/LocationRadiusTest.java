package com.eldara.location;

import static com.eldara.StandIns.at;
import static com.eldara.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import com.eldara.StandIns;
import com.eldara.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The location-radius alarm the Home drawer starts (2 miles around each room with a location). */
@RunWith(RobolectricTestRunner.class)
public class LocationRadiusTest {

    @Before
    public void standIns() throws Exception {
        StandIns.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StandIns.seededPlaces();
    }

    /** The text of the note about the Living Room, or "". */
    static String livingRoomNote() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications())
            if ("Living Room".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))))
                return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
        return "";
    }

    /** Fires the alarm that is due next and waits for its check to have measured the Living Room at this distance. */
    static void check(double miles) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(LocationRadiusCalculationAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        alarms.fireAlarm(alarm);
        await("the check", 10000, () -> {
            String d = LocationRadiusCalculation.getInstance(RuntimeEnvironment.getApplication()).lastFetchedRoomLocationDistance.get("r-living");
            return d != null && Math.abs(Double.parseDouble(d) - miles) < 0.05;
        });
    }

    @Test
    public void theDrawersLocationRadiusEntryNotesRoomsNearAndLeftBehind() {
        at(12.9806, 77.5946); // 1 km (0.62 mi) north of the Living Room
        Activity home = StandIns.home();
        ListView drawer = home.findViewById(R.id.navList);
        int position = 0;
        while (!drawer.getItemAtPosition(position).toString().equals("Location Radius")) position++;
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        check(0.62);
        await("the note", 5000, () -> livingRoomNote().startsWith("InRadis Room Distance in Radius 0.62"));
        at(13.0440, 77.5946); // 5 miles north
        check(5.0);
        await("the note", 5000, () -> livingRoomNote().startsWith("OutRadius Room Distance in Radius 5.0")
                && LocationRadiusCalculation.getInstance(RuntimeEnvironment.getApplication()).outerRoomRadiusMap.containsKey("r-living"));
        // still outside, further away: the room was noted once when left behind
        at(13.0730, 77.5946);
        check(7.0);
        long measured = System.currentTimeMillis();
        await("the check's notes", 2000, () -> System.currentTimeMillis() - measured > 500);
        assertTrue(livingRoomNote().startsWith("OutRadius Room Distance in Radius 5.0"));
        // back within 2 miles: noted again
        at(12.9806, 77.5946);
        check(0.62);
        await("the note", 5000, () -> livingRoomNote().startsWith("InRadis Room Distance in Radius 0.62"));
        // Stopped after the alarm has re-armed itself: no check is left to come.
        LocationRadiusCalculationTimer.getInstance().stopLocationRadiusCalculationTimer();
        assertNull(shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }
}
