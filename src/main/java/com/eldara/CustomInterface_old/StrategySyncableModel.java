package com.eldara.CustomInterface_old;

import com.eldara.protocol_old.SyncSource;

/**
 * This is the model that is leveraged when paired with a "strategy" style syncable.
 */
public interface StrategySyncableModel {

    /**
     * Update the model from it's backing.
     * @return {@code true} if the sync succeeded
     */
    boolean sync(SyncSource.SOURCE source, Object data);

}
