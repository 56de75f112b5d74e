/*
 * Tracks which notification is shown for each device and mode, so it can be found again and
 * cleared. It keeps a map from deviceID + modeName to "id" or "id,bigText", persisted as JSON in
 * the "SharedPrefNotification" preferences file. Each read reloads the map from preferences, and
 * each write saves the whole map back, so the stored copy stays authoritative. clearNotification
 * works with NotificationUtil: it wipes stale data when nothing is active, looks up the id,
 * cancels it there, and removes the entry.
 */
package com.eldara.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldara.app.EldaraApp;

import java.lang.reflect.Type;
import java.util.HashMap;

public class NotificationManagerUtil {
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static NotificationManagerUtil notificationManagerInstance;
    /**
     * An in-memory copy of the map, replaced by a fresh parse of the preferences on every lookup
     * and written back on every add.
     */
    private HashMap<String, String> notificationHashMap = null;

    public void clearNotification(String deviceID, String modeName) {
        // Call this method to clear the notification if shown
        if (NotificationUtil.getInstance().canClearSharedPref()) {
            // When the system reports no active notifications, the whole preferences file is
            // emptied. The lookup below then finds no entry and returns -1, so nothing is
            // cancelled.
            clearHashMapFromSharedPreference();
        }
        int notificationID = getNotificationIdIfShown(deviceID, modeName);
        if (notificationID != -1) {
            NotificationUtil.getInstance().clearNotification(notificationID, modeName);
            if (notificationHashMap != null) {
                notificationHashMap.put(deviceID + modeName, "");
            }
            // Passing -1 and "" produces an empty value, so the key is removed and the map saved,
            // replacing the "" put just above.
            addNotificationDataToMap(deviceID, modeName, -1, "");
        }
    }

    public static NotificationManagerUtil getInstance() {
        if (notificationManagerInstance == null) {
            notificationManagerInstance = new NotificationManagerUtil();
        }
        return notificationManagerInstance;
    }

    /**
     * Builds the stored value: id 5 with bigText "Door open" gives "5,Door open", id 5 with ""
     * gives "5", and id -1 gives "", which removes the key instead.
     */
    public void addNotificationDataToMap(String deviceID, String modeName, int notificationId, String bigText) {
        String value = "";
        if (notificationId != -1) {
            value = value.concat(notificationId + "");
            if (!bigText.isEmpty()) {
                value = value.concat("," + bigText);
            }
        }

        if (notificationHashMap == null) {
            notificationHashMap = new HashMap<String, String>();
        }
        if (!value.isEmpty()) {
            notificationHashMap.put(deviceID + modeName, value);
        } else {
            notificationHashMap.remove(deviceID + modeName);
        }
        saveHashMapToSharedPreference(notificationHashMap);
        if (notificationId != -1) {
            // The last real id shown is kept separately and read back through
            // getIdFromSharedPreference.
            saveIdToSharedPreference(notificationId);
        }
    }

    /**
     * Parses the id before the first comma: "5,Door open" gives 5, "7" gives 7. A missing key or
     * empty value gives -1, and a non-numeric value would throw NumberFormatException.
     */
    public int getNotificationIdIfShown(String deviceID, String modeName) {
        notificationHashMap = getHashMapFromSharedPreference();
        if (notificationHashMap != null && notificationHashMap.containsKey(deviceID + modeName)) {
            String value = notificationHashMap.get(deviceID + modeName);
            if (value != null && !value.isEmpty()) {
                if (value.contains(",")) {
                    int id = Integer.parseInt(value.split(",")[0]);
                    return id;
                }
                return Integer.parseInt(value);
            }
        }
        return -1;
    }

    public String getNotificationMessageIfShown(String deviceID, String modeName) {
        notificationHashMap = getHashMapFromSharedPreference();
        if (notificationHashMap != null && notificationHashMap.containsKey(deviceID + modeName)) {
            String value = notificationHashMap.get(deviceID + modeName);
            if (value != null && !value.isEmpty()) {
                if (value.contains(",")) {
                    // Only the text between the first and second comma is returned, so "5,Door
                    // open, hall" yields "Door open".
                    String message = value.split(",")[1];
                    return message;
                }
            }
        }
        return "";
    }

    /**
     * Mode names appended to the device id to form map keys, and matched in
     * NotificationUtil.clearNotification to choose a group key.
     */
    public interface NotificationMode {
        public String Location = "Location";
        public String Away = "Away";
        public String EnergySaving = "EnergySaving";
    }

//------------------------------------ Shared Preference handling --------------------------------

    private void saveHashMapToSharedPreference(HashMap<String, String> notificationHashMap) {
        Gson gson = new Gson();
        String hashMapString = gson.toJson(notificationHashMap);
        SharedPreferences sharedPreferences = EldaraApp.getInstance().getApplicationContext()
                .getSharedPreferences("SharedPrefNotification", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("NotificationMap", hashMapString).apply();
    }

    private void clearHashMapFromSharedPreference() {
        SharedPreferences sharedPreferences = EldaraApp.getInstance().getApplicationContext().getSharedPreferences("SharedPrefNotification",
                Context.MODE_PRIVATE);
        // Clears every key in this file, including "NotificationID", not only the map.
        sharedPreferences.edit().clear().apply();
    }

    private HashMap<String, String> getHashMapFromSharedPreference() {
        SharedPreferences sharedPreferences = EldaraApp.getInstance().getApplicationContext()
                .getSharedPreferences("SharedPrefNotification", Context.MODE_PRIVATE);
        String notificationMapString = sharedPreferences.getString("NotificationMap", "");
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        // Returns whatever Gson parses from the stored string; callers check the map for null
        // before using it.
        HashMap<String, String> notificationMap = gson.fromJson(notificationMapString, type);
        return notificationMap;
    }

    private void saveIdToSharedPreference(int notificationId) {
        SharedPreferences sharedPreferences = EldaraApp.getInstance().getApplicationContext()
                .getSharedPreferences("SharedPrefNotification", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("NotificationID", notificationId).apply();
    }

    public int getIdFromSharedPreference() {
        SharedPreferences sharedPreferences = EldaraApp.getInstance().getApplicationContext()
                .getSharedPreferences("SharedPrefNotification", Context.MODE_PRIVATE);
        // Gives 1 when no id has been saved yet.
        int notificationId = sharedPreferences.getInt("NotificationID", 1);
        return notificationId;
    }
}
