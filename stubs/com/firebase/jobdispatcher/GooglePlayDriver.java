// Stand-in for firebase-jobdispatcher's GooglePlayDriver: no Google Play services here; the driver
// is the platform JobScheduler of the context it is given.
package com.firebase.jobdispatcher;

import android.app.job.JobScheduler;
import android.content.Context;

/** Wraps the platform JobScheduler. */
public class GooglePlayDriver {

    final JobScheduler scheduler;

    public GooglePlayDriver(Context context) {
        scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
