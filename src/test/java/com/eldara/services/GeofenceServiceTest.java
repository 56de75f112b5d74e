/*
 * Tests the background geofence check under Robolectric, with fine-location permission granted and
 * the seeded places loaded before each test. The first test switches on the Living Room fence in
 * its settings screen and checks that a JobScheduler job for GeofenceServiceJobScheduler is
 * pending. It then starts that service directly and moves the shadow location out of the fence and
 * back in. Each result is read from the text of the notifications the service posts. Stopping the
 * service after each test keeps a check from running on into the next one.
 */
package com.eldara.services;

import static com.eldara.StandIns.at;
import static com.eldara.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.location.LocationManager;

import com.eldara.StandIns;
import com.eldara.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The background geofence check a fence switched on schedules. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceServiceTest {
    /**
     * Both texts are compared with contains, so they must match the service's strings character
     * for character, wording included.
     */
    static final String OUTSIDE = "You are move outside the geofence. Please check the appliances";
    static final String INSIDE = "You are enter the geofence field. Do you want to turn on your appliances?";
    GeofenceServiceJobScheduler service;

    @Before
    public void standIns() throws Exception {
        StandIns.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StandIns.seededPlaces();
    }

    @After
    public void stopCheck() {
        // The field is null for a test that fails before it creates the service, so the check
        // keeps teardown from throwing then; null job parameters are passed as in onStartJob.
        if (service != null) service.onStopJob(null);
    }

    static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Builds the list from every notification posted so far, so contains also finds earlier ones.
     * String.valueOf turns a notification with no text into "null" rather than throwing.
     */
    static List<String> notified() {
        List<String> out = new ArrayList<>();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications())
            out.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        return out;
    }

    @Test
    public void aFenceSwitchedOnWarnsOnLeavingAndGreetsOnComingBack() {
        Activity settings = StandIns.roomSettings("Living Room");
        settings.findViewById(R.id.geo_fence_status).performClick();
        JobScheduler jobs = (JobScheduler) settings.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Polls for up to 10000 ms until a job is pending, rather than reading the scheduler once
        // right after the click.
        await("the scheduled check", 10000, () -> !jobs.getAllPendingJobs().isEmpty());
        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertEquals(GeofenceServiceJobScheduler.class.getName(), job.getService().getClassName());
        // Waits until the phone holds the fence as active before the service starts, so the first
        // check sees the fence switched on.
        StandIns.synced("the fence on at the phone", () -> StandIns.fence("r-living").getActive());
        at(12.9806, 77.5946); // 1 km north of the room, whose fence is 100 m
        service = Robolectric.setupService(GeofenceServiceJobScheduler.class);
        service.onStartJob(null);
        await("the warning", 10000, () -> notified().contains(OUTSIDE));
        // Back at the room: 12.9806 − 12.9717 = 0.0089 degrees of latitude, about 0.99 km, and
        // this point is inside the 100 m fence, so the greeting follows the warning.
        at(12.9717, 77.5946);
        await("the greeting", 10000, () -> notified().contains(INSIDE));
    }

    @Test
    public void withoutAFixOrWithGpsOffTheCheckAsksForLocation() {
        service = Robolectric.setupService(GeofenceServiceJobScheduler.class);
        service.onStartJob(null);
        // No location was set in this test, so the first check has no fix and asks for one.
        await("the ask for a fix", 10000, () -> notified().contains("Please enable/reset gps/wifi/mobile data to enable geofencing"));
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        await("the ask for GPS", 10000, () -> notified().contains("Please Enable location and location permission for working of geofencing"));
        // After asking for GPS the service must report the job finished, not leave it running.
        assertTrue(shadowOf(service).getIsJobFinished());
    }
}
