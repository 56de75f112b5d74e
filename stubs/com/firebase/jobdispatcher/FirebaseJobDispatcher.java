// Stand-in for firebase-jobdispatcher's FirebaseJobDispatcher: jobs go to the driver's platform
// JobScheduler; the app only builds a dispatcher and schedules nothing.
package com.firebase.jobdispatcher;

/** Dispatches jobs through its driver. */
public class FirebaseJobDispatcher {

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }
}
