package com.eldara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.activities_old.logIn.MainActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.model.GeofencingModel;
import com.eldara.model.RoomPropertyModel;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.User;

import cloud.CloudServer;
import device.DeviceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the cloud and device stand-ins once for the test JVM, points the app at them (nothing leaves this
 * machine), and lets a test wait for the app, which works on its own threads and posts back to the main looper.
 */
public final class StandIns {
    public static CloudServer cloud;
    public static DeviceStandIn devices;

    /** Fresh seeded data for each test. */
    public static void start() throws Exception {
        if (cloud == null) {
            cloud = new CloudServer(new File("stubs/cloud/seed.json"));
            cloud.start(Integer.parseInt(System.getProperty("eldara.cloud.url").replaceAll(".*:", "")));
            devices = new DeviceStandIn(cloud.db);
            devices.start("127.255.255.255", 10);
        } else {
            cloud.reset();
            devices.received.clear();
        }
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until the condition holds, or fails after
     * the timeout.
     */
    public static void await(String what, long timeoutMs, BooleanSupplier condition) {
        long start = System.currentTimeMillis(), end = start + timeoutMs, last = start;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts a screen shows, in layout order (visible views only). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** A view under root that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The screen an activity starts next, once it has started one. */
    public static Intent next(Activity activity) {
        await("the next screen after " + activity.getClass().getSimpleName(), 20000,
                () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the activity an intent names, as the system would. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores a session of the seeded user, as a sign-in does. */
    public static void signedIn() {
        String token = cloud.sessionFor("asha@example.com");
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE).edit()
                .putString("sessionToken", token).putString("EMAIL", "asha@example.com")
                .putString("firstName", "Asha").putString("lastName", "Rao").commit();
        Manager.sessionToken = token;
    }

    /** Signed in, the launcher leads to the home screen; returned once it lists the seeded rooms. */
    public static Activity home() {
        signedIn();
        Activity home = open(next(Robolectric.buildActivity(MainActivity.class).setup().get()));
        await("the rooms on the home screen", 30000, () -> withText(home.getWindow().getDecorView(), "Living Room") != null
                && withText(home.getWindow().getDecorView(), "Bedroom") != null);
        return home;
    }

    /** Taps the room's card on the home screen and opens the room screen it starts. */
    public static Activity room(Activity home, String name) {
        View card = withText(home.findViewById(R.id.recycler_view_room_list), name);
        while (card.getId() != R.id.swipeRevealLayout) card = (View) card.getParent();
        card.findViewById(R.id.add_room_shortcuts_button).performClick();
        return open(next(home));
    }

    /** Signed in, runs the app's sync with the cloud stand-in now (as its 15-second timer does) until the condition holds. */
    public static void synced(String what, BooleanSupplier condition) {
        signedIn();
        Manager.getIntance().masterSyncAlgo();
        await(what, 15000, condition);
    }

    /** The room's geofence as the phone holds it (null before a sync brings it). */
    public static GeofencingModel fence(String roomId) {
        if (User.getInstance().getRoomProperties() != null)
            for (RoomPropertyModel p : User.getInstance().getRoomProperties())
                if (p.getRoomId().equals(roomId)) return p.getGeoFencing();
        return null;
    }

    /** Synced, the phone holds the seeded places: Living Room at 12 Lake Road, its 100 m fence off; Bedroom nowhere. */
    public static void seededPlaces() {
        synced("the seeded places", () -> {
            Room living = Manager.getIntance().getRoomObjectForId("r-living"), bedroom = Manager.getIntance().getRoomObjectForId("r-bedroom");
            return living != null && bedroom != null && bedroom.getLocation() == null && living.getLocation() != null
                    && living.getLocation().getAddress().equals("12 Lake Road, Bengaluru")
                    && fence("r-living") != null && fence("r-living").getRadius() == 100 && !fence("r-living").getActive();
        });
    }

    /** The phone's last GPS fix (what the app sees through LocationManager) is this place. */
    public static void at(double latitude, double longitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** The room's settings screen, opened by its gear icon on the room screen. */
    public static Activity roomSettings(String name) {
        Activity room = room(home(), name);
        room.findViewById(R.id.iv_setting).performClick();
        return open(next(room));
    }

    /** Types into the input dialog the activity shows and saves. */
    public static void enter(Activity activity, String value) {
        await("the input dialog", 5000, () -> ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(CustomInputDialogFragment.TAG) != null);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(CustomInputDialogFragment.TAG);
        ((EditText) dialog.getDialog().findViewById(R.id.input_value)).setText(value);
        dialog.getDialog().findViewById(R.id.save).performClick();
    }

}
