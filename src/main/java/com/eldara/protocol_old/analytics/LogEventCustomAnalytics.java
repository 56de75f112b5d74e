/*
 * Keeps one FirebaseAnalytics wrapper per process, created on the first getInstance call, and
 * forwards custom events with their parameters to it.
 */
package com.eldara.protocol_old.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Process-wide helper that hands custom events to FirebaseAnalytics.
 */
public class LogEventCustomAnalytics {
    private static LogEventCustomAnalytics instance;
    private final FirebaseAnalytics firebaseAnalytics;

    private LogEventCustomAnalytics(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Synchronized so that two first calls on different threads build only one instance; the
     * context of any later call is ignored.
     */
    public static synchronized LogEventCustomAnalytics getInstance(Context context) {
        if (instance == null) {
            // The application context is taken, so the long-lived instance never holds on to the
            // caller's activity.
            instance = new LogEventCustomAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public void logEventCustom(String event, Bundle params) {
        firebaseAnalytics.logEvent(event, params);
    }
}
