/*
 * Ties a connectivity receiver's lifetime to a scheduled job. The receiver is made once in
 * onCreate, registered for CONNECTIVITY_ACTION when the job starts and unregistered when it stops.
 * Its callbacks arrive in onNetworkConnectionChanged.
 */
package com.eldara.network_old;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.eldara.app.R;

/**
 * While its job runs, listens to connectivity changes through ConnectivityReceiver and tells the
 * user when the network is lost.
 */
public class NetworkSchedulerService extends JobService implements ConnectivityReceiver.ConnectivityReceiverListener {

    private ConnectivityReceiver connectivityReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        connectivityReceiver = new ConnectivityReceiver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the service is started directly and then killed, the system does not restart it.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // True tells JobScheduler that the job keeps running after this returns, so the receiver
        // stays registered until onStopJob.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        unregisterReceiver(connectivityReceiver);
        // True asks JobScheduler to reschedule the job after it is stopped.
        return true;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Regaining the network shows nothing; only a loss is reported.
        if (!isConnected) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }
}
