package com.eldara.infra;

import android.util.Log;

import java.util.LinkedList;

/**
 * Observer list with no synchronization. Register, unregister and fire must not overlap across
 * threads.
 */
public class EldaraCustomEvent <T extends Object> {
    public LinkedList<EldaraCustomEventListener<T>> allListeners = new LinkedList <EldaraCustomEventListener<T>> ();

    //clear the list of all listeners
    public void clear() {
        allListeners.clear();
    }

    //register a single listener
    public void register(EldaraCustomEventListener<T> listener) {
        if (listener != null) {
            // Duplicates are kept, so registering a listener twice makes it run twice. unregister
            // removes one occurrence.
            allListeners.add(listener);
        }
    }

    public void unregister(EldaraCustomEventListener<T> listener) {
        if (listener != null) {
            allListeners.remove(listener);
        }
    }

    //this function calls all the listeners if this custom event happens
    public void fire(T event) {
        // Listeners run in registration order on the caller's thread. A listener that throws is
        // logged and the rest still run. Changing the list from inside a listener breaks the
        // iteration.
        for (EldaraCustomEventListener<T> allListener : allListeners) {
            try {
                allListener.eventHappened(event, this);
            } catch (Exception ee) {
                Log.i(EldaraCustomEvent.class.getName(), "exception is " + ee.getMessage());
            }
        }
    }

    /**
     * Compares by identity, not by content.
     */
    public boolean isThisSameEvent(EldaraCustomEvent<T> compareEvent){
        return this==compareEvent;
    }

}
