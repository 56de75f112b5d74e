/*
 * Declares an empty public interface that requires no methods of implementers.
 */
package com.eldara.infra.operations.devices;

public interface Device {
}
