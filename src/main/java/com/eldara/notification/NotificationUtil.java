/*
 * Builds and posts Android notifications from the application context. Builder factories cover a
 * plain room-icon style, a custom RemoteViews layout, a Play Store update with big text, and a
 * group summary. showNotification fetches the NotificationManager on first use, creates the
 * channel on Oreo and later if it is missing, then posts. clearNotification cancels one id and, on
 * Nougat and later, may also cancel a fixed id tied to the mode, depending on how many active
 * notifications share the mode's group key. canClearSharedPref lets NotificationManagerUtil decide
 * when to wipe its stored map.
 */
package com.eldara.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.eldara.app.EldaraApp;
import com.eldara.app.R;

/**
 * Singleton that holds the application context. EldaraApp must exist before the first
 * getInstance call, because the context is captured during construction.
 */
public class NotificationUtil {

    @SuppressLint("StaticFieldLeak")
    private static NotificationUtil mInstance;
    /**
     * Fetched on the first showNotification or initializeNotification call; clearNotification and
     * canClearSharedPref look up their own manager instead.
     */
    private NotificationManager mNotificationManager;
    private Context context = EldaraApp.getInstance().getApplicationContext();
    /**
     * CHANNEL IDS, NAMES AND GROUP KEYS
     */
    public static final String LOCATION_CHANNEL_ID = "Location Messages";
    /**
     * The channel IDs serve as NotificationChannel ids, while the group key strings are what
     * clearNotification searches for inside each active notification's group key.
     */
    public static final String LOCATION_CHANNEL_NAME = "Location notification";
    public static final String LOCATION_KEY_NOTIFICATION_GROUP = "LOCATION_KEY_NOTIFICATION_GROUP";

    public static final String AWAY_CHANNEL_ID = "Away Messages";
    public static final String AWAY_CHANNEL_NAME = "Away notification";
    public static final String AWAY_KEY_NOTIFICATION_GROUP = "AWAY_KEY_NOTIFICATION_GROUP";

    public static final String ENERGY_SAVING_CHANNEL_ID = "Eldara Messages";
    public static final String ENERGY_SAVING_CHANNEL_NAME = "Eldara notification";
    public static final String ENERGY_SAVING_KEY_NOTIFICATION_GROUP = "ENERGY_SAVING_KEY_NOTIFICATION_GROUP";

    public static final String PLAY_STORE_CHANNEL_ID = "Eldara Update Messages";
    public static final String PLAY_STORE_CHANNEL_NAME = "Eldara Update notification";
    public static final String PLAY_STORE_KEY_NOTIFICATION_GROUP = "PLAY_STORE_KEY_NOTIFICATION_GROUP";

    /**
     * Lazily creates the single instance, which also captures the context at that moment.
     */
    public static NotificationUtil getInstance() {
        if (mInstance == null) {
            mInstance = new NotificationUtil();
        }
        return mInstance;
    }

    /**
     * Creates remote view for custom view style.
     *  @param layoutResId  the layout resource id.
     * @param iconResId    the icon resource id.
     * @param title        the title string.
     * @param content      the content string.
     */
    private RemoteViews createRemoteViews(final int layoutResId, final int iconResId,
                                          final String title, final String content) {

        // Create RemoteView and set contents
        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(),
                layoutResId
        );

        // The layout passed in must contain the image_icon, text_title, text_message and timestamp
        // views, or these setters have nothing to fill.
        remoteViews.setImageViewResource(R.id.image_icon, iconResId);
        remoteViews.setTextViewText(R.id.text_title, title);
        remoteViews.setTextViewText(R.id.text_message, content);
        // The timestamp shows only the time of day at the moment the view is built, formatted for
        // the device locale.
        remoteViews.setTextViewText(R.id.timestamp, DateUtils.formatDateTime(context,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME));

        return remoteViews;
    }

    private int getRoomTypeImage(String roomType) {
        int iconResId;
        // Matching is exact and case-sensitive, so "bedroom" falls to the default icon. roomType
        // must not be null, since a switch on a null String throws NullPointerException.
        switch (roomType) {
            case "Bedroom":
                iconResId = R.mipmap.bedroom_new_white;
                break;

            case "Hall":
                iconResId = R.mipmap.hall_new_white;
                break;

            case "Office":
                iconResId = R.mipmap.office_space_new_white;
                break;

            default:
                iconResId = R.mipmap.ic_others_room_bookshelf;
                break;
        }
        return iconResId;
    }

    /**
     * The room icon serves as both the small icon and the decoded large icon, with high priority,
     * the default sound only, and an empty vibration pattern. The caller builds the Notification
     * and passes it to showNotification.
     */
    public NotificationCompat.Builder createNotificationBuilderBelowNougat(final String title,
                                               final String roomType, final String message,
                                               final PendingIntent pendingIntent,
                                               final String channelId,
                                               final PendingIntent deletePendingIntent) {

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                getRoomTypeImage(roomType));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(getRoomTypeImage(roomType))
                .setContentTitle(title).setContentText(message).setChannelId(channelId)
                .setLargeIcon(largeIcon)
                .setShowWhen(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent)
                .setVibrate(new long[0]);
        // The delete intent is optional; a null value leaves the builder without one.
        if (deletePendingIntent != null) {
            builder.setDeleteIntent(deletePendingIntent);
        }
        return builder;
    }

    /**
     * Uses the app icon and a BigTextStyle, so the expanded view shows bigText while the collapsed
     * view shows text. Auto-cancel removes it once it is tapped.
     */
    public NotificationCompat.Builder createNotificationForPlayStoreUpdate(String title,
             String text, String bigText, PendingIntent pendingIntent, String channelId) {

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_app_icon_notification);

        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_app_icon_notification)
                .setContentTitle(title).setContentText(text).setChannelId(channelId)
                .setLargeIcon(largeIcon)
                .setShowWhen(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bigText))
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent)
                .setVibrate(new long[0])
                .setAutoCancel(true);
    }

    /**
     * Creates custom notification builder for above Nougat.
     * @param title        the title string.
     * @param roomType     the room type used to pick the icon.
     * @param content      the content string.
     * @param pendingIntent   the intent of notification.
     * @param channelId    the channel id string.
     * @param deletePendingIntent  the delete pending intent.
     */
    public NotificationCompat.Builder createCustomNotificationBuilderAboveNougat(
            final String title, final String roomType, final String content,
            final PendingIntent pendingIntent, final String channelId,
            final PendingIntent deletePendingIntent) {

        // The room icon is drawn only inside the custom view; the status bar small icon is always
        // the app icon.
        final RemoteViews remoteViews = createRemoteViews( R.layout.custom_notification,
                getRoomTypeImage(roomType), title, content);

        // DecoratedCustomViewStyle places the custom content inside the system's standard frame.
        // The title and text are still set on the builder, and DEFAULT_ALL asks for sound,
        // vibration and lights, unlike the DEFAULT_SOUND used by the plain builder.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_app_icon_notification)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(remoteViews)
                .setChannelId(channelId)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(content)
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH)
                .setVibrate(new long[0]);

        if (deletePendingIntent != null) {
            builder.setDeleteIntent(deletePendingIntent);
        }
        return builder;
    }

    /**
     * Marks the builder as a group summary with the app icon and auto-cancel. It sets no title,
     * text or group key itself.
     */
    public NotificationCompat.Builder createSummaryBuilder(String channelId) {
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_app_icon_notification);

        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_app_icon_notification)
                .setChannelId(channelId)
                .setLargeIcon(largeIcon)
                .setGroupSummary(true)
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis())
                .setVibrate(new long[0])
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true);
    }

    public void showNotification(Notification noti, String channelName,
                                 String channelID, int mNotificationId) {
        // Get an instance of NotificationManager for notification
        if (mNotificationManager == null) {
            // Cached after the first lookup, so later calls reuse the same manager.
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        //------------------ Channel creation ------------------
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // A channel is created only when its id is not yet registered, so an existing channel
            // keeps its settings, including its name.
            if (mNotificationManager.getNotificationChannel(channelID) == null) {
                // The id of the channel. The importance of the channel.
                NotificationChannel mChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
                // Empty vibration pattern for this channel
                mChannel.setVibrationPattern(new long[0]);
                // Whether notifications posted to this channel can generate vibrations
                mChannel.enableVibration(true);
                // The channel must exist before notify on Oreo and later, so creation comes first.
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
        // Posting again with the same id replaces the notification already shown under that id.
        mNotificationManager.notify(mNotificationId, noti);
    }

    /**
     * Registers a channel ahead of time without posting anything. Every channel created here is
     * named with LOCATION_CHANNEL_NAME, whatever id is passed.
     */
    public void initializeNotification(String channelID) {
        // Get an instance of NotificationManager for notification
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        //------------------ Channel creation ------------------
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (mNotificationManager.getNotificationChannel(channelID) == null) {
                // The id of the channel. The importance of the channel.
                NotificationChannel mChannel = new NotificationChannel(channelID, LOCATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                // Empty vibration pattern for this channel
                mChannel.setVibrationPattern(new long[0]);
                // Whether notifications posted to this channel can generate vibrations
                mChannel.enableVibration(true);
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    public void clearNotification(int notificationId, String modeName) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean canClearSharedPreferenceId = false;
        // Before Nougat the flag stays false, so only notificationId is cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String SummaryId = "";
            StatusBarNotification[] activeNotifications = nm.getActiveNotifications();
            // Chooses the group key string to look for from the mode name; the mode constants come
            // from NotificationManagerUtil.NotificationMode.
            if(modeName.equals(NotificationManagerUtil.NotificationMode.Location))
                SummaryId = LOCATION_KEY_NOTIFICATION_GROUP;
            else if(modeName.equals(NotificationManagerUtil.NotificationMode.Away))
                SummaryId = AWAY_KEY_NOTIFICATION_GROUP;
            else if(modeName.equals(NotificationManagerUtil.NotificationMode.EnergySaving))
                SummaryId = ENERGY_SAVING_KEY_NOTIFICATION_GROUP;

            int noOfActiveGroupNotification = 0;
            for (StatusBarNotification activeNotification : activeNotifications) {
                // A substring test: any active notification whose group key contains the chosen
                // string is counted.
                if (activeNotification.getGroupKey().contains(SummaryId)) {
                    noOfActiveGroupNotification++;
                }
            }
            // The count is taken before the cancel below, so it includes the notification about to
            // be removed; any count other than exactly 2 leaves the extra cancel off.
            if (noOfActiveGroupNotification == 2) {
                canClearSharedPreferenceId = true;
            }
        }
        // The requested id is always cancelled, whatever the count.
        nm.cancel(notificationId);
        if (canClearSharedPreferenceId) {
            // Each mode cancels its own fixed id: EnergySaving 400, Location 200, Away 300. Any
            // other mode name cancels nothing more.
            if (modeName.equals(NotificationManagerUtil.NotificationMode.EnergySaving)) {
                nm.cancel(400);
            } else if (modeName.equals(NotificationManagerUtil.NotificationMode.Location)) {
                nm.cancel(200);
            } else if (modeName.equals(NotificationManagerUtil.NotificationMode.Away)) {
                nm.cancel(300);
            }
        }
    }

    /**
     * Returns true only on Nougat or later and only when this app has no active notifications at
     * all. Earlier releases always return false, so NotificationManagerUtil never wipes its
     * preferences there.
     */
    public boolean canClearSharedPref() {
        boolean canClearSharedPrefId = false;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StatusBarNotification[] activeNotifications = nm.getActiveNotifications();
            if (activeNotifications.length == 0) {
                canClearSharedPrefId = true;
            }
        }
        return canClearSharedPrefId;
    }
}
