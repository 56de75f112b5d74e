/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.eldara.infra.network.Udp;

public class UdpSegregator {
}
