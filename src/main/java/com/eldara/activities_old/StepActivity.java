/*
 * Hosts a multi-step device setup flow: fragments are swapped into the config_frg container and
 * pushed on the back stack, while a StepView at the top tracks progress through currentStep.
 * Fragments drive it through nextStep, goToConnectStep and the redirect methods. Back and up
 * presses go through backStep, which pops or finishes based on the fragment on top and moves the
 * StepView back with prvStep. While resumed, a one-second polling runnable and network-change
 * callbacks check that GPS is on, Wi-Fi is on and mobile data is off, and show a blocking bottom
 * sheet until all three hold. Model-update events and network changes rebuild the visible
 * SwitchesFragment after dropping a stale device.
 */
package com.eldara.activities_old;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.eldara.CustomInterface_old.EventReceivedInterface;
import com.eldara.CustomInterface_old.NetworkStateChanged;
import com.eldara.UI_old.deviceselector.PolarNodeSelectionDialogFragment;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.activities_old.nodeSetup.PolarNodeDiscoveryFragment;
import com.eldara.adapters_old.NextStepListener;
import com.eldara.app.R;
import com.eldara.fragments.ConfigBottomSheetDialogFragment;
import com.eldara.fragments.ConfigureDeviceWithWifiFragment;
import com.eldara.fragments.ConfiguredFragment;
import com.eldara.fragments.ConnectConfigFragment;
import com.eldara.fragments.ConnectDeviceWifiFragment;
import com.eldara.fragments.ConnectHomeWifiAgainFragment;
import com.eldara.fragments.ConnectHomeWifiFragment;
import com.eldara.fragments.InstallFragment;
import com.eldara.fragments.NodeHintFragment;
import com.eldara.fragments.SelectConfigFragment;
import com.eldara.fragments.SwitchesFragment;
import com.eldara.infra.EldaraCustomEvent;
import com.eldara.infra.EldaraCustomEventListener;
import com.eldara.manager_old.Manager;
import com.eldara.manager_old.NetworkUtils;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.room.Room;
import com.eldara.utilities_old.Utils;
import com.shuhart.stepview.StepView;

import java.util.ArrayList;
import java.util.List;

public class StepActivity extends ExtendedActivity implements NextStepListener, ConfigBottomSheetDialogFragment.BackConfiguration, NetworkStateChanged, EldaraCustomEventListener<Boolean> {

    public String TAG = StepActivity.class.getName();
    private StepView stepView;
    /**
     * Kept from going below 0 by prvStep and past the last step by nextStep; the redirect methods
     * and goToConnectStep reset it to 0 when a new flow starts.
     */
    private int currentStep = 0; // index of the current step shown in stepView
    Snackbar snackbar = null;
    private Handler handler = new Handler();
    /**
     * Created in onCreate so dismissDialogFragment always has an instance to check, then replaced
     * by showDialogFragment each time a new message is shown.
     */
    ConfigBottomSheetDialogFragment bottomSheetFragment;
    View blur;
    /**
     * Back-stack name of the entry recorded after the connect-config screen; popping it
     * inclusively removes that entry and every entry added after it. redirectToConnectConfig
     * clears it.
     */
    String fragmentOpenedAfterConnectConfig = "";
    /**
     * Set to true by redirectToNewSetup and set back to false by backStep when leaving
     * ConnectHomeWifiFragment.
     */
    public boolean isFragmentPopingOut = false;
    /**
     * Static, so the value is shared by every instance and outlives this activity; onCreate sets
     * it again from the intent each time.
     */
    public static boolean isForAddingNode; //This variable is set true when we come here from Node Add devices option.
    /**
     * Passed to the offline-device sheet in openMsgDialogSheet; nothing in this class assigns it.
     */
    public int selectedDeviceType;

    /**
     * Re-posts itself after every run, so the check repeats about once per second. onResume
     * removes any pending post before posting again and onPause removes it, so at most one chain
     * is pending.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            checkMinimumCriteriaForDeviceSetup();
            handler.postDelayed(runnable, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step);

        checkInternet=false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        bottomSheetFragment = new ConfigBottomSheetDialogFragment();
        blur = findViewById(R.id.blur);
        stepView = (StepView) findViewById(R.id.step_view);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Screens wider than 720 px keep the library's default label size; narrower ones also set
        // the label size from stepview_text_size.
        if (displayMetrics.widthPixels > 720) {
            stepView.getState().animationType(2)
                    .animationDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                    .stepLineWidth(6)
                    .commit();
        } else {
            stepView.getState().animationType(2)
                    .animationDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                    .stepLineWidth(6)
                    .textSize((int) getResources().getDimension(R.dimen.stepview_text_size))
                    .commit();
        }

        // Starts the polling chain; onResume, which follows onCreate, removes this post and posts
        // again, so only one chain is pending.
        handler.postDelayed(runnable, 1000);
        // An addNode extra skips the selection screen and opens connect config for type 11, which
        // getDeviceName calls Node; otherwise the flow starts at SelectConfigFragment.
        if (getIntent() != null && getIntent().hasExtra("addNode")) {
            isForAddingNode = true;
            redirectToConnectConfig(11);
        } else {
            isForAddingNode = false;
            setFirstStep();
        }
    }

    /**
     * The first screen is added without addToBackStack, so the back stack starts empty and a back
     * press here falls through to the default handling in backStep.
     */
    private void setFirstStep() {
        Fragment selectConfigFragment = new SelectConfigFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.config_frg, selectConfigFragment,"selectConfig");
        transaction.commit();
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is routed to the same logic as the back button; the case has no return, so the super
        // call still runs afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                backStep();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        backStep();
    }

    /**
     * Acts only when the back stack has entries. Every branch of the loop ends in break, so only
     * the first fragment the manager lists decides the action. The selection screen finishes the
     * activity, most setup screens step the StepView back and pop one entry, and any unlisted
     * fragment gets the default back handling. With an empty fragment list the loop does nothing.
     */
    private void backStep() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            for (int i = 0; i < fm.getFragments().size(); i++) {
                Fragment fragment = fm.getFragments().get(i);
                if (fragment instanceof SelectConfigFragment) {
                    finish();
                    break;
                } else if (fragment instanceof ConnectConfigFragment) {
                    // When the activity was opened to add a node, connect config is its first
                    // screen, so leaving it also closes the activity and clears the static flag.
                    fm.popBackStack();
                    if (isForAddingNode) {
                        isForAddingNode = false;
                        finish();
                    }
                    break;
                } else if (fragment instanceof InstallFragment) {
                    prvStep();
                    fm.popBackStack();
                    break;
                } else if (fragment instanceof ConfiguredFragment) {
                    fm.popBackStack();
                    break;
                } else if (fragment instanceof ConnectHomeWifiFragment) {
                    isFragmentPopingOut=false;
                    prvStep();
                    fm.popBackStack();
                    break;
                } else if (fragment instanceof ConnectDeviceWifiFragment) {
                    prvStep();
                    fm.popBackStack();
                    break;
                } else if (fragment instanceof ConfigureDeviceWithWifiFragment) {
                    prvStep();
                    fm.popBackStack();
                    break;
                } else if (fragment instanceof ConnectHomeWifiAgainFragment) {
                    prvStep();
                    fm.popBackStack();
                    break;
                } else if (fragment instanceof SwitchesFragment) {
                    // After a recorded redirect, back pops every entry from that redirect at once,
                    // hides the StepView and resets it to step 0; without one it steps back a
                    // single screen.
                    if (!fragmentOpenedAfterConnectConfig.isEmpty()) {
                        getSupportFragmentManager().popBackStack(fragmentOpenedAfterConnectConfig, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        currentStep = 0;
                        showStepView(false);
                        setActionBarTitle("Device Configuration");
                    } else {
                        prvStep();
                        fm.popBackStack();
                    }
                    break;
                } else if (fragment instanceof NodeHintFragment) {
                    fm.popBackStack();
                    break;
                } else if (fragment instanceof PolarNodeSelectionDialogFragment) {
                    prvStep();
                    fm.popBackStack();
                    break;
                } else if (fragment instanceof PolarNodeDiscoveryFragment) {
                    prvStep();
                    fm.popBackStack();
                    break;
                } else {
                    // The default back handling runs once, then the loop stops.
                    super.onBackPressed();
                    break;
                }
            }
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Clears the blur, pops back to before the last recorded entry and hides the StepView. It then
     * shows ConfiguredFragment with its flag argument true under the name configure, which becomes
     * the entry that a later redirect or back press pops.
     */
    public void redirectToPendingScreen(int deviceType) {
        setActionBarTitle("Pending " + getDeviceName(deviceType) + " Setup");
        showBlurView(false);
        getSupportFragmentManager().popBackStack(fragmentOpenedAfterConnectConfig, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        currentStep = 0;
        showStepView(false);
        // Fragment transactions are skipped once the activity is finishing.
        if (!isFinishing()) {
            Fragment configuredFragment = ConfiguredFragment.newInstance(deviceType, true);
            getSupportFragmentManager().beginTransaction().replace(R.id.config_frg, configuredFragment).addToBackStack("configure").commit();
            setOptionSelectedAfterConnectConfig("configure");
        }
    }

    /**
     * Pushes ConnectConfigFragment under connectionConfig and clears the recorded name, so a back
     * press from SwitchesFragment then steps back one screen instead of popping in bulk.
     */
    public void redirectToConnectConfig(int deviceType) {
        setActionBarTitle("Device Configuration");
        showBlurView(false);
        if (!isFinishing()) {
            Fragment connectConfigFragment = ConnectConfigFragment.newInstance(deviceType);
            if (!isFinishing()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.config_frg, connectConfigFragment).addToBackStack("connectionConfig").commit();
            }
            setOptionSelectedAfterConnectConfig("");
        }
    }


    /**
     * Replaces everything after the last recorded entry with ConnectHomeWifiFragment, whose second
     * argument is 1. It records homeWifi as the entry to pop and shows the four-step
     * connect-pending StepView at step 0.
     */
    public void redirectToNewSetup(int deviceType, String name) {
        if (!isFinishing()) {
            isFragmentPopingOut=true;
            getSupportFragmentManager().popBackStack(fragmentOpenedAfterConnectConfig, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            setActionBarTitle("New " + name);
            currentStep = 0;
            Fragment connectionHomeWifiFragment = new ConnectHomeWifiFragment();
            connectionHomeWifiFragment = ConnectHomeWifiFragment.newInstance(deviceType, 1);
            getSupportFragmentManager().beginTransaction().replace(R.id.config_frg, connectionHomeWifiFragment).addToBackStack("homeWifi").commit();
            setOptionSelectedAfterConnectConfig("homeWifi");
            setStepViewForConnectPending();
            showStepView(true);
        }
    }


    /**
     * Runs on the UI thread because it touches the StepView. done(false) clears a completed state
     * set by nextStep before moving, and the index never drops below 0.
     */
    private void prvStep() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentStep > 0) {
                    currentStep--;
                }

                stepView.done(false);
                stepView.go(currentStep, true);
            }
        });
    }

    /**
     * Advances one step until the last one; a call on the last step marks the StepView done
     * instead. With the four-step list, index 3 is the last, so a further call sets done(true) and
     * leaves the index at 3.
     */
    @Override
    public void nextStep() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentStep < stepView.getStepCount() - 1) {
                    currentStep++;
                    stepView.go(currentStep, true);
                } else {
                    stepView.done(true);
                }
            }
        });
    }

    /**
     * Records the back-stack name that backStep and the redirect methods later pop inclusively.
     */
    public void setOptionSelectedAfterConnectConfig(String option) {
        fragmentOpenedAfterConnectConfig = option;
    }

    @Override
    public void eventHappened(Boolean aBoolean, EldaraCustomEvent<Boolean> event) {
        // Only the model-updated event triggers a refresh; any other event delivered to this
        // listener is ignored.
        if (Manager.getIntance().modelUpdated.isThisSameEvent(event)) {
            refreshDevices();
        }
    }

    /**
     * Rebuilds each visible SwitchesFragment from its own device list, first dropping a device
     * that has stopped reporting.
     */
    void refreshDevices(){
        // The Thread object is used only as a Runnable, so its body runs on the UI thread and no
        // new thread is started.
        runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {
                for(Fragment f:getSupportFragmentManager().getFragments()){
                    if(f!=null && f.isVisible()){
                        if(f instanceof SwitchesFragment){

                            SwitchesFragment switchesFragment = ((SwitchesFragment) f);
                            List<Device> devices = switchesFragment.getDevices();
                            Room currentRoom = switchesFragment.getCurrentRoom();
                            for(Device device:devices){
                                // Only devices not assigned to the current room are checked for
                                // staleness.
                                if(!currentRoom.deviceIdBelongsToRoom(device.id)){
                                    long utcLocalTime = Utils.localToUTC(System.currentTimeMillis());
                                    // Age in milliseconds of the device's last report, both sides
                                    // in UTC. With now at 100000 and a last time of 80000, diff is
                                    // 20000, which is above the 15000 limit, so the device is
                                    // dropped.
                                    long diff = utcLocalTime -  device.getLastLocalTime();
                                    Log.i(TAG,"diff in local time of device id "+device.deviceName+" diff is "+diff);
                                    if(diff>15000) { //Greater than 15 seconds
                                        // Returning right after the removal ends the loop over the
                                        // changed list and skips the rebuild below, so at most one
                                        // device is removed per refresh.
                                        devices.remove(device);
                                        openMsgDialogSheet("Device seems to be offline. Please try again");
                                        return;
                                    }
                                }
                            }
                            // Called on the existing fragment instance with the filtered list and
                            // an empty second list.
                            switchesFragment.newInstance(devices, new ArrayList(), true, currentRoom, false, true);


                        }
                    }
                }
            }
        }));
    }

    /**
     * Pushes connect config and resets the StepView to its first step, not done.
     */
    @Override
    public void goToConnectStep(int deviceType) {
        redirectToConnectConfig(deviceType);
        currentStep = 0;
        stepView.done(false);
        stepView.go(currentStep, true);
        setActionBarTitle("Device Configuration");

    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkUtils.getInstance().register(this);
        Manager.getIntance().modelUpdated.register(this);
        // onPause dismissed the sheet, so the remembered message is cleared to let the check below
        // show it again.
        currentDialogMessage = new String();
        checkMinimumCriteriaForDeviceSetup();
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
        NetworkUtils.getInstance().unregister(this);
        Manager.getIntance().modelUpdated.unregister(this);
        dismissDialogFragment();
    }

    /**
     * Checks GPS, then Wi-Fi, then mobile data. Only the first failing condition is shown, and the
     * sheet is dismissed once all three pass.
     */
    private void checkMinimumCriteriaForDeviceSetup() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isLocationEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isLocationEnabled) {
            showDialogFragment("Please enable GPS");
        } else if (!NetworkUtils.getInstance().getWifiStatus()) {
            showDialogFragment("Please enable Wifi");
        } else if((NetworkUtils.getInstance().getMobileDataStatus())) {
            showDialogFragment("Please turn off your mobile data.");
        } else {
            dismissDialogFragment();
        }
    }

    @Override
    public void OnNetworkStateChanged() {
        checkMinimumCriteriaForDeviceSetup();
        refreshDevices();
    }

    /**
     * Message of the sheet now showing; an equal message is not shown again, which keeps the
     * one-second poll from recreating the sheet.
     */
    String currentDialogMessage = new String();

    public void showDialogFragment(String message) {

        if (!currentDialogMessage.equals(message)) {
            dismissDialogFragment();
            currentDialogMessage = message;
            bottomSheetFragment = ConfigBottomSheetDialogFragment.newInstance(message, true);
            // The sheet cannot be cancelled, and its dismiss action closes the whole activity.
            bottomSheetFragment.setCancelableAndDismiss(false, new EventReceivedInterface() {
                @Override
                public void eventReceived(Object o) {
                    finish();
                }
            });

            // Showing a dialog after state is saved would fail the fragment commit. The message is
            // still recorded, so later polls do not retry until dismissDialogFragment or onResume
            // clears it.
            if (!getSupportFragmentManager().isStateSaved()) {
                bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
            }
        }
    }

    @Override
    public void dismissDialogFragment() {
        // Dismisses only a sheet that is actually on screen; the recorded message is cleared
        // either way.
        if (bottomSheetFragment != null && bottomSheetFragment.getDialog() != null && bottomSheetFragment.isVisible()) {
            bottomSheetFragment.dismissOperationFeedback();
        }
        currentDialogMessage = new String();
    }


    @Override
    public void operationFeedback(final String message, final int type) {
        // Defaults to a short Snackbar.
        operationFeedback(message, type, Snackbar.LENGTH_SHORT);
    }

    @Override
    public void operationFeedback(final String message, final int type, int duration) {
        // The Snackbar anchors to the first child of the window content, the layout set in
        // onCreate.
        ViewGroup contentView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                snackbar = Snackbar.make(contentView, message, duration);
                // A positive type uses the on color, a negative type the off color, and 0 keeps
                // the default background.
                if (type > 0)
                    snackbar.getView().setBackgroundResource(R.color.color_on_button);
                else if (type < 0)
                    snackbar.getView().setBackgroundResource(R.color.color_off_button);
                snackbar.show();
            }
        });
    }

    public void showBlurView(boolean show) {
        blur.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showStepView(boolean show) {
        stepView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Each of these setters replaces the StepView labels, and nextStep reads the step count from
     * whichever list was set last: four here, five for new, four for existing and two for node.
     */
    public void setStepViewForConnectPending() {
        stepView.setSteps(new ArrayList<String>() {{
            add("Set Details");
            add("Connect");
            add("Wifi");
            add("Add to room");
        }});
    }

    public void setStepViewForNew() {
        stepView.setSteps(new ArrayList<String>() {{
            add("Setup");
            add("Set Details");
            add("Connect");
            add("Wifi");
            add("Add to room");
        }});
    }

    public void setStepViewForExisting() {
        stepView.setSteps(new ArrayList<String>() {{
            add("Set Details");
            add("Connect");
            add("Wifi");
            add("Add to room");
        }});
    }

    public void setStepViewForNode() {
        stepView.setSteps(new ArrayList<String>() {{
            add("Configure");
            add("Discover");
        }});
    }

    /**
     * Non-cancellable sheet built with selectedDeviceType; refreshDevices uses it to report an
     * offline device.
     */
    private void openMsgDialogSheet(String msg) {
        ConfigBottomSheetDialogFragment bottomSheetDialogFragments = ConfigBottomSheetDialogFragment.newInstance(selectedDeviceType, msg,false);
        bottomSheetDialogFragments.setCancelable(false);
        bottomSheetDialogFragments.show(StepActivity.this.getSupportFragmentManager(), bottomSheetDialogFragments.getTag());
    }

    /**
     * Maps type codes to display names; any code other than 1, 2, 3, 5, 6 or 11 gives null.
     */
    private String getDeviceName(int deviceType) {
        return deviceType == 1 ? "Basic"
                : deviceType == 2 ? "Polar"
                : deviceType == 3 ? "RGB"
                : deviceType == 5 ? "Curtain"
                : deviceType == 6 ? "Heavy"
                : deviceType == 11 ? "Node" : null;
    }


}
