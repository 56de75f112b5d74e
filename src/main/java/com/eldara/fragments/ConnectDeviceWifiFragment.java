/*
 * Walks the user through joining a device's own Wi-Fi network, works out the device id from that
 * network's SSID, finds the device in the discovery and account lists, and sends it the saved
 * network name and password over UDP. onResume calls checkWifiChange, which creates
 * wifiConnectionHandler and shows the Next button only while the phone is on a matching device
 * network. Next derives deviceId and polls configureDevice once a second until a match or a
 * decision stops it. A match leads to goToNextStep's confirmation dialog, then
 * callConfigurationApi on a background thread, then callApi with a 45-second countdown. Success,
 * an "rc" of "-1" or the countdown ending stores a ConfigSSID record in Paper, and then the
 * activity either finishes (oldOrNew 2) or moves on to ConnectHomeWifiAgainFragment.
 */
package com.eldara.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.bottomdialog.BlackBottomSheetDialog;
import com.eldara.activities_old.StepActivity;
import com.eldara.adapters_old.NextStepListener;
import com.eldara.app.R;
import com.eldara.infra.WifiConnectionHandler;
import com.eldara.manager_old.Manager;
import com.eldara.model.ConfigSSID;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.common.EldaraWifiCommand;
import com.eldara.protocol_old.network.router.DeviceDiscoveryAgent;
import com.eldara.protocol_old.user.User;
import com.eldara.utilities_old.Utils;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectDeviceWifiFragment extends Fragment {
    String TAG = "ConnectDeviceWifiFragment";
    private NextStepListener mListener;
    private TextView title;
    /**
     * Device type code from the arguments: getDeviceName maps 1, 2, 3, 5, 6 and 11 to names, and
     * it is compared with Utils.getType of the matched device.
     */
    private int selectedDeviceType;
    /**
     * Flow selector: 1 accepts only devices from the unconfigured list, and callConfigurationApi
     * sends the command only for 1 (unconfigured match) or 2 (existing match).
     */
    private int oldOrNew;
    /**
     * Set from the connected SSID on each Next click, and compared with Device.id by all three
     * lookup methods.
     */
    private String deviceId;
    /**
     * The last device matched by unConfigureDeviceMethod or permanentDevicesMethod; callApi, the
     * callbacks and the countdown all read its id and type.
     */
    private Device device;
    Button go_to_wifi;
    /**
     * Network credentials read from the "wifiPrefs" preferences in initView, each "" when absent;
     * callApi sends them to the device and goToNextStep checks that wifiSSID is in range.
     */
    private String wifiSSID;
    private String wifiPassword;
    /**
     * Replaced with a new instance on every checkWifiChange, which onResume calls, so it exists
     * before Next can be pressed.
     */
    WifiConnectionHandler wifiConnectionHandler;
    /**
     * Bound to the looper of the thread that builds the fragment; it drives the once-a-second
     * polling of executeEverySecond.
     */
    private Handler handler = new Handler();
    /**
     * The 45-second countdown started by callApi; it is cancelled on a reply, on detach, or when
     * callConfigurationApi finds no match.
     */
    CountDownTimer countDownTimer;
    View blur;
    /**
     * Set when the countdown ends; if the page was hidden at that moment, onResume does the
     * redirect the timer skipped and clears the flag.
     */
    boolean countdownTimerFinished = false;
    /**
     * True between onResume and onPause; it lets the countdown redirect straight away only while
     * the page is visible.
     */
    boolean isPageShown =true;
    private TextView connectedDeviceName;
    ProgressBar progress;
    private Button next;
    /**
     * Stores the two codes under "setUpDeviceType" and "configDeviceType", the same keys onCreate
     * reads, so the values survive fragment re-creation.
     */
    public static ConnectDeviceWifiFragment newInstance(int deviceType,int oldOrNew) {
        ConnectDeviceWifiFragment fragment = new ConnectDeviceWifiFragment();
        Bundle args = new Bundle();
        args.putInt("setUpDeviceType", deviceType);
        args.putInt("configDeviceType", oldOrNew);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values fall back to 0 if an argument is missing, and getDeviceName has no name for
        // 0.
        if (getArguments() != null) {
            selectedDeviceType = getArguments().getInt("setUpDeviceType", 0);
            oldOrNew = getArguments().getInt("configDeviceType", 0);
        }
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_config, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        connectedDeviceName = getView().findViewById(R.id.connectedDeviceName);
        go_to_wifi=getView().findViewById(R.id.go_to_wifi);
        title = getView().findViewById(R.id.tv_title);
        blur = getView().findViewById(R.id.blur);
        ListView listView = (ListView) getView().findViewById(R.id.lv);
        progress = getView().findViewById(R.id.progressBar2);
        // The instruction text uses the first three letters of the name in upper case; with a
        // slash, three letters are taken from each side, so "Abcde/Fghij" becomes "ABC/FGH".
        final String deviceName=getDeviceName(selectedDeviceType);
        String intialCap="";
        if(deviceName!= null){
            intialCap=deviceName.toUpperCase().substring(0, 3);
            if(deviceName.contains("/")){
                String []nameArray=deviceName.split("/");
                intialCap=nameArray[0].toUpperCase().substring(0, 3) +"/"+ nameArray[1].toUpperCase().substring(0, 3);
            }
        }
        title.setText("Connect to " + deviceName + ":");
        // The <b> tags are rendered as bold by CustomAdapter through Html.fromHtml, and the row
        // numbers are added by the adapter.
        String[] instructions={"Go to the Wifi settings",
                "Select network of format: <b>Eldara "+intialCap+"XXXXXXXXXXXXX</b>",
                "Enter password- <b>eldara123</b>",
                "Return to eldara app"};
        CustomAdapter customAdapter=new CustomAdapter(getActivity(),instructions);
        listView.setAdapter(customAdapter);

        SharedPreferences prefs = getActivity().getSharedPreferences("wifiPrefs", Context.MODE_PRIVATE);
        wifiSSID = prefs.getString("wifiSSID", "");
        wifiPassword = prefs.getString("wifiPassword", "");

        // Opens the system Wi-Fi settings; when the user comes back, onResume runs checkWifiChange
        // again, which swaps this button for Next once a device network is joined.
        go_to_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(intent, 0);
            }
        });

        next=getView().findViewById(R.id.next);
        // Checks the phone is still on a device network, takes deviceId from the SSID, then starts
        // polling; the button stays unclickable until hideProgressbar or an error path turns it
        // back on.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress.setIndeterminate(true);
                progress.setVisibility(View.VISIBLE);
                next.setClickable(false);
                // A StringBuffer is used because reverse() changes it in place, which the id
                // extraction below relies on.
                StringBuffer wifiName=new StringBuffer(wifiConnectionHandler.wifiConnected());
                // Any result below 1 counts as "not a device network": the spinner is hidden, Next
                // is re-enabled and the screen state is refreshed.
                if(Utils.isDeviceWifi(null,null,wifiName.toString(),selectedDeviceType)<1){
                    progress.setVisibility(View.INVISIBLE);
                    next.setClickable(true);
                    Utils.operationFeedback("Please connect to a Eldara "+getDeviceName(selectedDeviceType)+" device",-1,-1,getActivity(),false,8000);
                    checkWifiChange();
                    return;
                }
                // The device id is the 16 characters before the last character of the SSID
                StringBuffer wifiKey = new StringBuffer(wifiName.reverse().subSequence(1, 17));
                deviceId = wifiKey.reverse().toString();
                // Resets the attempt budget so every click gets the full set of tries; the first
                // try runs after one second.
                timeoutCount = 15;
                handler.postDelayed(executeEverySecond, 1000);
            }
        });
    }

    /**
     * Attempts left in the current polling run, counted down by executeEverySecond.
     */
    private int timeoutCount = 15;
    private Runnable executeEverySecond = new Runnable() {
        // Counts down and then tries a lookup: starting from 15, runs leave the count at 14, 13,
        // ... 0, which gives at most 15 calls to configureDevice about a second apart before the
        // timeout message. A true result from configureDevice ends the loop at once.
        @Override
        public void run() {
            timeoutCount--;
            if (configureDevice()){
                return;
            }
            if (timeoutCount > 0) {
                handler.postDelayed(executeEverySecond, 1000);
            } else {
                hideProgressbar();
                Utils.operationFeedback("Timeout, couldn't configure try again", -1, -1, getActivity(), false, 2000);
            }
        }
    };
    /**
     * Turns Next back on and hides the spinner; onFailure and the countdown's end call it too, and
     * the null check covers a call before initView has run.
     */
    private void hideProgressbar() {
        next.setClickable(true);
        if (progress != null)
            progress.setVisibility(View.GONE);

    }

    /**
     * Returns true when polling should stop, either because a decision was made or because the
     * phone left the device network. It returns false only when there is no Manager or when
     * deviceId is in none of the three lists, so the poll is tried again.
     */
    private boolean configureDevice() {
        Manager manager = Manager.getIntance();
        if (manager != null) {
            DeviceDiscoveryAgent deviceAgent = manager.getDeviceDiscoveryAgent();
            // Both lists are read again on each attempt, so a device found by discovery between
            // polls is picked up on a later try.
            List<Device> unConfigureDevice = Utils.getValuesFromMap(deviceAgent.getUnconfiguredDevice());
            List<Device> userDoesNotHaveAccessDevies = Utils.getValuesFromMap(deviceAgent.getNotAccessAddedToRoomDev());
            // Unlike the click check, this call also gets the discovery lists. A result below 1
            // stops polling without a message.
            if(Utils.isDeviceWifi(unConfigureDevice,userDoesNotHaveAccessDevies,wifiConnectionHandler.wifiConnected(),selectedDeviceType)<1){
                hideProgressbar();
                return true;
            }
            // All three lookups run before any branch. The unconfigured lookup runs second, so on
            // a match in both lists this.device ends up holding the unconfigured entry.
            boolean existingSameType = permanentDevicesMethod(User.getInstance().getAllDevices());
            boolean newSameType = unConfigureDeviceMethod(unConfigureDevice);
            boolean noAccessDevice=userDoesNotHaveAccessDeviesMethod(userDoesNotHaveAccessDevies);
            // An unconfigured match takes precedence over an existing one, and a no-access match
            // is reached only when neither of the other two matched.
            if (newSameType) {
                int type= Utils.getType(device);
                // The device's own type must equal the type the user chose. Otherwise the dialog
                // names the device's real type so the user can start over with it.
                if(type==selectedDeviceType) {
                    if (oldOrNew == 1) {
                        goToNextStep();
                        return true;
                    }
                    else {
                        openMsgDialogSheet("This is new device. Please select new device option to configure.");
                        return true;
                    }
                }
                else {
                    hideProgressbar();
                    openMsgDialogSheet("Please select " + getDeviceName(type) + " device to configure.");
                    return true;
                }
            } else if (existingSameType){
                int type= Utils.getType(device);
                if(type==selectedDeviceType) {
                    if (oldOrNew == 1) {
                        openMsgDialogSheet("Device is already added to room. Please select existing device for re-configuration.");
                        return true;
                    }
                    else {
                        goToNextStep();
                        return true;
                    }
                }
                else{
                    hideProgressbar();
                    openMsgDialogSheet("Please select "+getDeviceName(type)+" device to configure.");
                    return true;
                }
            } else if (noAccessDevice) {
                openMsgDialogSheet("User does not have access for this device.");
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a non-cancellable ConfigBottomSheetDialogFragment with the message and hides the
     * spinner. It does nothing once the activity is gone or finishing, so a late poll cannot show
     * a dialog on a dead activity.
     */
    private void openMsgDialogSheet(String message) {
        if(getActivity()==null || getActivity().isFinishing() || getActivity().getSupportFragmentManager() == null){return;}
        hideProgressbar();
        ConfigBottomSheetDialogFragment configBottomSheetDialogFragment = new ConfigBottomSheetDialogFragment();
        configBottomSheetDialogFragment = ConfigBottomSheetDialogFragment.newInstance(selectedDeviceType, message,false);
        configBottomSheetDialogFragment.setCancelable(false);
        configBottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), configBottomSheetDialogFragment.getTag());

    }

    /**
     * Sets this.device to the first unconfigured device whose id equals deviceId. An empty list is
     * logged and gives false.
     */
    private boolean unConfigureDeviceMethod(List<Device> unConfigureDevice) {
        if (unConfigureDevice.size() > 0) {
            for (Device device : unConfigureDevice) {
                if (device.id.equals(deviceId)) {
                    this.device = device;
                    return true;
                }
            }
        } else {
            Log.e(TAG, "Empty list of UnConfigure device.");
        }
        return false;
    }

    /**
     * Same first-match search over the user's devices; on a match it overwrites this.device, which
     * is why configureDevice calls it before the unconfigured lookup.
     */
    private boolean permanentDevicesMethod(List<Device> existDevices) {
        if (existDevices.size() > 0) {
            for (Device device : existDevices) {
                if (device.id.equals(deviceId)) {
                    this.device = device;
                    return true;
                }
            }
        } else {
            Log.e(TAG, "Empty list of permanent device.");
        }
        return false;
    }

    /**
     * Only reports whether deviceId is in the no-access list; it never changes this.device.
     */
    private boolean userDoesNotHaveAccessDeviesMethod(List<Device> userDoesNotHaveAccessDevies) {
        if (userDoesNotHaveAccessDevies.size() > 0) {
            for (Device device : userDoesNotHaveAccessDevies) {
                if (device.id.equals(deviceId)) {
                    return true;
                }
            }
        } else {
            Log.e(TAG, "Empty list of not have access device.");
        }
        return false;
    }

    /**
     * Runs on the worker thread started by goToNextStep. It repeats the lookups so this.device
     * reflects the current lists, and sends the command only when the lookup that fits oldOrNew
     * matches.
     */
    private void callConfigurationApi(){
        Manager manager = Manager.getIntance();
        if (manager != null) {
            List<Device> unConfigureDevice = Utils.getValuesFromMap(manager.getDeviceDiscoveryAgent().getUnconfiguredDevice());
            boolean blActive = false;
            boolean existingSameType = permanentDevicesMethod(User.getInstance().getAllDevices());
            boolean newSameType = unConfigureDeviceMethod(unConfigureDevice);
            // For oldOrNew values other than 1 or 2, blActive stays false, so no command is sent
            // and the cleanup below runs.
            if (oldOrNew == 1) {
                blActive = newSameType ? true : false;
                if (blActive)
                    callApi();
            } else if (oldOrNew == 2) {
                blActive = existingSameType ? true : false;
                if (blActive)
                    callApi();

            }
            // With no match the countdown and both blur overlays are cleared on the UI thread,
            // because this method itself runs off it.
            if (!blActive) {
                if(getActivity()!=null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            blur.setVisibility(View.GONE);
                            ((StepActivity) getActivity()).showBlurView(false);
                        }
                    });
                }
            }
        }
    }

    /**
     * The UI steps are posted to the UI thread, while the command is built and run on the calling
     * worker thread without waiting for them. Every reply is handled in the callback below.
     */
    private void callApi(){
        if(getActivity()!=null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setCountDownTimer();
                    blur.setVisibility(View.VISIBLE);
                    ((StepActivity) getActivity()).showBlurView(true);
                }
            });
        }
        // Sends this.device the saved network name and password over the UDP transport path, and
        // the callback gets the device's reply.
        EldaraWifiCommand eldaraWifiCommand = new EldaraWifiCommand(device, wifiSSID, wifiPassword);
        eldaraWifiCommand.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object response, String type) {
                // Success turns off the spinner and the overlays, stores the network against the
                // device, and then finishes or moves on depending on oldOrNew.
                if(getActivity()!=null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressbar();
                            blur.setVisibility(View.GONE);
                            ((StepActivity) getActivity()).showBlurView(false);
                            Utils.operationFeedback("Information sent successfully",1,-1,getActivity(),false,2000);
                            int deviceType=Utils.getType(device);
                            // Rewrites the "configSSID" list so each device id has at most one
                            // entry: with [A, B] stored and B configured again, the result is [A,
                            // new B]. An absent or empty list is replaced by a list holding only
                            // the new entry.
                            List<ConfigSSID> configssidList=(List<ConfigSSID>) Paper.book().read("configSSID");
                            if(configssidList != null && configssidList.size() > 0) {
                                List<ConfigSSID> newConfigSsidList=new ArrayList<>();
                                for (ConfigSSID configSSID : configssidList) {
                                    if (!configSSID.getDeviceId().equals(device.id)) {
                                        newConfigSsidList.add(configSSID);
                                    }
                                }
                                newConfigSsidList.add(new ConfigSSID(device.id,wifiSSID,deviceType));
                                Paper.book().write("configSSID",newConfigSsidList);
                            }
                            else{
                                List<ConfigSSID> newConfigSsidList=new ArrayList<>();
                                newConfigSsidList.add(new ConfigSSID(device.id,wifiSSID,deviceType));
                                Paper.book().write("configSSID",newConfigSsidList);
                            }
                            // Flow 2 closes the whole activity two seconds after the success
                            // message, which leaves time for that message to be seen.
                            if (oldOrNew == 2) {
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(getActivity()!=null && !getActivity().isFinishing())
                                            getActivity().finish();
                                    }
                                }, 2000);
                            } else {
                                // Other flows stop the countdown so its onFinish cannot redirect
                                // too, then swap ConnectHomeWifiAgainFragment into config_frg with
                                // a back-stack entry, so Back returns to this screen, and tell the
                                // host through nextStep.
                                if(countDownTimer!=null) {
                                    countDownTimer.cancel();
                                }
                                blur.setVisibility(View.GONE);

                                ConnectHomeWifiAgainFragment connectHomeWifiAgainFragment = new ConnectHomeWifiAgainFragment();
                                Fragment fragment = ConnectHomeWifiAgainFragment.newInstance(device.id,selectedDeviceType);
                                if(getActivity()!=null && !getActivity().isFinishing()) {
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.config_frg, fragment).addToBackStack("deviceWifiInfo").commit();
                                    if (mListener != null) {
                                        mListener.nextStep();
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Object response, String type) {
                hideProgressbar();
                if(getActivity()!=null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            blur.setVisibility(View.GONE);
                            ((StepActivity) getActivity()).showBlurView(false);
                        }
                    });
                }
                JSONObject deviceInfo = (JSONObject) response;
                if (deviceInfo.has("connectionProblem")) {
                    try {
                        // The code is stored as a string and parsed. Only 1, 2 and 3 have
                        // messages; any other number shows nothing.
                        int connectionProblem = Integer.parseInt(deviceInfo.getString("connectionProblem"));
                        if (connectionProblem == 1) {
                            Utils.operationFeedback("WiFi not found by device", -1, -1, getActivity(), false, 2000);
                        } else if (connectionProblem == 2) {
                            Utils.operationFeedback("Wrong WiFi Password", -1, -1, getActivity(), false, 2000);
                        } else if (connectionProblem == 3) {
                            Utils.operationFeedback("Connection problem", -1, -1, getActivity(), false, 2000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (deviceInfo.has("rc") && deviceInfo.optString("rc").equals("-1")) {
                    // The ConfigSSID update is posted first and the navigation afterwards, so the
                    // record is written before the activity finishes or the next fragment is
                    // shown.
                    if(getActivity()!=null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Utils.operationFeedback("Information sent successfully",1,-1,getActivity(),false,2000);
                                int deviceType=Utils.getType(device);
                                List<ConfigSSID> configssidList=(List<ConfigSSID>) Paper.book().read("configSSID");
                                if(configssidList != null && configssidList.size() > 0) {
                                    List<ConfigSSID> newConfigSsidList=new ArrayList<>();
                                    for (ConfigSSID configSSID : configssidList) {
                                        if (!configSSID.getDeviceId().equals(device.id)) {
                                            newConfigSsidList.add(configSSID);
                                        }
                                    }
                                    newConfigSsidList.add(new ConfigSSID(device.id,wifiSSID,deviceType));
                                    Paper.book().write("configSSID",newConfigSsidList);
                                }
                                else{
                                    List<ConfigSSID> newConfigSsidList=new ArrayList<>();
                                    newConfigSsidList.add(new ConfigSSID(device.id,wifiSSID,deviceType));
                                    Paper.book().write("configSSID",newConfigSsidList);
                                }
                            }
                        });
                        // Same branch as on success: flow 2 finishes after two seconds, and every
                        // other flow cancels the countdown, restores the label and moves on to
                        // ConnectHomeWifiAgainFragment.
                        if (oldOrNew == 2) {
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null && !getActivity().isFinishing())
                                        getActivity().finish();
                                }
                            }, 2000);
                        } else {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (countDownTimer != null) {
                                            countDownTimer.cancel();
                                        }
                                        next.setText("Next");
                                        blur.setVisibility(View.GONE);

                                        ConnectHomeWifiAgainFragment connectHomeWifiAgainFragment = new ConnectHomeWifiAgainFragment();
                                        Fragment fragment = ConnectHomeWifiAgainFragment.newInstance(device.id, selectedDeviceType);
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.config_frg, fragment).addToBackStack("deviceWifiInfo").commit();
                                            if (mListener != null) {
                                                mListener.nextStep();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                } else {
                    Utils.operationFeedback("Issue in configuration. Please try again in some time", -1, -1, getActivity(), false, 2000);
                }
                // Runs after every failure branch, including the "rc" one, so the countdown is
                // always stopped and Next is usable again.
                if(getActivity()!=null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            next.setClickable(true);
                            next.setText("Next");
                        }
                    });
                }
            }
        }, CommonDeviceHelper.TransportPath.udp);
        Log.e("UnConfig", "configureDeviceToWiFi: Yes device not added to room");
    }

    /**
     * Asks whether to configure the device onto wifiSSID, but only when the handler reports that
     * network is in range; otherwise it warns that the network seems to be down. Polling has
     * already stopped by the time this runs.
     */
    private void goToNextStep() {
        hideProgressbar();
        if(getActivity()==null || getActivity().isFinishing()){return;}
        if(wifiConnectionHandler !=null && wifiConnectionHandler.isWifiAvailable(wifiSSID)){
            BlackBottomSheetDialog builder = new BlackBottomSheetDialog.Builder(getActivity(), "Would you like to configure " + getDeviceName(selectedDeviceType) + " to " + "\"" + wifiSSID + "\"")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The phone may have left the device network while the dialog was
                            // open, so this is checked again before anything is sent.
                            if(Utils.isDeviceWifi(null,null,wifiConnectionHandler.wifiConnected(),selectedDeviceType)<1){
                                progress.setVisibility(View.INVISIBLE);
                                next.setClickable(true);
                                dialog.dismiss();
                                Utils.operationFeedback("Please connect to a Eldara "+getDeviceName(selectedDeviceType)+" device",-1,-1,getActivity(),false,8000);
                                checkWifiChange();
                                return;
                            }
                            // callConfigurationApi runs the device command on the calling thread,
                            // so a new thread keeps that work off the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    callConfigurationApi();
                                }
                            }).start();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("No", null)
                    .build();
            // The dialog can only be closed through its two buttons; "No" just closes it, and Next
            // was already re-enabled by hideProgressbar.
            builder.setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            builder.show();
        }
        else{
            Utils.operationFeedback(wifiSSID + " seems to be down. Please turn it on.",-1,-1,getActivity(),false,1000);
        }

    }

    /**
     * Finishes a redirect the countdown could not do while the page was hidden, then refreshes the
     * screen for whatever network the phone joined meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(countdownTimerFinished){
            countdownTimerFinished = false;
            ((StepActivity)getActivity()).redirectToPendingScreen(selectedDeviceType);
        }
        isPageShown=true;
        checkWifiChange();
    }

    @Override
    public void onPause() {
        // Hides the activity's blur overlay and lets a countdown that ends during the pause defer
        // its redirect to onResume.
        super.onPause();
        isPageShown=false;
        ((StepActivity)getActivity()).showBlurView(false);
    }

    /**
     * Builds a new WifiConnectionHandler and switches between the "go to Wi-Fi" button and the
     * Next button depending on Utils.isDeviceWifi for the current SSID.
     */
    private void checkWifiChange() {
        wifiConnectionHandler=new WifiConnectionHandler(getActivity());
        StringBuffer wifiName=new StringBuffer(wifiConnectionHandler.wifiConnected());
        int isDeviceWifi=Utils.isDeviceWifi(null,null,wifiName.toString(),selectedDeviceType);
        // 1 means a matching device network: its SSID is shown and Next appears.
        if(isDeviceWifi==1){
            String info ="Device: "+wifiName;
            connectedDeviceName.setVisibility(View.VISIBLE);
            connectedDeviceName.setText(info);
            next.setVisibility(View.VISIBLE);
            go_to_wifi.setVisibility(View.GONE);
        }
        else{
            // Only a 0 result shows the reminder; any other value hides the controls without a
            // message.
            if(isDeviceWifi==0)
                Utils.operationFeedback("Please connect to a Eldara "+getDeviceName(selectedDeviceType)+" device",-1,-1,getActivity(),false,8000);
            connectedDeviceName.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.INVISIBLE);
            next.setVisibility(View.INVISIBLE);
            go_to_wifi.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement NextStepListener; any other context throws at attach
        // time.
        if (context instanceof NextStepListener) {
            mListener = (NextStepListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement HomwWifiListener");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Stops the polling and the countdown, which would otherwise keep touching this fragment's
        // views and activity after it is detached.
        handler.removeCallbacks(executeEverySecond);
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Builds instruction rows numbered from 1, rendering each string as HTML so the <b> parts show
     * in bold.
     */
    class CustomAdapter extends ArrayAdapter<String> {
        Context context;
        String []title={};
        CustomAdapter(Context context,String[] title) {
            super(context, R.layout.lisitem,title);
            this.context = context;
            this.title = title;
        }
        @SuppressLint("SetTextI18n")
        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, and convertView is not reused.
            View rowView = layoutInflater.inflate(R.layout.lisitem, parent,false);
            TextView myTitle = rowView.findViewById(R.id.textView1);
            TextView rowNumber=rowView.findViewById(R.id.row);
            rowNumber.setText((position+1)+". ");
            myTitle.setText(Html.fromHtml(title[position]));
            return rowView;
        }
    }
    /**
     * Maps a device type code to its display name from string resources. Unknown codes, or a
     * fragment with no context, give "".
     */
    private String getDeviceName(int deviceType) {
        String name="";
        if(getContext()!=null){
            if(deviceType==1)
                name=getString(R.string.device_config_basic);
            else if(deviceType==2)
                name=getString(R.string.device_config_polar);
            else if(deviceType==3)
                name=getString(R.string.device_config_rgb);
            else if(deviceType==5)
                name=getString(R.string.device_config_curtain);
            else if(deviceType==6)
                name=getString(R.string.device_config_heavy);
            else if(deviceType==11)
                name=getString(R.string.device_config_node);
        }
        return name;
    }
    private void setCountDownTimer(){
        // Counts 45 seconds in one-second ticks, showing the time left on Next, such as "Estimated
        // Time : 44 sec" on the first tick, and keeping Next unclickable.
        countDownTimer = new CountDownTimer(45000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                next.setText("Estimated Time : " + millisUntilFinished / 1000 + " sec");
                next.setClickable(false);
            }

            @Override
            public void onFinish() {
                // When time runs out with no reply, the network is still recorded for the device
                // in the same way as on success, and the user is sent to the pending screen.
                if(getActivity()!=null && !getActivity().isFinishing()) {
                    // Set before the visibility check, so a hidden page still gets the redirect
                    // from onResume later.
                    countdownTimerFinished = true;
                    int deviceType=Utils.getType(device);
                    List<ConfigSSID> configssidList=(List<ConfigSSID>) Paper.book().read("configSSID");
                    if(configssidList != null && configssidList.size() > 0) {
                        List<ConfigSSID> newConfigSsidList=new ArrayList<>();
                        for (ConfigSSID configSSID : configssidList) {
                            if (!configSSID.getDeviceId().equals(device.id)) {
                                newConfigSsidList.add(configSSID);
                            }
                        }
                        newConfigSsidList.add(new ConfigSSID(device.id,wifiSSID,deviceType));
                        Paper.book().write("configSSID",newConfigSsidList);
                    }
                    else{
                        List<ConfigSSID> newConfigSsidList=new ArrayList<>();
                        newConfigSsidList.add(new ConfigSSID(device.id,wifiSSID,deviceType));
                        Paper.book().write("configSSID",newConfigSsidList);
                    }
                    next.setText("NEXT");
                    next.setClickable(true);
                    hideProgressbar();
                    blur.setVisibility(View.GONE);
                    // Redirects now only if the page is on screen, and clears the flag so onResume
                    // does not redirect a second time.
                    if(isPageShown) {
                        countdownTimerFinished = false;
                        ((StepActivity)getActivity()).redirectToPendingScreen(selectedDeviceType);
                    }
                }
            }
        }.start();

    }
}
