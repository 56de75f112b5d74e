/*
 * Event carrying one flag for whether syncing has finished; it starts false.
 */
package com.eldara.protocol_old.eventBroadcasterEvents;

public class SyncingDoneEvent {

    public boolean isSyncingDone() {
        return syncingDone;
    }

    public void setSyncingDone(boolean syncingDone) {
        this.syncingDone = syncingDone;
    }

    private boolean syncingDone = false;
}
