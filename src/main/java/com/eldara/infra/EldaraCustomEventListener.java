/*
 * Callback receiving a fired value and the event that fired it.
 */
package com.eldara.infra;

public interface EldaraCustomEventListener<T> {
    public void eventHappened(T valueFired, EldaraCustomEvent<T> valueChagedEv);
}
