// Stand-in for Fabric's AsyncTask backport: the app uses only its serial executor, which here is
// the platform AsyncTask's.
package io.fabric.sdk.android.services.concurrency;

import java.util.concurrent.Executor;

/** Runs the tasks handed to SERIAL_EXECUTOR one at a time, in order. */
public abstract class AsyncTask {

    public static final Executor SERIAL_EXECUTOR = android.os.AsyncTask.SERIAL_EXECUTOR;
}
