package com.eldara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;

import com.eldara.activities_old.logIn.MainActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;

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

    /** The next screen of this class the activity starts, passing over other intents (permission requests...). */
    public static Intent next(Activity activity, Class<? extends Activity> type) {
        while (true) {
            Intent intent = next(activity);
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) return intent;
        }
    }

    /** The content of the dialog fragment the activity shows under this tag, once it is up. */
    public static View dialog(Activity activity, String tag) {
        await("the dialog " + tag, 10000, () -> {
            Fragment f = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isResumed() && f.getView() != null;
        });
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Taps what shows this text under root (the view itself, or its nearest ancestor that takes taps), once shown. */
    public static void tap(View root, String text) {
        await("\"" + text + "\" on the screen", 10000, () -> withText(root, text) != null);
        View view = withText(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** What the cloud stand-in holds in a table ("rooms", "devices", "users") under this _id, or null. */
    public static JsonObject held(String table, String id) {
        synchronized (cloud.db) {
            return cloud.find(table, "_id", id);
        }
    }

    /** Stores a session of a seeded user, as an e-mail sign-in does (it keeps the e-mail as userName too). */
    public static void signedIn(String email) {
        String token = cloud.sessionFor(email);
        JsonObject user = cloud.find("users", "email", email);
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE).edit()
                .putString("sessionToken", token).putString("EMAIL", email).putString("userName", email)
                .putString("firstName", user.get("firstName").getAsString())
                .putString("lastName", user.get("lastName").getAsString()).commit();
        Manager.sessionToken = token;
    }

    /** The room screen's gear: its settings screen. */
    public static Activity settings(Activity room) {
        room.findViewById(R.id.iv_setting).performClick();
        return open(next(room, room.getClass()));
    }

    /** Brings a screen back to the front, as when the one above it finishes. */
    public static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }
}
