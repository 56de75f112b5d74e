/*
 * Reports on a background thread whether the top task belongs to an app labelled "EldaRa".
 * doInBackground passes the application context to isAppOnForeground, which reads the most recent
 * running task, looks up its package and compares that app's label.
 */
package com.eldara.manager_old;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.List;

public class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {


    @Override
    public Boolean doInBackground(Context... params) {
        // The caller must pass at least one Context, since params[0] is read without a check.
        final Context context = params[0].getApplicationContext();
        boolean isForeground = false;
        try {
            // If the package lookup fails, the result stays false.
            isForeground = isAppOnForeground(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isForeground;
    }


    private boolean isAppOnForeground(Context context) throws PackageManager.NameNotFoundException {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for just the top task, and get(0) assumes the list is not empty.
        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(1);

        String tasks=appProcesses.get(0).topActivity.getPackageName();
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = pm.getPackageInfo(tasks, 0).applicationInfo;
        // label of the application owning the top activity
        String packageName=ai.loadLabel(pm).toString();

        if(packageName.equals(null)) {
            return true;
        }
        context.getPackageName();
        // Compares the display label rather than the package name.
        if (packageName.equals("EldaRa")) {
            return true;
        }

        return false;
    }
}
