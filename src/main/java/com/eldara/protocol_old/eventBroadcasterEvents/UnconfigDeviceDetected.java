/*
 * Event with no fields, so its type alone carries the signal.
 */
package com.eldara.protocol_old.eventBroadcasterEvents;

public class UnconfigDeviceDetected {
}
