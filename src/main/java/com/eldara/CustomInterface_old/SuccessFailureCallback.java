package com.eldara.CustomInterface_old;

/**
 * For async ops generally have success/onFailure callbacks.
 * This interface provides that duo that we can pass around
 */

public interface SuccessFailureCallback {
    /**
     * Both outcomes share one shape: a data payload and a message.
     */
    void onSuccess(Object data, String message);
    void onFailure(Object data, String message);
}
