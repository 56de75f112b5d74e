/*
 * Tests a room's location and geofence from its settings screen: a new location marked on the map,
 * a map closed without a place, a location taken from another room, the fence switch with and
 * without a location, and a new radius chosen on a seek bar. Geocoder is replaced by
 * StreetGeocoder, so every reverse lookup gives one fixed address and every name lookup finds
 * nothing. Each test checks the result both on screen and in the rooms held in cloud.db, which are
 * read through room() as copies taken under the database lock. choose answers the list dialog that
 * the location button raises.
 */
package com.eldara.activities_old.maps;

import static com.eldara.StandIns.at;
import static com.eldara.StandIns.await;
import static com.eldara.StandIns.cloud;
import static com.eldara.StandIns.next;
import static com.eldara.StandIns.open;
import static com.eldara.StandIns.texts;
import static com.eldara.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldara.StandIns;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.activities_old.GeofenceMapActivity;
import com.eldara.activities_old.GeofenceRoomDetailsActivity;
import com.eldara.app.R;
import com.eldara.fragments.GeofencingSettingFragment;
import com.eldara.manager_old.Manager;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A room's location picked on the map or taken from another room, its geofence radius and switch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoomLocationTest.StreetGeocoder.class)
public class RoomLocationTest {

    /** The geocoder's service is not here: every place is on one street. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Any coordinates give this one address, so whatever place is picked on the map shows as 4
         * Garden Street.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.US);
            a.setAddressLine(0, "4 Garden Street, Bengaluru");
            a.setSubAdminArea("Bengaluru");
            a.setAdminArea("Karnataka");
            a.setCountryName("India");
            a.setPostalCode("560034");
            return Collections.singletonList(a);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // Name searches never find a place.
            return Collections.emptyList();
        }
    }

    @Before
    public void standIns() throws Exception {
        StandIns.start();
        // radiusDist is a static field, so it keeps its value between tests; it is emptied here
        // before each one.
        GeofencingSettingFragment.radiusDist = "";
        // Both location permissions are granted up front, so the map screens can use the phone's
        // place without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        StandIns.seededPlaces();
    }

    /** Picks an option of the list dialog the activity shows and saves. */
    static void choose(Activity activity, String option) {
        // The dialog is a fragment added after the click, so its tag is awaited. The option is
        // then matched against each list item, checked, and saved.
        await("the list dialog", 5000, () -> ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(CustomInputDialogFragment.TAG) != null);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(CustomInputDialogFragment.TAG);
        ListView list = dialog.getDialog().findViewById(R.id.list);
        // If no item equals the option, nothing is checked before save is clicked.
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i).equals(option)) list.setItemChecked(i, true);
        dialog.getDialog().findViewById(R.id.save).performClick();
    }

    static JsonObject room(String id) {
        synchronized (cloud.db) {
            // A deep copy is taken under the lock, so the test reads a snapshot that later writes
            // to cloud.db do not change.
            return cloud.find("rooms", "_id", id).deepCopy();
        }
    }

    static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPlaceMarkedOnTheMapBecomesTheRoomsLocation() {
        // The phone's place is set first. The settings then show Living Room's seeded address
        // before any change is made.
        at(12.9352, 77.6245);
        Activity settings = StandIns.roomSettings("Living Room");
        assertEquals("12 Lake Road, Bengaluru", shown(settings, R.id.sb_tv_roomAdd));
        settings.findViewById(R.id.edit_room_loc).performClick();
        // "Create new one" leads to MapsActivity, where the name and tag are typed and the reload
        // button opens the map.
        choose(settings, "Create new one");
        Activity maps = open(next(settings));
        assertEquals(MapsActivity.class, maps.getClass());
        ((EditText) maps.findViewById(R.id.ed_set_geofence_name)).setText("Flat");
        ((EditText) maps.findViewById(R.id.ed_set_geofence_tag_name)).setText("home");
        maps.findViewById(R.id.edit_reload_geo_address).performClick();
        Intent toMap = next(maps);
        Activity map = open(toMap);
        assertEquals(GeofenceMapActivity.class, map.getClass());
        // the map opens on the phone's place; a tap east of it marks the room's
        View mapView = map.findViewById(R.id.act_map_view);
        // The main looper is idled so the map is laid out before the tap and handles it
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP 200 pixels right of centre lands east of the phone's place at 77.6245, so
        // the saved longitude must exceed 77.6246.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, mapView.getWidth() / 2f + 200, mapView.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The map's result is read after finish and handed to MapsActivity by hand, because
        // Robolectric does not return results between activities.
        map.finish();
        Intent place = shadowOf(map).getResultIntent();
        shadowOf(maps).receiveResult(toMap, shadowOf(map).getResultCode(), place);
        assertEquals("4 Garden Street, Bengaluru", shown(maps, R.id.tv_geo_address));
        shadowOf(maps).clickMenuItem(R.id.save_item);
        // Saving goes to the cloud asynchronously, so the await waits until the location's name is
        // "Flat".
        await("the saved location", 10000, () -> room("r-living").getAsJsonObject("location").get("name").getAsString().equals("Flat"));
        JsonObject saved = room("r-living").getAsJsonObject("location");
        assertEquals("Flat", saved.get("name").getAsString());
        assertEquals("4 Garden Street, Bengaluru", saved.get("address").getAsString());
        // The saved coordinates must equal those the map returned, to within 1e-9.
        assertEquals(place.getDoubleExtra("latitude", 0), saved.get("latitude").getAsDouble(), 1e-9);
        assertEquals(place.getDoubleExtra("longitude", 0), saved.get("longitude").getAsDouble(), 1e-9);
        assertTrue(saved.get("longitude").getAsDouble() > 77.6246);
        await("the feedback", 5000, () -> texts(maps.getWindow().getDecorView()).contains("Room location added successfully"));
        // Reopening the settings from their own intent shows the new address.
        assertEquals("4 Garden Street, Bengaluru", shown(open(settings.getIntent()), R.id.sb_tv_roomAdd));
    }

    @Test
    public void withoutAMarkedPlaceNothingIsSaved() {
        Activity settings = StandIns.roomSettings("Bedroom");
        settings.findViewById(R.id.edit_room_loc).performClick();
        choose(settings, "Create new one");
        Activity maps = open(next(settings));
        // no fix and no tap: the map gives nothing back
        maps.findViewById(R.id.edit_reload_geo_address).performClick();
        Intent toMap = next(maps);
        Activity map = open(toMap);
        // With no fix and no tap, the map finishes with RESULT_CANCELED, the address stays empty,
        // saving is refused with a prompt to reload, and the Bedroom gains no location.
        shadowOf(Looper.getMainLooper()).idle();
        map.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(map).getResultCode());
        shadowOf(maps).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("", shown(maps, R.id.tv_geo_address));
        shadowOf(maps).clickMenuItem(R.id.save_item);
        await("the feedback", 5000, () -> texts(maps.getWindow().getDecorView()).contains("Please reload the address"));
        assertFalse(room("r-bedroom").has("location"));
    }

    @Test
    public void anotherRoomsLocationIsTakenWithItsRadius() {
        Activity settings = StandIns.roomSettings("Bedroom");
        settings.findViewById(R.id.edit_room_loc).performClick();
        choose(settings, "Choose from existing");
        Activity list = open(next(settings));
        assertEquals(RoomLocationsListActivity.class, list.getClass());
        // The row is found from the room's name, then parents are climbed until one holds the
        // radio button.
        View row = withText(list.findViewById(R.id.rv_locationList), "Living Room");
        while (row.findViewById(R.id.rb_location) == null) row = (View) row.getParent();
        // The row shows the other room's address together with its radius, 100M.
        assertTrue(texts(row).containsAll(Arrays.asList("12 Lake Road, Bengaluru", "100M")));
        row.findViewById(R.id.rb_location).performClick();
        shadowOf(list).clickMenuItem(R.id.save_item);
        // The await needs both the location and an active fence, because the two may be written at
        // different times.
        await("Bedroom's location and fence", 10000, () -> room("r-bedroom").has("location")
                && room("r-bedroom").getAsJsonObject("geoFencing").get("active").getAsBoolean());
        // The Bedroom now points at the same location id, loc-home, and takes Living Room's radius
        // of 100.
        assertEquals("loc-home", room("r-bedroom").getAsJsonObject("location").get("_id").getAsString());
        assertEquals(100, room("r-bedroom").getAsJsonObject("geoFencing").get("radius").getAsInt());
        // the chosen room's own fence is left as it was
        assertFalse(room("r-living").getAsJsonObject("geoFencing").get("active").getAsBoolean());
        await("the feedback", 5000, () -> texts(list.getWindow().getDecorView()).contains("Room location added successfully"));
        // the room screen's sync brings the location the stand-in now holds to the settings
        open(settings.getIntent());
        // Opening the settings once starts the room's sync; the screen is opened again after the
        // location arrives so the new address can be read.
        await("Bedroom's location synced", 10000, () -> Manager.getIntance().getRoomObjectForId("r-bedroom").getLocation() != null);
        assertEquals("12 Lake Road, Bengaluru", shown(open(settings.getIntent()), R.id.sb_tv_roomAdd));
    }

    @Test
    public void withoutALocationTheFenceAsksForOneThenItTurnsOnAndOff() {
        Activity bedroom = StandIns.roomSettings("Bedroom");
        // Without a location, the fence settings show a prompt and start nothing. The switch then
        // stays off, both on screen and in the cloud.
        bedroom.findViewById(R.id.geo_fence_settings).performClick();
        await("the feedback", 5000, () -> texts(bedroom.getWindow().getDecorView()).contains("Please select the room location"));
        assertNull(shadowOf(bedroom).getNextStartedActivity());
        CompoundButton bedroomFence = bedroom.findViewById(R.id.geo_fence_status);
        bedroomFence.performClick();
        assertFalse(bedroomFence.isChecked());
        assertFalse(room("r-bedroom").getAsJsonObject("geoFencing").get("active").getAsBoolean());

        // The same settings intent, with roomId changed to r-living, which has a location.
        Activity living = open(new Intent(bedroom.getIntent()).putExtra("roomId", "r-living"));
        JobScheduler jobs = (JobScheduler) living.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        CompoundButton fence = living.findViewById(R.id.geo_fence_status);
        fence.performClick();
        await("the fence on", 10000, () -> room("r-living").getAsJsonObject("geoFencing").get("active").getAsBoolean()
                && texts(living.getWindow().getDecorView()).contains("Geofencing is on"));
        // The job is scheduled on the answer's thread, after the feedback is posted.
        await("the fence's job", 5000, () -> jobs.getAllPendingJobs().size() == 1);
        // Turning the fence off is awaited in the cloud and in the feedback text, then the pending
        // job must be cancelled.
        fence.performClick();
        await("the fence off", 10000, () -> !room("r-living").getAsJsonObject("geoFencing").get("active").getAsBoolean()
                && texts(living.getWindow().getDecorView()).contains("Geofencing is off"));
        await("the job cancelled", 5000, () -> jobs.getAllPendingJobs().isEmpty());
        // Switching the fence on and off leaves its radius at 100.
        assertEquals(100, room("r-living").getAsJsonObject("geoFencing").get("radius").getAsInt());
    }

    @Test
    public void theGeofenceSettingsShowTheRadiusHeldAndSaveANewOne() {
        Activity settings = StandIns.roomSettings("Living Room");
        // Living Room's fence screen shows its address and its held radius, 100.
        settings.findViewById(R.id.geo_fence_settings).performClick();
        Activity fence = open(next(settings));
        assertEquals(GeofenceRoomDetailsActivity.class, fence.getClass());
        assertEquals("12 Lake Road, Bengaluru", shown(fence, R.id.tv_geo_address));
        assertEquals("100", shown(fence, R.id.tv_geo_rad));
        fence.findViewById(R.id.edit_geo_rad).performClick();
        // The seek bar is awaited until it has a width, because the touch position is a fraction
        // of that width.
        await("the map's seek bar", 5000, () -> fence.findViewById(R.id.geo_fence_seek_bar) != null
                && fence.findViewById(R.id.geo_fence_seek_bar).getWidth() > 0);
        SeekBar bar = fence.findViewById(R.id.geo_fence_seek_bar);
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Down, move and up at a quarter of the width set the progress there; the test relies only
        // on the result being over 100.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() / 4f, y, 0));
        int radius = bar.getProgress();
        assertTrue(radius > 100);
        // Back closes the radius editor, and idling lets the new value reach tv_geo_rad.
        fence.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(radius), shown(fence, R.id.tv_geo_rad));
        shadowOf(fence).clickMenuItem(R.id.save_item);
        // Saving stores the new radius in the cloud without turning the fence on.
        await("the new radius", 10000, () -> room("r-living").getAsJsonObject("geoFencing").get("radius").getAsInt() == radius);
        assertFalse(room("r-living").getAsJsonObject("geoFencing").get("active").getAsBoolean());
        await("the feedback", 5000, () -> texts(fence.getWindow().getDecorView()).contains("Geo fence Radius added successfully"));
    }
}
