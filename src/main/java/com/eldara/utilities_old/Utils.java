/*
 * Static helpers shared across screens, with one static Snackbar slot, a shared lock and three
 * public flags as their only common state. Date and time strings move between UTC, the device zone
 * and 12- and 24-hour forms. Operation feedback becomes Snackbars posted to the activity's UI
 * thread, and the last one built is kept so dismissSnackbar can close it. Air conditioner mode and
 * swing names map to codes, icons and colors. Room contents held by the Manager singleton become
 * shortcut lists and JSON. Profile sync and logout run through SuccessFailureCallback results from
 * the network API classes.
 */
package com.eldara.utilities_old;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.home.HomeActivity;
import com.eldara.activities_old.logIn.MainActivity;
import com.eldara.app.MyFirebaseMessagingService;
import com.eldara.app.EldaraApp;
import com.eldara.app.R;
import com.eldara.infra.DataStore;
import com.eldara.manager_old.Manager;
import com.eldara.model.ShortcutsDeviceModel;
import com.eldara.model.ShortcutsModel;
import com.eldara.protocol_old.OfflineManager;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.curtain.EldaraCurtain;
import com.eldara.protocol_old.energy.EldaraEnergyMonitoring;
import com.eldara.protocol_old.network.router.DeviceDiscoveryAgent;
import com.eldara.protocol_old.polar.Node;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.rgb.EldaraRGBController;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.room.Scene;
import com.eldara.protocol_old.room.api.GetDevicesForSingleRoomAPI;
import com.eldara.protocol_old.user.User;
import com.eldara.protocol_old.user.UserHelper;
import com.eldara.protocol_old.user.api.ClearGcmTokenApi;
import com.eldara.protocol_old.user.api.FacebookLogInAPI;
import com.eldara.protocol_old.user.api.GoogleLogInAPI;
import com.eldara.protocol_old.user.api.UserMetaDataAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    /**
     * Log tag used by localToUTC; it holds the fully qualified class name.
     */
    static String TAG = Utils.class.getName();

    /**
     * Holds the Snackbar most recently built by either private feedback overload. Each call
     * overwrites it, so dismissSnackbar can only close the latest one. It stays null until
     * feedback is first shown.
     */
    private static Snackbar snackbar = null;

    /**
     * Package-visible lock taken by getValuesFromMap while it also holds the Utils class monitor,
     * so both must be free before a copy starts.
     */
    static ReentrantLock reentrantLock = new ReentrantLock();

    /**
     * Public mutable flag that is neither read nor written inside this class.
     */
    public static boolean isRoomLeftOrDeleted = false;

    /**
     * Public mutable flag that is neither read nor written inside this class.
     */
    public static boolean isLogoutSelected = false;

    /**
     * Public mutable flag that is neither read nor written inside this class.
     */
    public static boolean notifyHomeScreen = false;

    /**
     * The view only supplies the window token of the window whose keyboard is hidden. The flag 0
     * adds no extra hide conditions.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Holds the SharedPreferences file name that logout clears together with the login preference
     * files.
     */
    public static class HomeRoomHidePrefrencesKeys {
        public static String PREFRENCES_KEY = "HomeHidePrefrencesKey";
    }


    /**
     * Copies the values while holding both the class monitor and the shared lock, and returns a
     * new list. Order follows HashMap iteration, not insertion. The lock is released even when the
     * copy throws (a map changed while it is read), or the next caller would wait forever.
     */
    public static <T> List<T> getValuesFromMap(HashMap<String, T> hashMap) {
        synchronized (Utils.class) {
            reentrantLock.lock();
            try {
                List<T> values = new ArrayList<>();
                for (Map.Entry<String, T> entry : hashMap.entrySet()) {
                    values.add(entry.getValue());
                }
                return values;
            } finally {
                reentrantLock.unlock();
            }
        }

    }

    /**
     * Parses the pattern with its literal Z in the device's default zone, because the formatter
     * has no zone set; the Z is matched as plain text and does not mean UTC. An empty string or a
     * parse failure returns 0, while a null date throws on isEmpty.
     */
    public static long stringToDate(String date) {

        if (!date.isEmpty()) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            try {
                formatter.parse(date);
                // parse fills the formatter's own calendar. Its returned Date is ignored and the
                // millis are read from that calendar instead.
                return formatter.getCalendar().getTimeInMillis();
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Same pattern as stringToDate, but the clock fields are read as UTC, so a time part of
     * 00:00:00.000 gives midnight UTC on that day. There is no empty check here: an empty string
     * fails to parse and returns 0.
     */
    public static long stringToDateUTC(String date) {
        SimpleDateFormat formatterUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formatterUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            formatterUTC.parse(date);
            return formatterUTC.getCalendar().getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Reads the text as UTC, formats that instant in the device zone with the same pattern, still
     * ending in the literal Z, and parses the result back in the device zone through stringToDate.
     * Worked trace on a UTC+05:30 device: 10:00 UTC formats as 15:30, and stringToDate reads 15:30
     * local, which is the same instant as the input. Parse failures return 0.
     */
    public static long UTCTolocal(String date) {
        SimpleDateFormat formatterUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        formatterUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date dateUTC = formatterUTC.parse(date);
            // Changing the zone after parsing only affects how format renders the parsed instant.
            formatterUTC.setTimeZone(TimeZone.getDefault());
            String dateStr = formatterUTC.format(dateUTC);
            return stringToDate(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The UTC zone is replaced before format runs, so only the device zone shapes the text. kk
     * counts hours 1 to 24 and the a marker is appended as well: 13:05 local prints its time part
     * as 13:05 PM, and 00:30 as 24:30 AM. Any exception returns an empty string.
     */
    public static String UTCToLocalTimeString(long millis) {
        try {
            SimpleDateFormat formatterUTC = new SimpleDateFormat("dd-MM-yyyy kk:mm a", Locale.ENGLISH);
            formatterUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date dateUTC = new Date(millis);
            formatterUTC.setTimeZone(TimeZone.getDefault());
            return formatterUTC.format(dateUTC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Formats the instant as UTC clock text, then stringToDate parses that text as device-zone
     * time, so the result moves by the device offset. Trace at UTC+02:00: a local 12:00 formats as
     * 10:00, which is read as 10:00 local, two hours earlier than the input millis. Errors are
     * logged and return 0.
     */
    public static long localToUTC(long millis) {
        SimpleDateFormat formatterUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formatterUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date dateUTC = new Date(millis);
            String dateStr = formatterUTC.format(dateUTC);
            return stringToDate(dateStr);

        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG,"time  current is date local "+e);

            return 0;
        }
    }

    /**
     * Parses HH:mm and renders hh:mm aa in the default locale, so 14:05 gives 02:05 PM, with the
     * marker text taken from that locale. Input that does not parse returns null.
     */
    public static String timeformat24To12(String str_time){
        String displayValue = str_time;
        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa");
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
        Date date = null;
        try {
            date = parseFormat.parse(str_time);
            displayValue = displayFormat.format(date);
            return displayValue;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Reverse of timeformat24To12: 02:05 PM gives 14:05. The AM/PM marker must match the default
     * locale's strings, otherwise parsing fails and null is returned.
     */
    public static String timeformat12To24(String str_time){
        String displayValue = str_time;
        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa");
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
        Date date = null;
        try {
            date = displayFormat.parse(str_time);
            displayValue = parseFormat.format(date);
            return displayValue;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Posting through runOnUiThread lets worker threads, such as network callbacks, show a short
     * Toast.
     */
    public static void showToast(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the address from the current Wi-Fi connection info. When it is null, a fixed sentence
     * is returned instead of null, and updateInfoToServer sends that sentence as the MAC text.
     */
    public static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAdress = wm.getConnectionInfo().getMacAddress();
        if (macAdress == null) {
            return "Device don't have mac address or wi-fi is disabled";
        }
        return macAdress;
    }

    /**
     * Takes HHmm when the text is 4 characters long, and otherwise hours only, in which case the
     * current minutes remain. It sets those fields on today's Date and formats it in the device
     * zone with the Z pattern. UTCTolocal then reads that text as UTC, and the resulting local
     * hours and minutes are padded into HHmm for getTimeinAmPm. Trace on a UTC+05:30 device: 0930
     * is read as 09:30 UTC, which is 15:00 local, giving 1500 and then 03:00 PM.
     */
    public static String getTime(String timeInLocal) {
        Date date = new Date();
        if (timeInLocal.length() == 4) {
            // The deprecated setters work in the device zone. Seconds and milliseconds keep the
            // current values.
            date.setHours(Integer.parseInt(timeInLocal.substring(0, 2)));
            date.setMinutes(Integer.parseInt(timeInLocal.substring(2)));
        } else {
            date.setHours(Integer.parseInt(timeInLocal.substring(0)));
        }

        // Formatted in the device zone, but the pattern's literal Z makes UTCTolocal treat this
        // text as UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        String dateStr = format.format(date);
        Date date2 = new Date(Utils.UTCTolocal(dateStr));

        // Hours and minutes are each padded to two digits so that getTimeinAmPm can split the
        // hours at index 2.
        String time = "" + date2.getHours();
        if (date2.getHours() < 10) {
            time = "0" + date2.getHours();
        }

        if (date2.getMinutes() < 10){

            time += "0" + date2.getMinutes();
        } else {

            time += date2.getMinutes();
        }
        return getTimeinAmPm(time);
    }

    /**
     * Expects two hour digits followed by the minutes text, e.g. 1500. Hour 0 becomes 12 AM, 12
     * stays 12 PM, 13 to 23 drop by 12 with PM, and 1 to 11 keep AM. Minutes are copied unchanged,
     * so 0905 gives 09:05 AM and 0000 gives 12:00 AM. Text shorter than two characters, or
     * non-digit hours, throws.
     */
    public static String getTimeinAmPm(String timein24hFormat){

        int hours = 0;
        String day="";
        String minutes = "";

        minutes = timein24hFormat.substring(2);
        if (timein24hFormat.substring(0, 2) != null) {
            if (Integer.parseInt(timein24hFormat.substring(0, 2)) == 0) {
                hours = 0 + Integer.parseInt(timein24hFormat.substring(0, 2));
                hours = hours + 12;
                day = "AM";
            } else if (Integer.parseInt(timein24hFormat.substring(0, 2)) == 12) {

                hours = Integer.parseInt(timein24hFormat.substring(0, 2));
                day = "PM";
            } else if (Integer.parseInt(timein24hFormat.substring(0, 2)) > 12) {
                hours = Integer.parseInt(timein24hFormat.substring(0, 2)) - 12;
                day = "PM";
            } else {
                hours = Integer.parseInt(timein24hFormat.substring(0, 2));
                day = "AM";
            }
        }
        if (minutes != null) {

            if (hours < 10) {

                return "0" + hours + ":" + minutes + " " + day;
            } else {
                return hours + ":" + minutes + " " + day;
            }
        } else {
            return "error";
        }
    }


    /**
     * Days are split off first and are not printed, so only the remainder within a day appears.
     * For example, 3725 gives 1 hours 2 minutes 5 seconds, 90000 gives 1 hours 0 minutes 0
     * seconds, and 45 gives 45 seconds.
     */
    public static String getTimeInString(long seconds) {

        long days = seconds / (24 * 60 * 60);
        seconds -= days * 24 * 60 * 60;

        long hrs = seconds / 3600;
        seconds -= hrs * 3600;

        long minutes = seconds / 60;
        seconds -= minutes * 60;

        if (hrs == 0){

            if (minutes == 0){

                return seconds + " seconds";
            }
            return minutes + " minutes " + seconds + " seconds";
        }
        return hrs + " hours " + minutes + " minutes " + seconds + " seconds";
    }


    /**
     * Returns silently for a null or finishing activity. Otherwise it shows the Snackbar on the UI
     * thread. The duration argument is not passed on: the private overload always receives -1,
     * which is Snackbar.LENGTH_SHORT. When isFinish is true, the activity finishes after
     * secsToStayBeforeFinish, which postDelayed reads as milliseconds, so 2000 waits two seconds.
     */
    public static void operationFeedback(final String msg, final int type, final int duration, final Activity activity, final boolean isFinish, final int secsToStayBeforeFinish) {

        if (activity == null) {

            return;
        }
        if (activity.isFinishing()) {

            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (isFinish) {
                    operationFeedback(msg, type, -1, activity);

                    // using Handler to delay execution
                    // posting runnable to a handler
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The Handler is created inside the UI-thread runnable, so it binds to
                            // the main looper and finish runs there, after the Snackbar has been
                            // shown.
                            activity.finish();
                        }
                    }, secsToStayBeforeFinish);
                } else {
                    operationFeedback(msg, type, -1, activity);
                }
            }
        });

    }

    /**
     * Same as operationFeedback except that duration is forwarded: Snackbar.LENGTH_LONG is 0,
     * LENGTH_INDEFINITE is -2, and a positive value is a millisecond count.
     */
    public static void operationFeedbackDuration(final String msg, final int type, final int duration, final Activity activity, final boolean isFinish, final int secsToStayBeforeFinish) {

        if (activity == null) {

            return;
        }
        if (activity.isFinishing()) {

            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (isFinish) {
                    operationFeedback(msg, type, duration, activity);

                    // using Handler to delay execution
                    // posting runnable to a handler
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main looper after the delay in milliseconds, for the
                            // same reason as in operationFeedback.
                            activity.finish();
                        }
                    }, secsToStayBeforeFinish);
                } else {
                    operationFeedback(msg, type, duration, activity);
                }
            }
        });

    }

    /**
     * Closes only the Snackbar stored by the latest feedback call, and does nothing before any has
     * been shown.
     */
    public static void dismissSnackbar() {
        if (null != snackbar)
            snackbar.dismiss();
    }

    /**
     * Same guards and delayed finish as operationFeedbackDuration, plus an action button that
     * shows actionText and calls listener when tapped.
     */
    public static void operationFeedbackWithAction(final String msg, final int type, final int duration, final Activity activity, final boolean isFinish, final int secsToStayBeforeFinish, final View.OnClickListener listener, final String actionText) {

        if (activity == null) {

            return;
        }
        if (activity.isFinishing()) {

            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (isFinish) {
                    operationFeedbackWithAction(msg, type, duration, activity, listener, actionText);
                    // using Handler to delay execution
                    // posting runnable to a handler
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Delay is in milliseconds and the Handler belongs to the main looper,
                            // as in operationFeedback.
                            activity.finish();
                        }
                    }, secsToStayBeforeFinish);
                } else {
                    operationFeedbackWithAction(msg, type, duration, activity, listener, actionText);
                }
            }
        });

    }

    /**
     * Anchors the Snackbar to the first child of the content frame, which is the root of the
     * layout set by setContentView, so that frame is expected to have a child. type chooses the
     * background: positive uses the on color, negative uses the off color, and zero keeps the
     * default.
     */
    private static void operationFeedbackWithAction(final String msg, final int type, final int duration, final Activity activity, final View.OnClickListener listener, final String actionText) {
        ViewGroup group = activity.findViewById(android.R.id.content);
        ViewGroup viewGroup = (ViewGroup) group.getChildAt(0);
        snackbar = Snackbar.make(viewGroup, msg, duration);
        // The action text color is forced to white whatever background type chooses.
        snackbar.setAction(actionText, listener);
        snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.white));
        TextView snackBarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
        // Up to four lines are allowed, so longer messages wrap instead of being cut at the
        // default line count.
        snackBarTextView.setMaxLines(4);
        if (type > 0) {
            snackbar.getView().setBackgroundResource(R.color.color_on_button);
        } else if (type < 0) {
            snackbar.getView().setBackgroundResource(R.color.color_off_button);
        }
        snackbar.show();
    }

    /**
     * Same anchoring and type-based background as the action variant, without an action or line
     * limit. It touches views directly and does not post to the UI thread itself.
     */
    private static void operationFeedback(final String msg, final int type, int duration, final Activity activity) {

        ViewGroup group = activity.findViewById(android.R.id.content);
        ViewGroup viewGroup = (ViewGroup) group.getChildAt(0);
        snackbar = Snackbar.make(viewGroup, msg, duration);
        if (type > 0) {
            snackbar.getView().setBackgroundResource(R.color.color_on_button);
        } else if (type < 0) {
            snackbar.getView().setBackgroundResource(R.color.color_off_button);
        }
        snackbar.show();
    }

    /**
     * Fetches one room's devices and passes the response to Manager.handleSyncedDevices. Success
     * and failure are both discarded, so the caller gets no signal of completion.
     */
    public static void updateDevicesInRoom(String roomId) {
        new GetDevicesForSingleRoomAPI(roomId).execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object response, String message) {
                Manager.getIntance().handleSyncedDevices(response, new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object response, String message) {
                    }

                    @Override
                    public void onFailure(Object response, String message) {
                    }
                });
            }

            @Override
            public void onFailure(Object response, String message) {
            }
        });

    }

    /**
     * On success, updates the room record from the response's room object first, then syncs the
     * devices for that room. The caller's callback, when not null, receives the device sync result
     * or the fetch failure. The cast requires the success response to be a JSONObject.
     */
    public static void updateDevicesInRoom(Room room, SuccessFailureCallback successFailureCallback) {
        new GetDevicesForSingleRoomAPI(room.id).execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object response, String message) {
                Manager.getIntance().handleSyncedRoom(((JSONObject) response).optJSONObject("room"));
                Manager.getIntance().handleSyncedDevices(room, response, new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object response, String message) {
                        if (successFailureCallback != null)
                            successFailureCallback.onSuccess(response, message);
                    }

                    @Override
                    public void onFailure(Object response, String message) {
                        if (successFailureCallback != null)
                            successFailureCallback.onFailure(response, message);
                    }
                });
            }

            @Override
            public void onFailure(Object response, String message) {
                if (successFailureCallback != null)
                    successFailureCallback.onFailure(response, message);

            }
        });

    }


    /**
     * Delegates to Manager.syncUser, and the callback receives that call's result.
     */
    public static void updateUserInfo(SuccessFailureCallback successFailureCallback) {
        Manager.getIntance().syncUser(successFailureCallback);
    }


    /**
     * Delegates to Manager.syncRoomsFromServer, and the callback receives that call's result.
     */
    public static void updateRoomInfo(SuccessFailureCallback successFailureCallback) {
        Manager.getIntance().syncRoomsFromServer(successFailureCallback);
    }


    /**
     * Case-insensitive inverse of getModeStringFromModeCode: cool 1, normal 2, dry 3, fanonly 4,
     * custom 5. Other text gives 0, and so does null, because TextUtils.isEmpty treats null as
     * empty.
     */
    public static int getModeCodeFromModeName(@NonNull String modeName) {


        if (!TextUtils.isEmpty(modeName)) {

            switch (modeName.toLowerCase()) {
                case "cool":
                    return 1;
                case "normal":
                    return 2;
                case "dry":
                    return 3;
                case "fanonly":
                    return 4;
                case "custom":
                    return 5;

            }
        }
        return 0;
    }


    /**
     * Substring tests run in this order, so the order settles overlaps. Text naming both
     * horizontal and vertical gives 3 before either single test is reached. 3D Auto must be
     * checked before auto, since text containing 3d auto also contains auto. Codes: horizontal 1,
     * vertical 2, both 3, auto 4, 3D auto 5, otherwise 0. Example: Horizontal and Vertical gives
     * 3.
     */
    public static int getSwingCodeFromSwingName(@NonNull String swingName) {
        if (!TextUtils.isEmpty(swingName)) {
            if (swingName.toLowerCase().contains("horizontal".toLowerCase()) && swingName.toLowerCase().contains("vertical".toLowerCase())) {

                return 3;
            } else if (swingName.toLowerCase().contains("horizontal".toLowerCase())) {

                return 1;
            } else if (swingName.toLowerCase().contains("vertical".toLowerCase())) {

                return 2;
            } else if (swingName.toLowerCase().contains("3D Auto".toLowerCase())) {

                return 5;

            } else if (swingName.toLowerCase().contains("auto".toLowerCase())) {

                return 4;
            } else if (swingName.toLowerCase().contains("both".toLowerCase())) {

                return 3;

            }
        }
        return 0;
    }

    /**
     * Inverse of getSwingCodeFromSwingName with lower-case names, so 5 gives 3d auto. Codes
     * outside 0 to 5 give none, the same as 0.
     */
    public static String getSwingStringFromSwingCode(int swingCode) {
        switch (swingCode) {
            case 0:
                return "none".toLowerCase();
            case 1:
                return "horizontal".toLowerCase();
            case 2:
                return "vertical".toLowerCase();
            case 3:
                return "both".toLowerCase();
            case 4:
                return "auto".toLowerCase();
            case 5:
                return "3D Auto".toLowerCase();
        }
        return "none";
    }

    /**
     * Uses the same name keys as getModeCodeFromModeName. Custom, unknown and empty names fall
     * back to the cool icon.
     */
    @DrawableRes
    public static int getModeIconGrayFromModeName(@NonNull String modeName) {

        if (!TextUtils.isEmpty(modeName)) {

            switch (modeName.toLowerCase()) {
                case "cool":
                    return R.drawable.ic_cool_gray_24dp;
                case "normal":
                    return R.drawable.ic_normal_gray_24dp;
                case "dry":
                    return R.drawable.ic_dry_gray_24dp;
                case "fanonly":
                    return R.drawable.ic_fanonly_gray_24dp;
                case "custom":
                    return R.drawable.ic_cool_gray_24dp;
            }
        }
        return R.drawable.ic_cool_gray_24dp;

    }

    /**
     * Custom, unknown and empty names share the cool color.
     */
    @ColorRes
    public static int getModeColorFromModeName(@NonNull String modeName) {

        if (!TextUtils.isEmpty(modeName)) {

            switch (modeName.toLowerCase()) {
                case "cool":
                    return R.color.DodgerBlue;
                case "normal":
                    return R.color.color_green_sea;
                case "dry":
                    return R.color.RosyBrown;
                case "fanonly":
                    return R.color.pocket_color_4;
                case "custom":
                    return R.color.DodgerBlue;
            }
        }
        return R.color.DodgerBlue;

    }

    /**
     * Custom, unknown and empty names share the cool background.
     */
    @DrawableRes
    public static int getModeDrawableFromModeName(@NonNull String modeName) {

        if (!TextUtils.isEmpty(modeName)) {

            switch (modeName.toLowerCase()) {
                case "cool":
                    return R.drawable.remote_blue_background;
                case "normal":
                    return R.drawable.remote_green_background;
                case "dry":
                    return R.drawable.remote_brown_background;
                case "fanonly":
                    return R.drawable.remote_pocket_color_4_background;
                case "custom":
                    return R.drawable.remote_blue_background;
            }
        }
        return R.drawable.remote_blue_background;

    }


    /**
     * Custom, unknown and empty names share the cool icon.
     */
    @DrawableRes
    public static int getModeIconWhiteFromModeName(@NonNull String modeName) {

        if (!TextUtils.isEmpty(modeName)) {

            switch (modeName.toLowerCase()) {
                case "cool":
                    return R.drawable.snow;
                case "normal":
                    return R.drawable.ic_normal_white_24dp;
                case "dry":
                    return R.drawable.ic_dry_white_24dp;
                case "fanonly":
                    return R.drawable.ic_fanonly_white_24dp;
                case "custom":
                    return R.drawable.snow;
            }
        }
        return R.drawable.snow;

    }

    /**
     * Whole names are matched ignoring case: both, horizontal and vertical get their icons, and
     * any other text, including auto and 3d auto, gets the none icon. This uses no substring
     * search, unlike getSwingCodeFromSwingName, so horizontal vertical gives none here.
     */
    @DrawableRes
    public static int getSwingIconWhiteFromSwingName(@NonNull String swingName) {

        if (!TextUtils.isEmpty(swingName)) {
            boolean isboth = false;
            if (swingName.toLowerCase().equalsIgnoreCase("horizontal".toLowerCase()) && swingName.toLowerCase().equalsIgnoreCase("vertical".toLowerCase()))
                isboth = true;
            if (swingName.toLowerCase().equalsIgnoreCase("both".toLowerCase()) || isboth)
                return R.drawable.ic_both_swing_white_24dp;
            else if (swingName.toLowerCase().equalsIgnoreCase("horizontal".toLowerCase()))
                return R.drawable.ic_horizontal_swing_white_24dp;
            else if (swingName.toLowerCase().equalsIgnoreCase("vertical".toLowerCase()))
                return R.drawable.ic_vertical_swing_white_24dp;
            else
                return R.drawable.ic_none_swing_white_24dp;
        }
        return R.drawable.ic_none_swing_white_24dp;

    }

    /**
     * Uses the same whole-name matching as the white variant, returning the grey icons.
     */
    @DrawableRes
    public static int getSwingIconGreyFromSwingName(@NonNull String swingName) {

        if (!TextUtils.isEmpty(swingName)) {
            boolean isboth = false;
            if (swingName.toLowerCase().equalsIgnoreCase("horizontal".toLowerCase()) && swingName.toLowerCase().equalsIgnoreCase("vertical".toLowerCase()))
                isboth = true;
            if (swingName.toLowerCase().equalsIgnoreCase("both".toLowerCase()) || isboth)
                return R.drawable.ic_both_swing_grey_24dp;
            else if (swingName.toLowerCase().equalsIgnoreCase("horizontal".toLowerCase()))
                return R.drawable.ic_horizontal_swing_grey_24dp;
            else if (swingName.toLowerCase().equalsIgnoreCase("vertical".toLowerCase()))
                return R.drawable.ic_vertical_swing_grey_24dp;
            else
                return R.drawable.ic_none_swing_grey_24dp;
        }
        return R.drawable.ic_none_swing_grey_24dp;

    }

    /**
     * A numeric value such as 3 becomes dry through getModeStringFromModeCode, and unknown codes
     * give an empty string. Non-numeric text, including mode names, is returned unchanged. A digit
     * string too long for an int makes parseInt throw.
     */
    public static String getModeName(@NonNull String modeValue) {
        if (!TextUtils.isEmpty(modeValue) && TextUtils.isDigitsOnly(modeValue)) {
            return getModeStringFromModeCode(Integer.parseInt(modeValue));
        } else {
            return modeValue;
        }
    }

    /**
     * Sends profile and device data with the API that matches the stored sign-in. Facebook is used
     * when fbid is stored. Google is used when gid is stored and GoogleSignIn still holds a last
     * account; with gid but no such account, nothing is sent. Otherwise the plain metadata call is
     * used. Each call carries SDK level, model, the getMacAddress text, a fixed app version
     * string, the stored phone and the messaging token. Results are not returned, and only the
     * Google and metadata failures are logged.
     */
    public static void updateInfoToServer(Activity activity) {

        SharedPreferences sharedPrefs = activity.getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);
        String fbId = sharedPrefs.getString("fbid", null);
        String gId = sharedPrefs.getString("gid", null);
        String username = sharedPrefs.getString("userName", "");
        String firstName = sharedPrefs.getString("firstName", "");
        String lastName = sharedPrefs.getString("lastName", "");
        String email = sharedPrefs.getString("EMAIL", "");
        final String version_name = "2.0.1.71.401";

        if (fbId != null) {

            // Falls back to the literal noToken when Facebook has no current access token or that
            // token has no string.
            String token = "noToken";
            if (AccessToken.getCurrentAccessToken() != null) {
                if (AccessToken.getCurrentAccessToken().getToken() != null) {
                    token = AccessToken.getCurrentAccessToken().getToken();
                }
            }

            new FacebookLogInAPI(sharedPrefs.getString("pic", ""), username, email, sharedPrefs.getString("fbid", ""), token, firstName, lastName, Build.VERSION.SDK_INT, Build.MODEL, getMacAddress(activity), version_name, sharedPrefs.getString("phone",""),MyFirebaseMessagingService.getToken_2(activity)).execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object response, String message) {

                }

                @Override
                public void onFailure(Object response, String message) {

                }
            });


        } else {
            if (gId != null) {
                GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(activity);
                if (acct != null) {
                    new GoogleLogInAPI(username, email, acct.getId(), "hard-coded_token", firstName, lastName, Build.VERSION.SDK_INT, Build.MODEL, Utils.getMacAddress(activity), version_name, sharedPrefs.getString("phone",""),MyFirebaseMessagingService.getToken_2(activity)).execute(new SuccessFailureCallback() {
                        @Override
                        public void onSuccess(Object response, String message) {

                        }

                        @Override
                        public void onFailure(Object response, String message) {
                            Log.d("STATUS_G", message);
                        }
                    });

                }
            } else {
                String mobile = sharedPrefs.getString("phone","");
                new UserMetaDataAPI(username, email, firstName, lastName, Build.VERSION.SDK_INT, Build.MODEL, Utils.getMacAddress(activity), version_name, mobile,MyFirebaseMessagingService.getToken_2(activity)).execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object response, String message) {
                    }

                    @Override
                    public void onFailure(Object response, String message) {
                        Log.d("STATUS_G", message);
                    }
                });

            }
        }
    }

    /**
     * Builds the shortcut candidates for one room, adding entries only when the room lookup is not
     * null. Scenes come first, one entry each with 3 and the scene flag. Curtains and RGB
     * controllers add one entry each with 1, carrying 6 and 4 respectively in the next-to-last
     * argument. Every basic switch except extension type 5 adds an entry with 1 and its extension
     * type. Each named polar remote adds one entry per node with the same nodeId, using 2 and a
     * remote kind from 7 to 11. Other device classes add nothing, and position is copied into
     * every entry.
     */
    public static ArrayList<ShortcutsDeviceModel> getroomAllDevices(String roomId, int position) {
        ArrayList<ShortcutsDeviceModel> list = new ArrayList<>();
        Room room = Manager.getIntance().getRoomObjectForId(roomId);
        List<Device> devicesList = UserHelper.getDevices(room);
        if (room != null) {
            List<Scene> scenePojoList = room.getScenes();
            LogHelper.d("size_check_param_scences:" + " " + scenePojoList.size());
            LogHelper.d("size_check_param_devices:" + " " + devicesList.size());

            for (int ii = 0; ii < scenePojoList.size(); ii++) {
                ShortcutsDeviceModel deviceModel = new ShortcutsDeviceModel(scenePojoList.get(ii).name, scenePojoList.get(ii).getId(), "", 3, roomId, position,0,true);

                list.add(deviceModel);
            }
            LogHelper.d("size_check_param_deviceobj:" + " " + list.size());


            for (Device device : devicesList) {
                if (device instanceof EldaraCurtain) {
                    EldaraCurtain curtain = (EldaraCurtain) device;
                    ShortcutsDeviceModel deviceModel = new ShortcutsDeviceModel(curtain.deviceName, device.getObjectId(), curtain.id, 1, roomId, position,6,false);

                    list.add(deviceModel);

                } else if (device instanceof EldaraRGBController) {
                    EldaraRGBController rgbController = (EldaraRGBController) device;
                    ShortcutsDeviceModel deviceModel = new ShortcutsDeviceModel(device.deviceName, device.getObjectId(), device.id, 1, roomId, position,4,false);
                    list.add(deviceModel);

                } else if (device instanceof EldaraBasic) {
                    EldaraBasic eldaraBasic = (EldaraBasic) device;
                    for (Switch sw : eldaraBasic.switches) {

                        if (sw.switchExtensionType != 5) {
                            ShortcutsDeviceModel deviceModelBasic = new ShortcutsDeviceModel(sw.name, sw.id, device.id, 1, roomId, position,sw.switchExtensionType,false);
                            list.add(deviceModelBasic);
                        }
                    }
                }else if (device instanceof EldaraPolar) {

                    EldaraPolar polar = (EldaraPolar) device;
                    List<Node> nodes = polar.nodes;
                    HashMap<String, PolarRemote> polarRemotes = polar.getPolarRemotes();

                    for (Map.Entry<String ,PolarRemote> entry:polarRemotes.entrySet()) {
                        PolarRemote remote = entry.getValue();
                        if (remote!=null && !TextUtils.isEmpty(remote.name)) {
                            String remoteName = remote.name;
                            // A remote type not listed below keeps the value 0.
                            int remoteType = 0;
                            if (remote.getRemoteType() == PolarRemote.RemoteType.Air_conditioner) {
                                remoteType = 7;
                            }  else if (remote.getRemoteType() == PolarRemote.RemoteType.Television) {
                                remoteType = 8;
                            } else if (remote.getRemoteType() == PolarRemote.RemoteType.Set_top_box) {
                                remoteType = 9;
                            } else if (remote.getRemoteType() == PolarRemote.RemoteType.Others) {
                                remoteType = 10;
                            } else if (remote.getRemoteType() == PolarRemote.RemoteType.Learnt) {
                                remoteType = 11;
                            }
                            // The node's _id becomes the entry's id. A remote whose nodeId matches
                            // two nodes yields two entries, and one with no matching node yields
                            // none.
                            for (Node node : nodes) {

                                if (node.nodeId.equals(remote.nodeId)) {
                                    ShortcutsDeviceModel deviceModelBasic = new ShortcutsDeviceModel(remoteName, node._id, device.id, 2, roomId,position, remoteType,false);
                                    list.add(deviceModelBasic);
                                }
                            }

                        }
                    }

                }
            }
        }
        return list;
    }


    /**
     * Null, notConnected and any state without its own case share the offline dot.
     */
    @DrawableRes
    public static int getConnectionStateDotIcon(Device.ConnectionState state) {
        if (state == null)
            return R.drawable.dot_offline;
        switch (state) {
            case cloud:
                return R.drawable.dot_cloud;
            case local:
                return R.drawable.dot_local;
            case updating:
                return R.drawable.dot_updating;
            case notConnected:
                return R.drawable.dot_offline;
            default:
                return R.drawable.dot_offline;
        }

    }

    /**
     * Returns 13 colors in a fixed order that callers index into. Slot 3 holds plate12, plate4
     * sits at index 10, plate11 at index 11, and the default card color is last, at index 12.
     */
    public static int[] getAccentColors(Context context) {
        int plate1 = ContextCompat.getColor(context, R.color.plate1);
        int plate2 = ContextCompat.getColor(context, R.color.plate2);
        int plate3 = ContextCompat.getColor(context, R.color.plate3);
        int plate4 = ContextCompat.getColor(context, R.color.plate12);
        int plate5 = ContextCompat.getColor(context, R.color.plate5);
        int plate6 = ContextCompat.getColor(context, R.color.plate6);
        int plate7 = ContextCompat.getColor(context, R.color.plate7);
        int plate8 = ContextCompat.getColor(context, R.color.plate8);
        int plate9 = ContextCompat.getColor(context, R.color.plate9);
        int plate0 = ContextCompat.getColor(context, R.color.plate10);

        int plate_4_old = ContextCompat.getColor(context, R.color.plate4);
        int plate_11 = ContextCompat.getColor(context, R.color.plate11);


        int defaulrCardColor = ContextCompat.getColor(context, R.color.default_card_color);

        final int[] COLORS = {plate1, plate2, plate3, plate4, plate5, plate6, plate7, plate8, plate9, plate0, plate_4_old, plate_11, defaulrCardColor};

        return COLORS;
    }


    /**
     * Each item becomes an object whose order equals its list index, so two items get 0 and 1.
     * Scene items get sceneName and the others get objectId. A non-empty objId then adds or
     * overwrites objectId, so scenes can carry both keys. A non-scene item with a null objId keeps
     * an objectId key holding JSON null. _id and deviceId appear only when non-empty.
     */
    public static JsonArray convertAlltoJsonArray(List<ShortcutsDeviceModel> finalList) {

        JsonArray jsonArray = new JsonArray();
        JsonObject object = new JsonObject();
        int order = 0;
        for (ShortcutsDeviceModel item : finalList) {

            JsonObject jsonObject = new JsonObject();

            if (item.isScenceExist()) {
                jsonObject.addProperty("sceneName", item.getName());
            } else {
                jsonObject.addProperty("objectId", item.getObjId());
            }
            if (!TextUtils.isEmpty(item.getId())) {
                jsonObject.addProperty("_id", item.getId());
            }
            if (!TextUtils.isEmpty(item.getObjId())) {
                jsonObject.addProperty("objectId", item.getObjId());

            }
            if (!TextUtils.isEmpty(item.getDeviceId())) {
                jsonObject.addProperty("deviceId", item.getDeviceId());

            }
            jsonObject.addProperty("objectType", item.getObjectType());


            jsonObject.addProperty("order", order);
            jsonArray.add(jsonObject);
            order++;
        }

        return jsonArray;

    }



    /**
     * Reads shortcut entries such as those convertAlltoJsonArray builds (_id, objectId, deviceId,
     * objectType, order) into ShortcutsModels.
     */
    public static List<ShortcutsModel> getallObjectsfromJsonArray(JsonArray jsonArray) {
        return new Gson().fromJson(jsonArray, new TypeToken<List<ShortcutsModel>>() {
        }.getType());
    }

    /**
     * Marks entries in place: an entry whose objId equals a shortcut's objectId is set checked,
     * and also set as a scene when that shortcut is one. Flags are never cleared, and the same
     * list object is returned. A null shortcut list leaves every entry untouched.
     */
    public static ArrayList<ShortcutsDeviceModel> getFilteredObjects(ArrayList<ShortcutsDeviceModel> devicelist, List<ShortcutsModel> shortcutslist) {
        for (ShortcutsDeviceModel data : devicelist) {
            if (shortcutslist != null) {
                for (ShortcutsModel listData : shortcutslist) {

                    if (data.getObjId() != null && data.getObjId().equals(listData.getObjectId())) {
                        data.setChecked(true);
                        if (listData.isScenceExist()) {
                            data.setScenceExist(true);
                        }
                    }
                }
            }

        }
        return devicelist;
    }


    /**
     * Collects the room's polar devices that have an air conditioner remote not flagged noRemote.
     * A null room gives an empty list. The device is added once per such remote, so one with two
     * AC remotes appears twice, and the energy-saving JSON builder then emits its remotes for each
     * copy.
     */
    public static ArrayList<Device> checkPolarDeviceAvailability(Room room){
        Manager manager = Manager.getIntance();
        ArrayList<Device> deviceArrayList = new ArrayList<>();

        if(null != room)
            for (String devId : room.getDeviceIds()) {
                Device device = manager.getDeviceObjectForId(devId);
                // one entry per air conditioner remote of a polar device
                if(device instanceof EldaraPolar){
                    EldaraPolar polarDevice = (EldaraPolar) device;

                    for(String remoteKey : polarDevice.getPolarRemotes().keySet()){
                        // Keys whose remote or remote type is null are skipped.
                        if(null != polarDevice.getPolarRemoteById(remoteKey) &&
                                null != polarDevice.getPolarRemoteById(remoteKey).getRemoteType()){
                            PolarRemote remote = polarDevice.getPolarRemoteById(remoteKey);
                            if(!remote.noRemote && remote.getRemoteType() == PolarRemote.RemoteType.Air_conditioner) {
                                deviceArrayList.add(device);
                            }
                        }
                    }
                }

            }
        return deviceArrayList;
    }


    /**
     * Only EldaraPolar entries count. Each air conditioner remote adds an object with
     * remoteType 1 and deviceType 2. Any exception ends the loop, and the entries built so far are
     * returned.
     */
    public static JSONArray getDeviceAccordingToSequenceForUpdateEnergySavingCall(ArrayList<Device> arrayList){
        JSONArray jsonArray = new JSONArray();
        try {

            for (int index = 0 ; index < arrayList.size(); index++) {
                Device polarDevice = arrayList.get(index);
                if (polarDevice != null && polarDevice instanceof EldaraPolar) {
                    EldaraPolar polarDevice2 = (EldaraPolar) polarDevice;

                    if (polarDevice2.getPolarRemotes() != null) {
                        ArrayList<PolarRemote> polarRemotes = new ArrayList<>(polarDevice2.getPolarRemotes().values());
                        for (PolarRemote remote : polarRemotes) {
                            // Comparing the constant name is the same test as comparing with
                            // Air_conditioner. A remote with a null type throws here, and the
                            // outer catch handles it. Unlike checkPolarDeviceAvailability,
                            // noRemote is not checked.
                            if (remote.getRemoteType().name().equals("Air_conditioner")){
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("remoteType", 1);
                                jsonObject.put("nodeId", remote.nodeId);
                                jsonObject.put("name", remote.name);
                                jsonObject.put("deviceType", 2);
                                jsonObject.put("deviceId", polarDevice2.id);
                                int seqIndex = index;
                                while (seqIndex<jsonArray.length()&&!jsonArray.getJSONObject(seqIndex).getString("nodeId").equals(remote.nodeId))
                                {
                                    seqIndex++;
                                }
                                jsonArray.put(jsonObject);
                            }

                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return jsonArray;
    }


    /**
     * Returns 1 or 0 from the first device whose id occurs anywhere inside toGenerateMacPass (a
     * substring test), searching the unconfigured list, the pre-existing list and then all of the
     * Manager's devices, in that order. switchType -1 always gives 1. Otherwise 1 means getType
     * matches switchType and 0 means it does not; for example, switchType 1 with a matching
     * curtain gives 0. No match gives -1, and later matches are never examined.
     */
    public static int isDeviceWifi(List<Device> unconfiguredDevices, List<Device> preExistingDevice, String toGenerateMacPass, int switchType) {
        Manager manager = Manager.getIntance();
        List<Device> userHotspotDevices = null;
        if (manager != null) {
            DeviceDiscoveryAgent deviceDiscoveryAgent = null;
            // The discovery agent is fetched only when a list is missing, and each missing list is
            // copied from it through getValuesFromMap.
            if (unconfiguredDevices == null || preExistingDevice == null) {
                deviceDiscoveryAgent = manager.getDeviceDiscoveryAgent();
            }
            if (unconfiguredDevices == null) {
                unconfiguredDevices = getValuesFromMap(deviceDiscoveryAgent.getUnconfiguredDevice());
            }

            if (preExistingDevice == null) {
                preExistingDevice = getValuesFromMap(deviceDiscoveryAgent.getNotAccessAddedToRoomDev());
            }
            // The Manager's own devices are always appended when the Manager exists, whatever
            // lists were passed in.
            userHotspotDevices = manager.getAllDevices();
        }

        List<Device> devices = new ArrayList<>();
        if(null != unconfiguredDevices)
            devices.addAll(unconfiguredDevices);
        if(null != preExistingDevice)
            devices.addAll(preExistingDevice);
        if (null != userHotspotDevices && userHotspotDevices.size()>0) {
            devices.addAll(userHotspotDevices);
        }

        if(devices.size() > 0) {
            for (Device device : devices) {
                if (toGenerateMacPass.contains(device.id)) {
                    if (switchType == -1) {//registered device so not required type check to use
                        return 1;
                    } else {
                        if (getType(device) == switchType) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }

                }
            }
        }
        return -1;
    }


    /**
     * Maps the res code of a node reply to a message. A null object, a missing or empty res, or an
     * unknown code gives an empty string. optString converts numbers to text, so a numeric -5001
     * also matches.
     */
    public static String checkForError(JSONObject jsonObject) {
        String msg = "";
        if (jsonObject != null) {
            if (jsonObject.has("res")) {
                String res = jsonObject.optString("res", "");
                if(!res.isEmpty()) {
                    switch (res) {
                        case "-5001":
                            msg = "Node not reachable";
                            break;
                        case "-5002":
                            msg = "Failed to send command to node";
                            break;
                        case "-1000":
                            msg = "Invalid reply from node";
                            break;
                        case "-3000":
                            msg = "Udp parameters missing";
                            break;
                        case "-3001":
                            msg = "Udp parameters incorrect";
                            break;
                    }
                }
            }
        }
        return msg;
    }

    /**
     * Numbers device classes as basic 1, polar 2, RGB 3, energy monitoring 4, curtain 5, and
     * anything else 0. isDeviceWifi compares these numbers with its switchType.
     */
    public static int getType(Device device) {
        if (device instanceof EldaraRGBController) {
            return 3;
        } else if (device instanceof EldaraCurtain) {
            return 5;
        } else if (device instanceof EldaraBasic) {
            return 1;
        } else if (device instanceof EldaraEnergyMonitoring) {
            return 4;
        } else if (device instanceof EldaraPolar) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * On a new thread, first clears the push token on the server, and only when that succeeds
     * resets local state. It signs out of Google on the UI thread when a gid was stored, clears
     * four preference files and the DataStore keys, and empties the User rooms and devices. It
     * also blanks the session and Facebook tokens and the offline request map, then opens the
     * login screen. On failure nothing is cleared and a Snackbar is shown.
     */
    public static  void logout(final Activity activity) {
        Thread logoutThread = new Thread(new Runnable() {
            @Override
            public void run() {
                new ClearGcmTokenApi(MyFirebaseMessagingService.getToken_2(activity)).execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(final Object response, final String message) {
                        SharedPreferences sharedPrefs = EldaraApp.getInstance().getApplicationContext().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);
                        // gid is read before SharedPrefNew is cleared below. After the clear it
                        // would be null and the Google sign-out would be skipped.
                        String gid = sharedPrefs.getString("gid", null);
                        if (gid != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                            .requestEmail()
                                            .build();
                                    // The activity must be a FragmentActivity that implements
                                    // OnConnectionFailedListener, or these casts throw
                                    // ClassCastException. enableAutoManage ties the client to that
                                    // activity's lifecycle.
                                    final GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(activity)
                                            .enableAutoManage((FragmentActivity) activity, (GoogleApiClient.OnConnectionFailedListener) activity)
                                            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                                            .build();
                                    mGoogleApiClient.connect();
                                    // signOut waits for onConnected, because it needs a connected
                                    // client.
                                    mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                                        @Override
                                        public void onConnected(@Nullable Bundle bundle) {
                                            Auth.GoogleSignInApi.signOut(mGoogleApiClient);

                                        }

                                        @Override
                                        public void onConnectionSuspended(int i) {

                                        }
                                    });

                                }
                            });

                        }
                        // apply writes each file in the background, while the in-memory
                        // preferences are emptied at once.
                        activity.getSharedPreferences("loginPrefs", 0).edit().clear().apply();
                        activity.getSharedPreferences("SharedPrefNew", 0).edit().clear().apply();
                        activity.getSharedPreferences(Utils.HomeRoomHidePrefrencesKeys.PREFRENCES_KEY, 0).edit().clear().apply();

                        activity.getSharedPreferences("SharedPref", 0).edit().clear().apply();
                        // DataStore errors are swallowed, so the in-memory user and session reset
                        // below still runs.
                        try {
                            DataStore ds = DataStore.getInstance();
                            ds.put("userName", null);
                            ds.put("sessionToken", null);
                            ds.put("email", null);
                            ds.put("firstName", null);
                            ds.put("lastName", null);
                            ds.put("fbid", null);
                            ds.put("fbtoken", null);
                            ds.put("gid", null);
                            ds.put("gtoken", null);
                        } catch (Exception e) {

                        }
                        Manager.getIntance();
                        User.getInstance().removeAllRooms();
                        User.getInstance().removeAllDevices();
                        Manager.sessionToken = "";
                        AccessToken.setCurrentAccessToken(null);
                        //Make Offline Job queue empty here
                        if (OfflineManager.getInstance() != null && OfflineManager.getInstance().getOfflineJSONReqHashMap() != null) {
                            OfflineManager.getInstance().getOfflineJSONReqHashMap().clear();
                        }


                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // NEW_TASK with CLEAR_TOP opens the login screen fresh, and
                                // NO_HISTORY keeps it off the back stack once the user leaves it.
                                // The current activity and any HomeActivity instance are both
                                // finished.
                                Intent intent = new Intent(activity, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                activity.startActivity(intent);
                                activity.finish();
                                if (HomeActivity.getInstance() != null) {
                                    HomeActivity.getInstance().finish();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Object response, String message) {
                        // Type 1 gives the on-color background, and -1 is Snackbar.LENGTH_SHORT.
                        // This private overload does not post to the UI thread itself.
                        Utils.operationFeedback("Unable to logout. Check your internet connection", 1, -1, activity);
                    }
                });

            }
        });

        logoutThread.start();
    }
    /**
     * Inverse of getModeCodeFromModeName. 0 and unknown codes give an empty string.
     */
    public static String getModeStringFromModeCode(int modeCode) {
        switch (modeCode) {
            case 1:
                return "cool";
            case 2:
                return "normal";
            case 3:
                return "dry";
            case 4:
                return "fanonly";
            case 5:
                return "custom";
        }
        return "";
    }

    /**
     * Codes 0 to 3 map to Low, Medium, High and Auto, and any other code gives an empty string.
     */
    public static String getFanSpeedStringFromFanspeedCode(int fanSpeedCode) {
        switch (fanSpeedCode) {
            case 0:
                return "Low";
            case 1:
                return "Medium";
            case 2:
                return "High";
            case 3:
                return "Auto";
        }
        return "";
    }
}
