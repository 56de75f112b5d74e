/*
 * Static logging shortcuts with fixed tags; d, e and c all write to Logcat at debug level.
 */
package com.eldara.utilities_old;

import android.content.Context;
import android.util.Log;

public class LogHelper {
    private final static String TAG_DEBUG = "log_debug";
    private final static String TAG_ERROR = "log_error";
    private static final String TAG_CONTEXT = "log_context";


    public static void i(String TAG, String info) {
        // Writes to standard output rather than Logcat, with tag and text joined without a
        // separator, so i("A", "b") prints "Ab".
        System.out.println(TAG + info);
    }

    public static void d(String message) {
        Log.d(TAG_DEBUG, message);
    }

    public static void e(String message) {
        Log.d(TAG_ERROR, "Error: " + message);
    }

    public static void c(Context context, String message) {
        // The caller's canonical class name and the message are separated by a tab.
        Log.d(TAG_CONTEXT,
                String.format("%s\t%s", context.getClass().getCanonicalName(), message));
    }
}
