/*
 * Posted to the UI thread by CardColorUserInfoCallback when its success handling throws. It
 * schedules a geofence switch update one second later and shows the fixed card color success
 * message.
 */
package com.eldara.activities_old.room;

import android.os.Handler;

class CardColorErrorRunnable implements Runnable {
    final CardColorUserInfoCallback parent;

    CardColorErrorRunnable(CardColorUserInfoCallback o) {
        parent = o;
    }

    @Override
    public void run() {
        Handler handler = new Handler();
        handler.postDelayed(() -> parent.parent.fragment.updateGeoFenceSwitch(), 1000);
        parent.parent.fragment.operationFeedback("Card color updated successfully", 1, -1);
    }
}
