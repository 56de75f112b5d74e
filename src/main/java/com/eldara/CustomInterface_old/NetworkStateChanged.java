/*
 * Callback with no arguments, signalled on a network state change.
 */
package com.eldara.CustomInterface_old;

public interface NetworkStateChanged {
    void OnNetworkStateChanged();
}
