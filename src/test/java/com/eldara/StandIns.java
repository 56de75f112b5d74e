package com.eldara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;
import com.google.gson.JsonObject;
import com.eldara.activities_old.logIn.MainActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.manager_old.NetworkUtils;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.common.Device;
import com.eldara.model.GeofencingModel;
import com.eldara.model.RoomPropertyModel;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.User;

import cloud.CloudServer;
import device.DeviceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the cloud and device stand-ins once for the test JVM, points the app at them (nothing leaves this
 * machine), and lets a test wait for the app, which works on its own threads and posts back to the main looper.
 */
public final class StandIns {
    public static CloudServer cloud;
    public static DeviceStandIn devices;

    /** Fresh seeded data for each test. */
    public static void start() throws Exception {
        // The screens earlier tests left open stop taking the app's model updates.
        if (Manager.getIntance() != null) Manager.getIntance().modelUpdated.clear();
        if (cloud == null) {
            cloud = new CloudServer(new File("stubs/cloud/seed.json"));
            cloud.start(Integer.parseInt(System.getProperty("eldara.cloud.url").replaceAll(".*:", "")));
            devices = new DeviceStandIn(cloud.db);
            devices.start("127.255.255.255", 10);
        } else {
            cloud.reset();
            devices.received.clear();
            devices.silent.clear();
            devices.loads.clear();
            devices.irBlaster.emitted.clear();
            devices.irBlaster.unpairedNodes.clear();
            devices.irBlaster.nextLearntCode = null;
        }
        // What a phone reports and the host does not: the app installed just now (the host says 1970, which would
        // bring up the week-old rating prompt) and memory free (the image cache is sized from it).
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = System.currentTimeMillis();
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        memory.availMem = 512L << 20;
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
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

    /** The whole window of an activity, dialogs' windows aside. */
    public static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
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

    /** The view of this id nearest around the one showing this text (a row's switch, check box...). */
    public static View around(View root, String text, int id) {
        View v = withText(root, text);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    /**
     * The screen an activity starts next, once it has started one, passing over permission requests (the home
     * screen asks for location when it starts).
     */
    public static Intent next(Activity activity) {
        // Long enough for two of the app's 15-second sync rounds, as some screens follow a sync.
        await("the next screen after " + activity.getClass().getSimpleName(), 40000,
                () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) ? next(activity) : intent;
    }


    /** The fragment of this type that the activity shows, once it shows one. */
    public static <T extends android.support.v4.app.Fragment> T shown(Activity activity, Class<T> type) {
        android.support.v4.app.FragmentManager fm = ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager();
        await(type.getSimpleName(), 10000, () -> fm.getFragments().stream().anyMatch(type::isInstance));
        return type.cast(fm.getFragments().stream().filter(type::isInstance).findFirst().get());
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
        // Set before the stored session: a home screen of the test before may still answer, and it stores this token too.
        Manager.sessionToken = token;
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE).edit()
                .putString("sessionToken", token).putString("EMAIL", "asha@example.com")
                .putString("firstName", "Asha").putString("lastName", "Rao").commit();
    }

    /** Signed in, the launcher leads to the home screen; returned once it lists the seeded rooms. */
    public static Activity home() {
        signedIn();
        Activity home = open(next(Robolectric.buildActivity(MainActivity.class).setup().get()));
        try {
            await("the rooms on the home screen", 45000, () -> withText(home.getWindow().getDecorView(), "Living Room") != null
                    && withText(home.getWindow().getDecorView(), "Bedroom") != null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " (" + home.getClass().getSimpleName() + " shows " + texts(home.getWindow().getDecorView())
                    + ", the app holds " + User.getInstance().getAllRooms().size() + " rooms)", e);
        }
        return home;
    }


    /** The card of the device tile under root that shows this name. */
    public static View tile(View root, String name) {
        View view = withText(root, name);
        while (view.getId() != R.id.card_view_background) view = (View) view.getParent();
        return view;
    }

    /**
     * Answers the input dialog shown on this screen under this tag (CustomInputDialogFragment's layout): picks the
     * value from its list or types it, then taps its save button.
     */
    public static void answer(Activity screen, String tag, String value) {
        FragmentManager fragments = ((FragmentActivity) screen).getSupportFragmentManager();
        await("the " + tag, 10000, () -> fragments.findFragmentByTag(tag) != null && fragments.findFragmentByTag(tag).getView() != null);
        View dialog = fragments.findFragmentByTag(tag).getView();
        ListView list = dialog.findViewById(R.id.list);
        if (list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getCount(); i++) if (value.equals(list.getItemAtPosition(i))) list.setItemChecked(i, true);
        } else {
            ((TextView) dialog.findViewById(R.id.input_value)).setText(value);
        }
        dialog.findViewById(R.id.save).performClick();
    }

    /** Taps the room's card on the home screen and opens the room screen it starts. */
    public static Activity room(Activity home, String name) {
        // A tap while the list is being refreshed is let go (the card has no position then): tapped again, as a person would.
        long end = System.currentTimeMillis() + 40000;
        while (true) {
            View card = withText(home.findViewById(R.id.recycler_view_room_list), name);
            while (card.getId() != R.id.swipeRevealLayout) card = (View) card.getParent();
            card.findViewById(R.id.add_room_shortcuts_button).performClick();
            Intent intent = startedOf(home, com.eldara.activities_old.room.RoomActivity.class);
            if (intent != null) return open(intent);
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for the room screen of " + name);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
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



    /**
     * Puts the phone on Wi-Fi (true) or back where the tests start, with no network change seen (false), as the
     * app's connectivity receiver records it; the devices' connection states are worked out again.
     */
    public static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Manager.currentAppNetConnState = on ? NetworkUtils.ConnectionType.Wifi : null;
        for (Device d : User.getInstance().getAllDevices()) CommonDeviceHelper.updateConnectionState(d);
    }

    /** The seeded user's device with this deviceId, once the app has it in the wanted connection state. */
    @SuppressWarnings("unchecked")
    public static <T extends Device> T device(String deviceId, Device.ConnectionState state) {
        await(deviceId + " " + state, 30000, () -> Manager.getIntance().getDeviceObjectForId(deviceId) != null
                && Manager.getIntance().getDeviceObjectForId(deviceId).getConnectionState() == state);
        return (T) Manager.getIntance().getDeviceObjectForId(deviceId);
    }

    /** The cloud stand-in's record of a node of the blaster with this deviceId. */
    public static com.google.gson.JsonObject node(String deviceId, String nodeId) {
        synchronized (cloud.db) {
            for (com.google.gson.JsonElement n : cloud.find("devices", "deviceId", deviceId).getAsJsonArray("nodesAndRemotes"))
                if (n.getAsJsonObject().get("nodeId").getAsString().equals(nodeId)) return n.getAsJsonObject();
        }
        return null;
    }

    /** The row of a list (a RecyclerView's or an AdapterView's child) that shows this text, or null. */
    public static View item(View root, String text) {
        View v = withText(root, text);
        while (v != null && !(v.getParent() instanceof RecyclerView || v.getParent() instanceof AdapterView))
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v;
    }

    /** Taps a list's row: an AdapterView's item click, or a finger on a RecyclerView (some read touches, not clicks). */
    public static void tap(View row) {
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            list.performItemClick(row, list.getPositionForView(row), 0);
            return;
        }
        RecyclerView list = (RecyclerView) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The phone's active network (ConnectivityManager.TYPE_WIFI or TYPE_MOBILE), as a connectivity broadcast
     * tells the app; on Wi-Fi the devices that answer on UDP become local. Set on this test's application and
     * on the one the app's singletons kept.
     */
    public static void network(int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        for (Context c : new Context[]{RuntimeEnvironment.getApplication(), Manager.context}) {
            shadowOf(c.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, info);
            shadowOf(c.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
            if (type == ConnectivityManager.TYPE_WIFI) c.getSystemService(WifiManager.class).setWifiEnabled(true);
        }
        NetworkUtils.getInstance().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("the app to see the network", 5000, () -> type != ConnectivityManager.TYPE_WIFI
                || Manager.currentAppNetConnState == NetworkUtils.ConnectionType.Wifi);
    }

    /** Types into the app's input dialog shown over an activity and saves it. */
    public static void answer(FragmentActivity activity, String value) {
        await("the input dialog", 5000, () -> activity.getSupportFragmentManager().findFragmentByTag(CustomInputDialogFragment.TAG) != null);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CustomInputDialogFragment.TAG))
                .getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.input_value)).setText(value);
        dialog.findViewById(R.id.save).performClick();
        await("the input dialog to close", 5000, () -> activity.getSupportFragmentManager().findFragmentByTag(CustomInputDialogFragment.TAG) == null);
    }

    /** Long-presses the tile showing this text on a room screen; the settings screen it starts. */
    public static Intent longPress(Activity room, String tile) {
        await("the tile " + tile, 20000, () -> withText(room.getWindow().getDecorView(), tile) != null);
        View v = withText(room.getWindow().getDecorView(), tile);
        while (!v.isLongClickable()) v = (View) v.getParent();
        v.performLongClick();
        return next(room);
    }

    /** The view of the input dialog (CustomInputDialogFragment) an activity shows, once it is there. */
    public static View inputDialog(Activity activity) {
        android.support.v4.app.FragmentManager fm = ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager();
        await("the input dialog", 10000, () -> fm.findFragmentByTag(com.eldara.UI_old.inputdialog.CustomInputDialogFragment.TAG) != null
                && fm.findFragmentByTag(com.eldara.UI_old.inputdialog.CustomInputDialogFragment.TAG).getView() != null);
        return fm.findFragmentByTag(com.eldara.UI_old.inputdialog.CustomInputDialogFragment.TAG).getView();
    }

    /** Taps the view that starts a screen for a result, lets the test work that screen, and hands its result back. */
    public static void forResult(Activity activity, int viewId, java.util.function.Consumer<Activity> work) {
        activity.findViewById(viewId).performClick();
        Intent intent = next(activity);
        Activity child = open(intent);
        work.accept(child);
        await("the screen to close", 10000, child::isFinishing);
        shadowOf(activity).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Sets the time picker dialog shown last and confirms it. */
    public static void pickTime(int hour, int minute) {
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Reads the starts recorded so far (other screens' too) and hands back the first of this type, or null. */
    public static Intent startedOf(Activity activity, Class<? extends Activity> type) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) return intent;
        return null;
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
        Manager.sessionToken = token;
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE).edit()
                .putString("sessionToken", token).putString("EMAIL", email).putString("userName", email)
                .putString("firstName", user.get("firstName").getAsString())
                .putString("lastName", user.get("lastName").getAsString()).commit();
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
