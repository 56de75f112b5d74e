/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications and stores refreshed
 * tokens. onMessageReceived routes data messages that carry roomId and a notificationType of "1",
 * "4" or "5" to the energy-saving, location or away builders. Any other message with a
 * notification payload becomes a generic notification that opens MainActivity. The room builders
 * share one pattern: look up the Room through Manager and stop if it is unknown, then reuse the id
 * of a notification already shown for that room and mode, or take the stored counter plus one.
 * Each then shows the notification, records it with NotificationManagerUtil, and from Nougat on
 * posts a group summary. The away builder also chains earlier messages into one growing text and
 * attaches a dismiss broadcast, and onNewToken writes the token where getToken_2 reads it.
 */
package com.eldara.app;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.eldara.activities_old.OpenPlayStoreActivity;
import com.eldara.activities_old.logIn.MainActivity;
import com.eldara.activities_old.room.RoomActivity;
import com.eldara.broadcastReceivers.NotificationDismissedReceiver;
import com.eldara.manager_old.Manager;
import com.eldara.notification.NotificationManagerUtil;
import com.eldara.notification.NotificationUtil;
import com.eldara.protocol_old.room.Room;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Type codes handed to the send methods, which fill the RoomActivity extras only when given
     * the matching code. They differ from the payload's notificationType strings, where "4" means
     * location (2) and "5" means away (4).
     */
    final int ENERGY_SAVING_NOTIFICATION_TYPE = 1;
    final int LOCATION_IN_OUT_NOTIFICATION_TYPE = 2;
    final int PLAY_STORE_NOTIFICATION_TYPE = 3;
    final int AWAY_NOTIFICATION_TYPE = 4;
    /**
     * Reassigned from NotificationUtil.getInstance() at the start of each send method, before use.
     */
    NotificationUtil notificationUtil;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        String defaultWebUrl = "smarthome.example";
        String defaultTitle = "";
        // With a data payload, redirect_url and message replace the defaults; a missing key yields
        // null, which the null check on the URL in sendNotification handles.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            defaultWebUrl = remoteMessage.getData().get("redirect_url");
            defaultTitle = remoteMessage.getData().get("message");
            scheduleJob();
        }
        // body defaults to an empty string when the key is absent.
        String body = "";
        if (remoteMessage.getData().containsKey("body")) {
            body = remoteMessage.getData().get("body");
        }
        String title = "";
        if (remoteMessage.getData().containsKey("title")) {
            title = remoteMessage.getData().get("title");
        }
        // Routing example: roomId "r1" with notificationType "4" calls
        // sendNotificationForLocation. A type such as "2", or a missing roomId, fails this test
        // and falls to the notification-payload branch below.
        if (remoteMessage.getData().containsKey("roomId") && remoteMessage.getData().containsKey("notificationType") && (remoteMessage.getData().get("notificationType").equals("1") || remoteMessage.getData().get("notificationType").equals("4") || remoteMessage.getData().get("notificationType").equals("5"))) {
            String energySavingRoomId = remoteMessage.getData().get("roomId");
            Log.d("Notification Room Id", energySavingRoomId);
            if (remoteMessage.getData().get("notificationType").equals("1")) {
                //energy saving.
                sendNotificationAccordingToType(energySavingRoomId, body, ENERGY_SAVING_NOTIFICATION_TYPE);
            } else if (remoteMessage.getData().get("notificationType").equals("4")) {
                sendNotificationForLocation(energySavingRoomId, body, LOCATION_IN_OUT_NOTIFICATION_TYPE);
            } else if (remoteMessage.getData().get("notificationType").equals("5")) {
                sendNotificationForAwayMode(getApplicationContext(), energySavingRoomId, body, AWAY_NOTIFICATION_TYPE);
            }
        }
        // Check if message contains a notification payload.
        else if (remoteMessage.getNotification() != null) {
            // The shown text is the notification payload's body, while the title comes from the
            // data payload's message key, or stays empty when there is no data payload.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getBody(), defaultWebUrl, defaultTitle);
        }
    }

    /**
     * Creates a FirebaseJobDispatcher; no job is scheduled with it.
     */
    private void scheduleJob() {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Log.d(TAG, "Long lived task is done.");

    }


    /**
     * Called when a new FCM token is generated; the token is stored in preferences.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Mode 0 equals MODE_PRIVATE; getToken_2 reads the same file name "_" and key "gcmToken",
        // so both must change together.
        SharedPreferences pref = getSharedPreferences("_", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("gcmToken", s).apply();

        Log.e("token", "onNewToken");
        sendRegistrationToServer(s);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, String defaultWebUrl,
                                  String defaultTitle) {
        // Records value 1 under "notifications" in SharedPrefNew before the generic notification
        // is shown.
        SharedPreferences sharedPrefNew = getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorNew = sharedPrefNew.edit();
        editorNew.putInt("notifications", 1);
        editorNew.apply();

        // CLEAR_TOP brings an existing MainActivity to the front and finishes the activities above
        // it, instead of stacking another copy.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // MainActivity opens a "redirect_url" page; a value with no scheme (the bare default) is
        // no page to open.
        if (defaultWebUrl != null && Uri.parse(defaultWebUrl).getScheme() != null)
            intent.putExtra("redirect_url", defaultWebUrl);
        // With request code 0 and FLAG_ONE_SHOT, the pending intent can be used only once; it
        // carries the latest message's page.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.fcm_fallback_notification_channel_label);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_icon_notification);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_app_icon_notification)
                        .setContentTitle(defaultTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setStyle(bigTextStyle)
                        .setLargeIcon(bm)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // With the fixed id 0, each generic message replaces the previous one rather than adding a
        // new entry.
        notificationManager.notify(0, notificationBuilder.build());
    }

    public static String getToken_2(Context context) {
        // Returns the literal "empty" when onNewToken has not stored a token yet.
        SharedPreferences sharedPreferences = context.getSharedPreferences("_", Context.MODE_PRIVATE);
        return sharedPreferences.getString("gcmToken", "empty");
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void sendNotificationAccordingToType(String energySavingRoomId, String body, int energySavingNotificationType) {
        notificationUtil = NotificationUtil.getInstance();
        // An unknown room id returns null here, and then nothing is shown.
        Room room = Manager.getIntance().getRoomObjectForId(energySavingRoomId);
        if (room != null) {
            // Id reuse: a room with an energy-saving notification still recorded gets the same id,
            // so the new one replaces it; otherwise, with a stored counter of 7, the id is 8. The
            // id also serves as the pending intent's request code, so each room keeps its own
            // intent.
            int id = NotificationManagerUtil.getInstance().getNotificationIdIfShown(energySavingRoomId, "EnergySaving");
            if (id == -1) {
                id = NotificationManagerUtil.getInstance().getIdFromSharedPreference() + 1;
            }

            Intent intent = new Intent(getApplicationContext(), RoomActivity.class);
            if (energySavingNotificationType == ENERGY_SAVING_NOTIFICATION_TYPE) {
                intent.putExtra("roomId", room.id);
                intent.putExtra("canOpenRoomSettings", true);
                intent.putExtra("action", 0);
                intent.putExtra("canEnergySavingBlink", true);
            }

            // addNextIntentWithParentStack adds RoomActivity's declared parent activities, so Back
            // from the opened room leads into the app.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
            stackBuilder.addNextIntentWithParentStack(intent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);

            String channelID = "Eldara Messages";
            NotificationCompat.Builder builder = null;
            // Below Nougat the plain builder is used, and from Nougat on the custom one; both get
            // the room name, type, body and pending intent, with no dismiss intent on this path.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                builder = notificationUtil.createNotificationBuilderBelowNougat(room.getName(), room.type, body, pendingIntent, channelID, null);

            } else {
                builder = notificationUtil.createCustomNotificationBuilderAboveNougat(room.getName(), room.type, body, pendingIntent, channelID, null);

            }
            builder.setGroup("ENERGY_SAVING_KEY_NOTIFICATION_GROUP");
            notificationUtil.showNotification(builder.build(), "Eldara notification", channelID, id);
            // Stores room, mode and id with an empty message text.
            NotificationManagerUtil.getInstance().addNotificationDataToMap(energySavingRoomId, "EnergySaving", id, "");
            // From Nougat on, a summary is posted for the group. Each group uses a fixed summary
            // id: 400 here, 200 for location and 300 for away, clear of the generic id 0.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                NotificationCompat.Builder summaryBuilder = notificationUtil.createSummaryBuilder(channelID);
                summaryBuilder.setGroup("ENERGY_SAVING_KEY_NOTIFICATION_GROUP");
                // send summary notification
                notificationUtil.showNotification(summaryBuilder.build(), "Eldara notification", channelID, 400);
            }

        }

    }

    @TargetApi(Build.VERSION_CODES.O)
    public void sendNotificationForLocation(String energySavingRoomId, String body, int notificationTypeLocationInOut) {
        notificationUtil = NotificationUtil.getInstance();
        String channelId = "Location Messages";
        // Unlike the energy-saving path, location and away call initializeNotification with their
        // channel id before building.
        notificationUtil.initializeNotification(channelId);
        Room room = Manager.getIntance().getRoomObjectForId(energySavingRoomId);
        if (room != null) {
            // Same id scheme as energy saving, but looked up under the mode "Location".
            int id = NotificationManagerUtil.getInstance().getNotificationIdIfShown(energySavingRoomId, "Location");
            if (id == -1) {
                id = NotificationManagerUtil.getInstance().getIdFromSharedPreference() + 1;
            }
            Intent intent = new Intent(getApplicationContext(), RoomActivity.class);
            if (notificationTypeLocationInOut == LOCATION_IN_OUT_NOTIFICATION_TYPE) {
                intent.putExtra("roomId", room.id);
                // canOpenRoomSettings is false here, while the energy-saving path sets it true.
                intent.putExtra("canOpenRoomSettings", false);
                intent.putExtra("action", 0);
            }
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
            stackBuilder.addNextIntentWithParentStack(intent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = null;
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                builder = notificationUtil.createNotificationBuilderBelowNougat(room.getName(), room.type, body, pendingIntent, channelId, null);
            } else {
                builder = notificationUtil.createCustomNotificationBuilderAboveNougat(room.getName(), room.type, body, pendingIntent, channelId, null);
            }
            builder.setGroup("LOCATION_KEY_NOTIFICATION_GROUP");
            notificationUtil.showNotification(builder.build(), "Location notification", "Location notification", id);
            NotificationManagerUtil.getInstance().addNotificationDataToMap(energySavingRoomId, "Location", id, "");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                NotificationCompat.Builder summaryBuilder = notificationUtil.createSummaryBuilder(channelId);
                summaryBuilder.setGroup("LOCATION_KEY_NOTIFICATION_GROUP");
                // send summary notification
                notificationUtil.showNotification(summaryBuilder.build(), "Location notification", channelId, 200);
            }

        }
    }


    @TargetApi(Build.VERSION_CODES.O)
    public void sendNotificationForAwayMode(Context context, String roomId, String body, int awayNotificationType) {
        notificationUtil = NotificationUtil.getInstance();
        String channelId = "Away Messages";

        notificationUtil.initializeNotification(channelId);
        Room room = Manager.getIntance().getRoomObjectForId(roomId);
        if (room != null) {
            int id = NotificationManagerUtil.getInstance().getNotificationIdIfShown(roomId, "Away");
            if (id == -1) {
                id = NotificationManagerUtil.getInstance().getIdFromSharedPreference() + 1;
            }
            // Away text accumulates: if an away text is still recorded for this room, it gets a
            // new line with the current time and the body. With a stored "10:00 AM - Door open"
            // and the body "Motion", the shown text is "10:00 AM - Door open\n10:05 AM - Motion".
            String msgBody = NotificationManagerUtil.getInstance().getNotificationMessageIfShown(roomId, "Away");
            String bodyData;
            if (!msgBody.isEmpty()) {
                bodyData = msgBody + "\n" + DateUtils.formatDateTime(EldaraApp.getInstance().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME) + " - " + body;
            } else {
                // A first message shows the bare body; the timestamped form is what gets stored,
                // below.
                bodyData = body;

            }
            Intent intent = new Intent(context, RoomActivity.class);
            if (awayNotificationType == AWAY_NOTIFICATION_TYPE) {
                intent.putExtra("roomId", room.id);
                intent.putExtra("action", 0);
            }
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(intent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = null;
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                // Only the away notification carries a delete intent, which tells
                // NotificationDismissedReceiver which room and mode were dismissed.
                builder = notificationUtil.createNotificationBuilderBelowNougat(room.getName(), room.type, bodyData, pendingIntent, channelId, createOnDismissedIntent(context, id, roomId, "Away"));
            } else {
                builder = notificationUtil.createCustomNotificationBuilderAboveNougat(room.getName(), room.type, bodyData, pendingIntent, channelId, createOnDismissedIntent(context, id, roomId, "Away"));
            }
            builder.setGroup("AWAY_KEY_NOTIFICATION_GROUP");
            notificationUtil.showNotification(builder.build(), "Away notification", "Away notification", id);
            String newMessage = bodyData;
            // Example: a first body "Motion" is stored as "10:05 AM - Motion", so the next message
            // appends below a timestamped line; later texts are stored exactly as shown.
            if (msgBody.isEmpty()) {
                newMessage = DateUtils.formatDateTime(EldaraApp.getInstance().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME) + " - " + bodyData;
            }
            NotificationManagerUtil.getInstance().addNotificationDataToMap(roomId, "Away", id, newMessage);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                NotificationCompat.Builder summaryBuilder = notificationUtil.createSummaryBuilder(channelId);
                summaryBuilder.setGroup("AWAY_KEY_NOTIFICATION_GROUP");
                // send summary notification
                notificationUtil.showNotification(summaryBuilder.build(), "Away notification", channelId, 300);
            }

        }


    }

    /**
     * The request code is the notification id, so each away notification gets its own broadcast;
     * FLAG_UPDATE_CURRENT refreshes the extras when an id is reused.
     */
    private PendingIntent createOnDismissedIntent(Context context, int notificationId, String roomId, String notificationMode) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("mode", notificationMode);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context.getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * From Jelly Bean on, a task stack with request code 0 is used; older versions take a bare
     * activity intent with request code 100. The fixed notification id 100 means a new update
     * notification replaces the previous one, and no group summary is posted.
     */
    public void sendPlayStoreUpdateNotification(String title, String message, String body) {
        Intent intent = new Intent(EldaraApp.getInstance().getApplicationContext(), OpenPlayStoreActivity.class);
        PendingIntent pendingIntent;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(EldaraApp.getInstance().getApplicationContext());
            stackBuilder.addNextIntentWithParentStack(intent);
            pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        } else {
            pendingIntent = PendingIntent.getActivity(EldaraApp.getInstance().getApplicationContext(), 100, intent, 0);
        }
        notificationUtil = NotificationUtil.getInstance();
        String channelId = "Eldara Update Messages";
        NotificationCompat.Builder builder = notificationUtil.createNotificationForPlayStoreUpdate(title, message, body, pendingIntent, channelId);
        builder.setGroup("PLAY_STORE_KEY_NOTIFICATION_GROUP");
        notificationUtil.showNotification(builder.build(), "Eldara Update notification", channelId, 100);


    }
}
