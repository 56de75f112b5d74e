package com.eldara.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldara.notification.NotificationManagerUtil;

/**
 * Told when an away notification is swiped away: forgets its stacked messages (extras "roomId"
 * and "mode"), so the next one starts a new history.
 */
public class NotificationDismissedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManagerUtil.getInstance().addNotificationDataToMap(intent.getStringExtra("roomId"), intent.getStringExtra("mode"), -1, "");
    }
}
