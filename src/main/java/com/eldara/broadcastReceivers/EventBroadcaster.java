/*
 * Process-wide static registry that fans each sendBroadCast payload out to every registered
 * EventReceivedInterface.
 */
package com.eldara.broadcastReceivers;

import android.util.Log;

import com.eldara.CustomInterface_old.EventReceivedInterface;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

public class EventBroadcaster {

    static String TAG = EventListener.class.getCanonicalName();
    /**
     * Keyed by the listener's class name, so a second instance of the same class replaces the
     * first, and unregister removes whichever instance is stored under that name.
     */
    private static Map<String, EventReceivedInterface> eventReceivedInterfaces = new HashMap<>();

    public static void register(EventReceivedInterface eventReceivedInterface) {
        Log.i(TAG, "eventReceivedInterface name is " + eventReceivedInterface.getClass().getName());
        eventReceivedInterfaces.put(eventReceivedInterface.getClass().getName(), eventReceivedInterface);
    }

    public static void unregister(EventReceivedInterface eventReceivedInterface) {
        Log.i(TAG, "eventReceivedInterface name is " + eventReceivedInterface.getClass().getName());
        eventReceivedInterfaces.remove(eventReceivedInterface.getClass().getName());
    }

    /**
     * Calls each listener synchronously on the caller's thread, in HashMap order, which is
     * unspecified.
     */
    public static void sendBroadCast(Object data) {
        for (Map.Entry<String, EventReceivedInterface> entry : eventReceivedInterfaces.entrySet())
            entry.getValue().eventReceived(data);
    }
}
