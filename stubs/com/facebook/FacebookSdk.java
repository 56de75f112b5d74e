// Stand-in for the Facebook SDK's FacebookSdk: no Facebook service here; keeps the application
// context sdkInitialize is given.
package com.facebook;

import android.content.Context;

/** Process-wide SDK state. */
public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** Null until sdkInitialize. */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
