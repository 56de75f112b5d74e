package com.eldara.protocol_old;

/**
 * Holds only the SOURCE enum naming where synced data came from.
 */
public class SyncSource {
    public enum SOURCE {
        cloud, discovery, local, offline
    }
}
