package com.eldara.infra;

import android.util.Log;

import java.util.LinkedList;

/**
 * Observer list. Register, unregister, clear and fire may be called from different threads; code
 * that changes or walks allListeners directly must hold the lock on this event.
 */
public class EldaraCustomEvent <T extends Object> {
    public LinkedList<EldaraCustomEventListener<T>> allListeners = new LinkedList <EldaraCustomEventListener<T>> ();

    //clear the list of all listeners
    public synchronized void clear() {
        allListeners.clear();
    }

    //register a single listener
    public synchronized void register(EldaraCustomEventListener<T> listener) {
        if (listener != null) {
            // Duplicates are kept, so registering a listener twice makes it run twice. unregister
            // removes one occurrence.
            allListeners.add(listener);
        }
    }

    public synchronized void unregister(EldaraCustomEventListener<T> listener) {
        if (listener != null) {
            allListeners.remove(listener);
        }
    }

    //this function calls all the listeners if this custom event happens
    public void fire(T event) {
        // Listeners run in registration order on the caller's thread. A listener that throws is
        // logged and the rest still run. Listeners registered or unregistered during a fire take
        // effect from the next fire.
        LinkedList<EldaraCustomEventListener<T>> snapshot;
        synchronized (this) {
            snapshot = new LinkedList<EldaraCustomEventListener<T>>(allListeners);
        }
        for (EldaraCustomEventListener<T> allListener : snapshot) {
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
