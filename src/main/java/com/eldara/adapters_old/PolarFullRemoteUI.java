/*
 * Declares a class whose only member is a public static string holding the class's simple name.
 */
package com.eldara.adapters_old;

public class PolarFullRemoteUI {
    public static String TAG = PolarFullRemoteUI.class.getSimpleName();
}
