/*
 * Base for dialog fragments that warn about loss of network, mirroring the bottom-sheet base.
 * Between onResume and onPause, each instance is registered with the NetworkUtils singleton. On
 * resume and on every network-change callback, Manager's currentAppNetConnState decides whether to
 * show an indefinite "No internet connection" snackbar on the subclass's getDialogueView, or to
 * dismiss the last snackbar. operationFeedback shows other messages on the same anchor, and
 * showDialogFragment or dismissDialogFragment cover the screen with a DisableDialogFragment.
 */
package com.eldara.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.eldara.CustomInterface_old.NetworkStateChanged;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.manager_old.NetworkUtils;
import com.eldara.utilities_old.LogHelper;

public abstract class ExtendedDialogFragment extends DialogFragment implements NetworkStateChanged {
    /**
     * Public here, so code outside the class can reach the most recent snackbar created by
     * operationFeedback.
     */
    public Snackbar snackbar = null;
    DisableDialogFragment dialogFragment = null;
    public String TAG = ExtendedActivity.class.getName();
    /**
     * Static and separate from the bottom-sheet base's counter: it goes up on every resume and
     * down on every pause, so it tracks how many dialogs of this family are resumed.
     */
    public static int count = 0;

    public abstract View getDialogueView();

    public ExtendedDialogFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkUtils.getInstance().register(this);
        // With no Manager instance, no snackbar is shown or dismissed, but count still increases.
        if (Manager.getIntance() != null){
            if (Manager.getIntance().currentAppNetConnState == NetworkUtils.ConnectionType.NoNetwork){
                operationFeedback("No internet connection", -1, Snackbar.LENGTH_INDEFINITE);
                count++;
                return;
            }
        }
        if (Manager.getIntance() != null && Manager.getIntance().currentAppNetConnState != NetworkUtils.ConnectionType.NoNetwork) {
            if (snackbar != null) {
                snackbar.dismiss();
            }
        }
        count++;
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkUtils.getInstance().unregister(this);
        count--;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    public void operationFeedback(String msg, int type) {
        operationFeedback(msg, type, Snackbar.LENGTH_SHORT);
    }

    /**
     * Runs the snackbar code through runOnUiThread, which executes at once when already on the UI
     * thread. A missing or finishing activity, or a null view, drops the message. Example: type -1
     * gives the off-button colour, 0 the default look.
     */
    public void operationFeedback(String msg, int type, int duration) {
        View view = getDialogueView();
        if (getActivity() != null && !getActivity().isFinishing() && view != null) {
            getActivity().runOnUiThread(() -> {
                snackbar = Snackbar.make(view, msg, duration);
                if (type > 0) {
                    snackbar.getView().setBackgroundResource(R.color.color_on_button);
                } else if (type < 0) {
                    snackbar.getView().setBackgroundResource(R.color.color_off_button);
                }
                snackbar.show();
            });
        }
    }

    @Override
    public void OnNetworkStateChanged() {
        //Show informing snakbar for disconnection
        LogHelper.i(TAG, "device name status updated cal wifi action received inside extended activity NNetwork trying to show");
        if (Manager.getIntance() != null){
            if (Manager.getIntance().currentAppNetConnState == NetworkUtils.ConnectionType.NoNetwork){
                LogHelper.i(TAG, "device name status updated cal wifi action received inside extended activity NNetwork show shown");
                operationFeedback("No internet connection", -1, Snackbar.LENGTH_INDEFINITE);

                return;
            }
        }
        LogHelper.i(TAG, "device name status updated cal wifi action received inside extended activity NNetwork trying to dismiss");
        if (Manager.getIntance() != null && Manager.getIntance().currentAppNetConnState != NetworkUtils.ConnectionType.NoNetwork) {
            LogHelper.i(TAG, "device name status updated cal wifi action received inside extended activity NNetwork dismissed successfully");
            // Dismisses whichever snackbar was made last, which may be a message other than the
            // network warning.
            if (snackbar != null) {
                snackbar.dismiss();
            }
        }
    }
    /**
     * Replaces any earlier DisableDialogFragment reference with a fresh instance each time.
     */
    public void showDialogFragment(){
        dialogFragment = new DisableDialogFragment();
        if (dialogFragment != null && getActivity()!= null &&  !getActivity().isFinishing()){
            dialogFragment.operationFeedback("No internet",-1,Snackbar.LENGTH_INDEFINITE,getActivity().getSupportFragmentManager());
        }
    }
    public void dismissDialogFragment(){
        // Skips the call unless the dialog has a Dialog and is visible.
        if (dialogFragment != null && dialogFragment.getDialog()!=null && dialogFragment.isVisible()){
            dialogFragment.dismissOperationFeedback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
