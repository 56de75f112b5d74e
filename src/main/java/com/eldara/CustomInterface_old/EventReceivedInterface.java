package com.eldara.CustomInterface_old;

public interface EventReceivedInterface {
    /**
     * The event arrives as a plain Object; callers must cast it.
     */
    void eventReceived(Object object);
}
