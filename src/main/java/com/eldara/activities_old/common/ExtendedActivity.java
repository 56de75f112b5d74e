/*
 * Base activity that ties snackbar feedback to network connectivity and caps the system font
 * scale. On create it clamps the font scale to at most 1. On resume, when checkInternet is true,
 * it registers with NetworkUtils and shows or dismisses an indefinite "No internet connection"
 * snackbar based on Manager's current connection state; on pause it unregisters.
 * OnNetworkStateChanged repeats the show-or-dismiss decision when notified, and onResume also
 * sends a one-time fetch-time analytics event. Three snackbar fields hold the latest plain, action
 * and more-info snackbars so later calls can dismiss or measure them.
 */
package com.eldara.activities_old.common;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.eldara.CustomInterface_old.NetworkStateChanged;
import com.eldara.UI_old.bottomdialog.MoreInfoDialog;
import com.eldara.app.EldaraApp;
import com.eldara.app.R;
import com.eldara.callback.IActionSnackBarCallBack;
import com.eldara.constants.FirebaseConstants;
import com.eldara.fragments.DisableDialogFragment;
import com.eldara.manager_old.Manager;
import com.eldara.manager_old.NetworkUtils;
import com.eldara.protocol_old.analytics.LogEventCustomAnalytics;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.utilities_old.LogHelper;

public class ExtendedActivity extends AppCompatActivity implements NetworkStateChanged {

    /**
     * Each field keeps only the most recently created snackbar of its kind, and every new call
     * replaces the reference, so any dismiss reaches only the latest one.
     */
    Snackbar snackbar = null,actionSnackbar=null,moreActionSnackBar=null;
    DisableDialogFragment dialogFragment = null;

    public String TAG = ExtendedActivity.class.getName();
    /**
     * When false, onResume skips registration and the connectivity snackbar, but onPause still
     * calls unregister.
     */
    public boolean checkInternet = true;
    @Override
    protected void onResume() {
        super.onResume();

        if (checkInternet) {
            // Registering here and unregistering in onPause keeps this activity listening only
            // while it is in the foreground.
            NetworkUtils.getInstance().register(this);

            // If Manager is null neither branch runs and any visible snackbar is left alone; the
            // dismiss targets the plain snackbar field, which may hold a message from another
            // operationFeedback call.
            if (Manager.getIntance() != null &&
                    Manager.getIntance().currentAppNetConnState == NetworkUtils.ConnectionType.NoNetwork) {
                operationFeedback("No internet connection", -1, Snackbar.LENGTH_INDEFINITE);
            } else if (Manager.getIntance() != null && Manager.getIntance().currentAppNetConnState != NetworkUtils.ConnectionType.NoNetwork && snackbar != null) {
                snackbar.dismiss();
            }
        }

        // Report the time taken to fetch data, once
        if(!EldaraApp.getInstance().isReportedToCloud && CommonDeviceHelper.isDataFetched && EldaraApp.getInstance().appStartTime != 0 && EldaraApp.getInstance().dataFetchTime != 0){
            // The logged value is dataFetchTime minus appStartTime, e.g. 3500 - 1000 = 2500.
            // Setting isReportedToCloud afterwards limits the report to once per EldaraApp
            // instance. Both timestamps must be non-zero.
            Bundle bundle = new Bundle();
            bundle.putLong(FirebaseConstants.TimeToFetch,EldaraApp.getInstance().dataFetchTime - EldaraApp.getInstance().appStartTime);
            LogEventCustomAnalytics.getInstance(ExtendedActivity.this).logEventCustom(FirebaseConstants.TimeToFetch,bundle);
            EldaraApp.getInstance().isReportedToCloud = true;
        }

    }

    /**
     * Clamps fontScale to at most 1 (e.g. 1.3 becomes 1) and recomputes scaledDensity as fontScale
     * times density, so sp text sizes match dp; at or below 1 nothing changes, and the passed
     * configuration is mutated in place.
     */
    public void adjustFontScale(Configuration configuration) {
        if (configuration.fontScale > 1) {
            configuration.fontScale = 1;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if(wm!=null){
                // Refreshes the metrics from the default display when the window service is
                // available; otherwise the resources' current metrics are used as they are.
                wm.getDefaultDisplay().getMetrics(metrics);
            }
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            // Applies the clamped scale to the base context's resources so that later resource
            // lookups use it.
            getBaseContext().getResources().updateConfiguration(configuration, metrics);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NetworkUtils.getInstance().unregister(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The live resources configuration is passed, so adjustFontScale edits it directly.
        Configuration configuration = getResources().getConfiguration();
        adjustFontScale(configuration);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Short-duration overload; type above 0 uses the on colour, below 0 the off colour, and
     * exactly 0 keeps the default background.
     */
    public void operationFeedback(final String feedback, final int type) {
        operationFeedback(feedback, type, Snackbar.LENGTH_SHORT);}

    public void operationFeedback(final String feedback, final int type, final int duration) {
        // The anchor is the first child of the content frame, looked up on the calling thread
        // before the snackbar work is posted to the UI thread.
        final ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Overwriting the field here means the network dismiss logic later acts on this
                // newest snackbar.
                snackbar = Snackbar.make(viewGroup, feedback, duration);

                if (type > 0)
                    snackbar.getView().setBackgroundResource(R.color.color_on_button);
                else if (type < 0)
                    snackbar.getView().setBackgroundResource(R.color.color_off_button);

                snackbar.show();
            }
        });
    }


    public void showActionSnackBar(final String messageOnSnackBar, final String actionMessage,
                                            final IActionSnackBarCallBack iActionSnackBarCallBack) {

        // Nothing is shown if the activity is finishing.
        if(!checkContextAvailability())
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Unlike operationFeedback, this anchors on the content frame itself and stays
                // until the action is tapped or it is dismissed elsewhere.
                actionSnackbar = Snackbar.make(findViewById(android.R.id.content), messageOnSnackBar, Snackbar.LENGTH_INDEFINITE);
                actionSnackbar.getView().setBackgroundResource(R.color.snackbar_yellow);
                actionSnackbar.setActionTextColor(Color.WHITE);
                actionSnackbar.setAction(actionMessage, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback runs before the dismiss; with a null callback the tap only
                        // dismisses.
                        if (iActionSnackBarCallBack != null)
                            iActionSnackBarCallBack.onclickAction();
                        actionSnackbar.dismiss();
                    }
                });

                actionSnackbar.show();
            }
        });

    }
    /**
     * Height in pixels of the latest action snackbar view; 0 when none has been created, and also
     * 0 before its view has been laid out.
     */
    public int getActionSnackBarHeight(){
        if(actionSnackbar!=null)
            return actionSnackbar.getView().getHeight();
        return 0;
    }

    public void showMoreActionSnackBar(final String messageOnSnackBar, final String actionMessage,
                                            final IActionSnackBarCallBack iActionSnackBarCallBack) {

        if(!checkContextAvailability())return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same pattern as showActionSnackBar but with the off colour and a fixed symbol as
                // the action text.
                moreActionSnackBar = Snackbar.make(findViewById(android.R.id.content), messageOnSnackBar, Snackbar.LENGTH_INDEFINITE);
                moreActionSnackBar.getView().setBackgroundResource(R.color.color_off_button);
                moreActionSnackBar.setActionTextColor(Color.WHITE);
                moreActionSnackBar.setAction("ⓘ", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iActionSnackBarCallBack != null)
                            iActionSnackBarCallBack.onclickAction();

                        // After the callback, the tap opens a MoreInfoDialog titled "Message Info"
                        // and then dismisses this snackbar.
                        MoreInfoDialog moreInfoDialog = new MoreInfoDialog.Builder(ExtendedActivity.this,"Message Info").build();
                        moreInfoDialog.show();
                        moreActionSnackBar.dismiss();
                    }
                });

                moreActionSnackBar.show();
            }
        });

    }

    @Override
    public void OnNetworkStateChanged() {
        LogHelper.i(TAG, "device name status updated cal wifi action received inside extended activity NNetwork trying to show");
        if (Manager.getIntance() != null &&
                Manager.getIntance().currentAppNetConnState == NetworkUtils.ConnectionType.NoNetwork) {
            LogHelper.i(TAG, "device name status updated cal wifi action received inside extended activity NNetwork show shown");
            operationFeedback("No internet connection", -1, Snackbar.LENGTH_INDEFINITE);
        } else {
            LogHelper.i(TAG, "device name status updated cal wifi action received inside extended activity NNetwork trying to dismiss");
            if (Manager.getIntance() != null && Manager.getIntance().currentAppNetConnState != NetworkUtils.ConnectionType.NoNetwork) {
                LogHelper.i(TAG, "device name status updated cal wifi action received inside extended activity NNetwork dismissed successfully");
                if (snackbar != null)
                    snackbar.dismiss();
            }
        }
    }

    /**
     * Each call creates a new fragment and replaces the stored reference, so dismissDialogFragment
     * only reaches the latest one.
     */
    public void showDialogFragment() {
        //show disable Dialog
        dialogFragment = new DisableDialogFragment();
        if (dialogFragment != null)
            dialogFragment.operationFeedback("No internet", -1, Snackbar.LENGTH_INDEFINITE, getSupportFragmentManager());
    }

    public void dismissDialogFragment() {
        // Dismisses only when the fragment's dialog exists and the fragment is visible; in any
        // other case the call does nothing.
        if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.isVisible()) {
            dialogFragment.dismissOperationFeedback();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * @return true while the activity is not finishing
     */
    public boolean checkContextAvailability(){
        if (isFinishing())
            return false;
        else
            return  true;
    }
}
