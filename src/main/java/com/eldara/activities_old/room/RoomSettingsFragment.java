/*
 * Runs a room's settings screen. It loads one room by its "roomId" argument, then fills the view
 * with the room's name, type, card color, users, geofence state and energy-saving state. Each
 * change the user makes is sent to a server API object, and the reply comes back through a
 * SuccessFailureCallback. Those callbacks arrive off the main thread, so UI work is posted with
 * runOnUiThread, and most of it first checks that the activity exists and is not finishing. Shared
 * state lives in fields: roomCurrent and currentRoomProperty hold the room data, cyclingRule holds
 * the fetched energy-saving rule, and dialogFragment holds the open input dialog, whose results
 * come back through onSave.
 */
package com.eldara.activities_old.room;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.eldara.CustomInterface_old.OnDataChangeListener;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.AddToRoomDialog;
import com.eldara.UI_old.EldaraSwitchButton;
import com.eldara.UI_old.bottomdialog.BlackBottomSheetDialog;
import com.eldara.UI_old.bottomdialog.EnergySavingTimeDialog;
import com.eldara.UI_old.deviceselector.DeviceSelectionDialogFragment;
import com.eldara.UI_old.deviceselector.OnDeviceSelectedListener;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.UI_old.inputdialog.InputDialogListener;
import com.eldara.activities_old.CamActivity;
import com.eldara.activities_old.GeofenceRoomDetailsActivity;
import com.eldara.activities_old.ReplaceDeviceActivity;
import com.eldara.activities_old.Setting.EnergySavingActivity;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.activities_old.logIn.MainActivity;
import com.eldara.activities_old.maps.MapsActivity;
import com.eldara.activities_old.maps.RoomLocationsListActivity;
import com.eldara.activities_old.room.presenters.roomPresnter.IRoomSettingView;
import com.eldara.activities_old.room.presenters.roomPresnter.RoomSettingPresenter;
import com.eldara.activities_old.room.room_multiselect_dialog_fragment.RoomShortcutMultiSelectDialogFragment;
import com.eldara.adapters_old.Room.DataHolders.DeviceDataHolder;
import com.eldara.adapters_old.Room.DataHolders.DeviceListDataHolder;
import com.eldara.adapters_old.RoomUserAdapter;
import com.eldara.app.EldaraApp;
import com.eldara.app.R;
import com.eldara.constants.CommonConstants;
import com.eldara.callback.ConfirmationCallBack;
import com.eldara.callback.IUploadImage;
import com.eldara.callback.OpenScreenCallback;
import com.eldara.constants.FirebaseConstants;
import com.eldara.manager_old.Manager;
import com.eldara.model.RoomPropertyModel;
import com.eldara.model.ShortcutsDeviceModel;
import com.eldara.model.ShortcutsModel;
import com.eldara.notification.NotificationManagerUtil;
import com.eldara.protocol_old.analytics.LogEventCustomAnalytics;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.curtain.EldaraCurtain;
import com.eldara.protocol_old.geofence.GeofenceActivateDeactive;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.polar.api.DisableCyclingRuleAPI;
import com.eldara.protocol_old.polar.api.EnableCyclingRuleAPI;
import com.eldara.protocol_old.polar.api.GetEnergySavingRuleAPI;
import com.eldara.protocol_old.rgb.EldaraRGBController;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.room.api.ChangeRoomSettingsAPI;
import com.eldara.protocol_old.room.api.DeleteRoomAPI;
import com.eldara.protocol_old.room.api.DeviceRetainAndFollowStateAPI;
import com.eldara.protocol_old.room.api.EnableDisableSchedule;
import com.eldara.protocol_old.room.api.GetAllAccessorsAPI;
import com.eldara.protocol_old.room.api.LeaveRoomAPI;
import com.eldara.protocol_old.room.api.RemoveDeviceAPI;
import com.eldara.protocol_old.room.api.ShiftDeviceBetweenRoomsAPI;
import com.eldara.protocol_old.room_card.RoomCardColorChangeAPI;
import com.eldara.protocol_old.shortcuts.AddShortcutAPI;
import com.eldara.protocol_old.shortcuts.EditShortcutsAPI;
import com.eldara.protocol_old.user.User;
import com.eldara.services.GeofenceService;
import com.eldara.services.GeofenceServiceJobScheduler;
import com.eldara.utilities_old.BlinkAnimationUtil;
import com.eldara.utilities_old.LogHelper;
import com.eldara.utilities_old.ResultHolder;
import com.eldara.utilities_old.RoomTypeImageUtil;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class RoomSettingsFragment extends Fragment implements
        InputDialogListener,
        View.OnClickListener,
        OnDeviceSelectedListener,
        OnDataChangeListener,
        CompoundButton.OnCheckedChangeListener,
        RoomShortcutMultiSelectDialogFragment.InputDialogShortcutListener,
        IRoomSettingView, OpenScreenCallback, IUploadImage {
    /**
     * Container for the home-screen shortcut button. onCreateView shows it only on API 26 (O) and
     * above, the same level that addShortcut checks before it uses ShortcutManager.
     */
    ConstraintLayout constraintLayoutAddShortcut;
    /**
     * Job id used to schedule the geofence job. isJobServiceOn finds a pending job by this id, and
     * startService reuses it, so only one such job is registered at a time.
     */
    private static final int JOB_SHEDULER_ID = 123;
    TextView mAddRoomShortcutButton;
    AddToRoomDialog dialog;
    RecyclerView userList;
    RoomUserAdapter roomuseradapter;
    CustomInputDialogFragment dialogFragment;
    Activity mActivity;

    /**
     * Backing list for the user adapter. onResume rebuilds it each time: a synthetic "Add User"
     * entry goes first and the server's users follow, so there is always at least one item.
     */
    ArrayList<JSONObject> roomusers = new ArrayList<>();
    DeviceSelectionDialogFragment deviceSelectionDialogFragment;
    RoomShortcutMultiSelectDialogFragment dialogFragmentMultiSelect;
    /**
     * The room shown on this screen. onCreateView resolves it from the "roomId" argument. Nearly
     * every handler reads it, and call() writes the new name, type and image back into it after a
     * successful save.
     */
    Room roomCurrent;
    /**
     * Drawable resource id for the room's type icon. updateView and addShortcut both set it from
     * roomCurrent.type, and addShortcut uses it as the icon of the launcher shortcut.
     */
    int background;
    String TAG = RoomSettingsFragment.class.getName();
    /**
     * Set by getEnergySavingStatusAPICall: true when the fetched rule has a non-empty
     * "endTimeDate", false when it has no such value or the fetch fails.
     */
    boolean isCyclingRuleEnabled = false;
    /**
     * Mirror of the "hideSwitches" preference, read once in onCreateView to set the hide-switches
     * toggle's starting state.
     */
    Boolean hideSwitches = false;
    SharedPreferences loginPreferences;
    FrameLayout followSwitchLay;
    FrameLayout retainStateLay;
    FrameLayout fl_room_location;
    EldaraSwitchButton toggleAwayMode;
    EldaraSwitchButton toggleHideSwitches;
    EldaraSwitchButton toggleRetain;
    EldaraSwitchButton toggleFollow;
    FrameLayout fl_ene_save_settings, fl_ene_save_button;
    TextView roomName, type, sbTvEnergySaving, sbTvRoomAdd;
    TextView editCardColor, roomLoc;
    ImageView cardColorImage;
    /**
     * Time-picker bottom sheet for an energy-saving rule. It is built the first time it is needed
     * and then reused, so its confirmation callback keeps the device list and presenter call
     * chosen when it was first built.
     */
    EnergySavingTimeDialog energySavingTimeDialog;
    TextView usersHeading, removeDevice, shiftDevice, leaveRoom, tvLeaveRoom, replaceDevice, advanceSettings,
            awaySettings, energySavingSettings, logoutTv, geofencingSettings;
    LinearLayout llUser, llGuest;
    LinearLayout llRoomDetail;
    /**
     * Energy-saving rule for this room, taken from the first element of the server's "message"
     * array. It is null until a rule with an "_id" is found. The enable, disable and edit flows
     * need its "_id", and its presence decides whether the energy toggle may be turned on.
     */
    JSONObject cyclingRule;
    ProgressBar progressBar;
    /**
     * True once updateGeoFenceSwitch has found a stored property for this room. onCheckedChanged
     * asks the user to set up geofencing when the switch is turned on and this is still false.
     */
    boolean geofenceExist;
    EldaraSwitchButton geoFenceActivation;
    /**
     * Request code passed to the location-settings resolution dialog in turnOnGps.
     * onActivityResult matches it.
     */
    private static final int REQUEST_CHECK_SETTINGS = 3121;
    /**
     * Stored properties for this room: color, shortcuts and geofencing. It starts as an empty
     * model and is replaced by the matching entry from User.getRoomProperties() in
     * updateGeoFenceSwitch.
     */
    RoomPropertyModel currentRoomProperty;
    /**
     * When true, the next successful energy-status fetch blinks the energy-saving row and offers
     * the time dialog to create or edit a rule. onCreateView sets it from the
     * "canEnergySavingBlink" intent extra, and the fetch clears it after one use.
     */
    Boolean isUpdateEnergySavingCallNeeded = false;
    /**
     * Keeps the intent-driven energy-saving prompt to once per fragment instance, even if
     * onCreateView runs again on the same instance.
     */
    Boolean energySavingBlinkNeedToShow = true;
    RoomSettingPresenter roomSettingPresenter;
    EldaraSwitchButton toggleEnergySaving;
    NestedScrollView nestedScrollView;
    /**
     * Request code for the coarse-location permission request made in askLocationPermeation.
     */
    private static int location_start_request_code = 982;
    /**
     * Lets the room-location row blink only once per fragment instance when the room has no
     * location.
     */
    boolean canRoomLocationBlink = true;
    /**
     * Last color picked in the card-color dialog, as a "#RRGGBB" string. The picker listener
     * updates it, and the Select button normalizes it and sends it.
     */
    String selectedColor = "#038F84";
    /**
     * Choices for the room-location dialog. They are added only when the list is empty, so
     * repeated opens do not duplicate them.
     */
    ArrayList<String> list = new ArrayList<>();
    /**
     * Last snackbar shown by operationFeedback. Each call replaces it.
     */
    Snackbar snackbar = null;


    /**
     * Runs each time the screen returns to the foreground. It refetches the users and the energy
     * status, so changes made on other screens show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogHelper.d("room_setting_frag on resume is call");
        // Placeholder entry that makes the adapter's first row the "Add User" row. The list handed
        // to the adapter always starts with it.
        JSONObject addUserObj = new JSONObject();
        try {
            addUserObj.put("username", "Add User");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Clears this room's "EnergySaving" notification, since the user is now looking at the
        // energy state, then starts a fresh rule fetch.
        NotificationManagerUtil.getInstance().clearNotification(roomCurrent.getId(), "EnergySaving");
        getEnergySavingStatusAPICall();

        new GetAllAccessorsAPI(roomCurrent.id).execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object object, String result) {
                // Clear first, then add the placeholder and the users. Without the clear, each
                // resume would append the same users again.
                roomusers.clear();
                roomusers.add(addUserObj);
                roomusers.addAll((ArrayList<JSONObject>) object);
                // The API callback is not on the main thread, so the adapter and progress bar are
                // updated through runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        roomuseradapter.setlist(roomusers);
                        progressBar.setIndeterminate(false);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(Object object, String result) {
                // On failure the progress bar is hidden and a message shown, but only while the
                // activity is alive. A callback that arrives after the screen closed does nothing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setIndeterminate(false);
                            progressBar.setVisibility(View.GONE);
                            showFeedback("Failed to load room users", -1);
                        }
                    });
                }
            }
        });

        // Refreshes the address text, which may have changed in the map or location-list screens
        // that onSave opens.
        if (roomCurrent.getLocation() != null)
            sbTvRoomAdd.setText(roomCurrent.getLocation().getAddress());


        //  set image after user select image
        byte[] bytes = ResultHolder.getImage();
        // An image picked on another screen is handed over through ResultHolder as raw bytes. It
        // is Base64-encoded for the open input dialog, and the holder is cleared so the same image
        // is applied only once.
        if (bytes != null) {
            String imageData = Base64.encodeToString(bytes, Base64.DEFAULT);
            String imageName = ResultHolder.getImageName();
            ResultHolder.setImage(null);
            if (dialogFragment != null)
                dialogFragment.setImageDataAndName(imageData, imageName);
        }

        // Resets the away-mode switch from the model. This also undoes a toggle the user made
        // before being sent to the away-settings screen.
        toggleAwayMode.setChecked(roomCurrent.isAwayScheduleActive());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.room_settings, container, false);
        mActivity = getActivity();
        // The "hideSwitches" value comes from the app-wide "SharedPrefNew" preferences. The
        // toggle_hide_switches click writes it back to the same file.
        loginPreferences = EldaraApp.getInstance().getApplicationContext().getSharedPreferences(
                "SharedPrefNew", Context.MODE_PRIVATE);
        hideSwitches = loginPreferences.getBoolean("hideSwitches", false);
        // The room id must come from the arguments bundle, so the fragment has to be created
        // through newInstance. Without that bundle, getArguments() is null and this line throws.
        roomCurrent = Manager.getIntance().getRoomObjectForId(getArguments().getString("roomId"));
        // Empty property model until updateGeoFenceSwitch finds the stored one. Code that reads it
        // before then sees null color, shortcuts and geofencing.
        currentRoomProperty = new RoomPropertyModel();
        roomSettingPresenter = new RoomSettingPresenter(getActivity(), this);
        llUser = view.findViewById(R.id.ll_users);
        llGuest = view.findViewById(R.id.ll_guest);
        llRoomDetail = view.findViewById(R.id.ll_room);
        logoutTv = view.findViewById(R.id.logoutTv);
        // Guest users of a RoomActivity see only the guest section. Room details and the user list
        // are hidden; every other host shows the full layout.
        if (mActivity instanceof RoomActivity && ((RoomActivity) mActivity).isGuestUser) {
            llRoomDetail.setVisibility(View.GONE);
            llUser.setVisibility(View.GONE);
            llGuest.setVisibility(View.VISIBLE);
        } else {
            llRoomDetail.setVisibility(View.VISIBLE);
            llUser.setVisibility(View.VISIBLE);
            llGuest.setVisibility(View.GONE);
        }
        nestedScrollView = view.findViewById(R.id.nested_scrollview);
        cardColorImage = view.findViewById(R.id.card_color_image);
        roomName = view.findViewById(R.id.roomName);
        TextView editRoomName = view.findViewById(R.id.edit_room_name);
        userList = view.findViewById(R.id.userList);
        type = view.findViewById(R.id.roomtype);
        usersHeading = view.findViewById(R.id.user_heading);
        removeDevice = view.findViewById(R.id.remove_device);
        shiftDevice = view.findViewById(R.id.shift_device);
        leaveRoom = view.findViewById(R.id.leave_room);
        tvLeaveRoom = view.findViewById(R.id.tv_leave_room);
        sbTvEnergySaving = view.findViewById(R.id.sb_tv_energy_saving);
        replaceDevice = view.findViewById(R.id.replace_device);
        advanceSettings = view.findViewById(R.id.advane_settings);
        awaySettings = view.findViewById(R.id.away_settings);
        energySavingSettings = view.findViewById(R.id.energy_saving_settings);
        geoFenceActivation = view.findViewById(R.id.geo_fence_status);
        roomLoc = view.findViewById(R.id.edit_room_loc);
        sbTvRoomAdd = view.findViewById(R.id.sb_tv_roomAdd);
        geofencingSettings = view.findViewById(R.id.geo_fence_settings);
        fl_ene_save_settings = view.findViewById(R.id.frameLayout_ene_save_settings);
        fl_room_location = view.findViewById(R.id.frameLayout_room_loc);
        fl_ene_save_button = view.findViewById(R.id.frameLayout_ene_save_button);
        toggleEnergySaving = view.findViewById(R.id.toggle_energy_save);
        // Every switch gets zero animation and blank labels, so setChecked calls made while
        // restoring state take effect at once and show no text.
        toggleEnergySaving.setAnimationDuration(0);
        toggleEnergySaving.setText("   ", "   ");
        toggleEnergySaving.setOnClickListener(this);
        toggleHideSwitches = view.findViewById(R.id.toggle_hide_switches);
        toggleHideSwitches.setAnimationDuration(0);
        toggleHideSwitches.setText("   ", "   ");
        toggleHideSwitches.setChecked(hideSwitches);
        toggleHideSwitches.setOnClickListener(this);
        toggleRetain = view.findViewById(R.id.toggle_retain_state);
        toggleRetain.setAnimationDuration(0);
        toggleRetain.setText("   ", "   ");
        toggleFollow = view.findViewById(R.id.toggle_follow_switch);
        toggleFollow.setAnimationDuration(0);
        toggleFollow.setText("   ", "   ");
        toggleAwayMode = view.findViewById(R.id.toggle_away_mode);
        toggleAwayMode.setAnimationDuration(0);
        toggleAwayMode.setText("   ", "   ");
        retainStateLay = view.findViewById(R.id.frame_lay_retain_state);
        followSwitchLay = view.findViewById(R.id.frame_lay_follow_switch);
        constraintLayoutAddShortcut = view.findViewById(R.id.constarint_add_shortcut);
        // Pinned and dynamic shortcuts are created only on API 26+, so the button that calls
        // addShortcut is hidden below that level.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            constraintLayoutAddShortcut.setVisibility(View.VISIBLE);
        } else {
            constraintLayoutAddShortcut.setVisibility(View.GONE);
        }
        TextView editRoomType = view.findViewById(R.id.edit_room_type);
        editCardColor = view.findViewById(R.id.edit_card_color);
        mAddRoomShortcutButton = view.findViewById(R.id.add_room_shortcut_button);
        TextView shortcutAddButton = view.findViewById(R.id.add_shortcut_button);

        shortcutAddButton.setOnClickListener(this);
        editRoomType.setOnClickListener(this);
        editCardColor.setOnClickListener(this);
        roomName.setOnClickListener(this);
        editRoomName.setOnClickListener(this);
        type.setOnClickListener(this);
        removeDevice.setOnClickListener(this);
        shiftDevice.setOnClickListener(this);
        leaveRoom.setOnClickListener(this);
        replaceDevice.setOnClickListener(this);
        advanceSettings.setOnClickListener(this);
        awaySettings.setOnClickListener(this);
        energySavingSettings.setOnClickListener(this);
        logoutTv.setOnClickListener(this);
        geoFenceActivation.setOnCheckedChangeListener(this);
        roomLoc.setOnClickListener(this);
        geofencingSettings.setOnClickListener(this);
        mAddRoomShortcutButton.setOnClickListener(this);

        LinearLayoutManager layoutmanager = new LinearLayoutManager(view.getContext());
        userList.setLayoutManager(layoutmanager);
        progressBar = view.findViewById(R.id.progressBarUsers);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);

        // Adapter subclass whose getItemCount also updates the labels. The count includes the "Add
        // User" row, so 3 items shows "Users (2)" and offers "leave", while 2 items shows "Users
        // (1)" and offers "delete". The leave_room click uses the same count above 2 to choose
        // leave or delete.
        roomuseradapter = new RoomUserAdapter(getActivity(), roomusers, view.getContext(), roomCurrent) {
            @Override
            public int getItemCount() {
                int size = super.getItemCount();
                if (size > 1) {
                    usersHeading.setText(String.format(Locale.getDefault(), "%s (%d)", getString(R.string.users), super.getItemCount() - 1));

                    if (size > 2) {
                        leaveRoom.setText(R.string.leave);
                        tvLeaveRoom.setText(R.string.leave_room);
                    } else {
                        leaveRoom.setText(R.string.delete);
                        tvLeaveRoom.setText(R.string.delete_room);
                    }
                } else {
                    usersHeading.setText(R.string.users);
                }
                return super.getItemCount();
            }
        };

        userList.setAdapter(roomuseradapter);

        // The room's devices, wrapped in one holder, as the device checks and selection dialogs
        // expect.
        List<DeviceListDataHolder> holderList = getDevicesForRoom();

        List<String> deviceId = new ArrayList<>();

        // Basic devices with firmware 87 or above reveal the retain-state and follow-switch rows.
        // The id list for those toggles leaves out RGB controllers, curtains and Polar devices,
        // but such a device can still make the rows visible. Returning "" lets the scan visit
        // every matching device.
        checkdeviceCondition(holderList, device -> {
            return device instanceof EldaraBasic && device.firmwareVersion >= 87;
        }, device -> {
            if (!(device instanceof EldaraRGBController) && !(device instanceof EldaraCurtain) && !(device instanceof EldaraPolar)) {
                deviceId.add(device.id);
            }
            retainStateLay.setVisibility(View.VISIBLE);
            followSwitchLay.setVisibility(View.VISIBLE);
            return "";
        });

        // Both toggles start off and turn on if any device in the room has the flag set. These
        // setChecked calls come before the listeners are attached, so they send no request.
        toggleFollow.setChecked(false);
        toggleRetain.setChecked(false);
        // The first basic device with retainState checks the toggle, and "break" ends the scan,
        // since one match is enough.
        checkdeviceCondition(holderList, device -> {
            return device instanceof EldaraBasic && ((EldaraBasic) device).retainState;
        }, notify -> {
            toggleRetain.setChecked(true);
            return "break";
        });

        checkdeviceCondition(holderList, device -> {
            return device instanceof EldaraBasic && ((EldaraBasic) device).followSwitch;
        }, notify -> {
            toggleFollow.setChecked(true);
            return "break";
        });

        // Toggling sends the deviceId list collected above, serialized by Gson as a JSON array,
        // with "6" and the state as "1" or "0". A "failure" result or a failed call flips the
        // switch back to its earlier state, without calling this listener again.
        toggleRetain.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Gson gson = new Gson();
            String deviceIds = gson.toJson(deviceId);
            String toggleStatus = String.valueOf(convertBooleanToInt(isChecked));
            new DeviceRetainAndFollowStateAPI(Manager.sessionToken, deviceIds, "6", toggleStatus).execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object object, String result) {
                    JSONObject jsonObject = (JSONObject) object;
                    getActivity().runOnUiThread(() -> {
                        String status = jsonObject.optString("result");
                        // A reply whose "result" is "failure" counts as a rejection. Any other
                        // result is treated as success, even if some devices were not reachable.
                        if (status.equals("failure")) {
                            Utils.operationFeedback("Retain State Failed", -1, -1, getActivity(), false, 0);
                            toggleRetain.setCheckedNoEvent(!isChecked);
                        } else {
                            Utils.operationFeedback("process success", 1, -1, getActivity(), false, 0);
                            JSONArray deviceIdNotAvailable = jsonObject.optJSONArray("failure");

                            // The reply's "failure" array lists unreachable device ids. With 1 to
                            // 4 ids the known devices are shown by name, for example "[Lamp,
                            // Fan]not available". With 5 or more only the count is shown. With
                            // none, the reply's "count" is shown, as "1 device update" or "N
                            // devices update".
                            if (deviceIdNotAvailable != null && deviceIdNotAvailable.length() > 0 && deviceIdNotAvailable.length() < 5) {
                                Device polarDevice;
                                List<String> deviceNameList = new ArrayList();
                                for (int i = 0; i < deviceIdNotAvailable.length(); i++) {
                                    // Ids that no longer map to a known device are skipped, so the
                                    // name list can be shorter than the failure array.
                                    polarDevice = Manager.getIntance().getDeviceObjectForId((String) deviceIdNotAvailable.opt(i));
                                    if (polarDevice != null) {
                                        deviceNameList.add(polarDevice.deviceName);
                                    }
                                }
                                Utils.operationFeedback(deviceNameList.toString() + "not available", -1, -1, getActivity(), false, 0);
                            } else if (deviceIdNotAvailable != null && deviceIdNotAvailable.length() > 0) {
                                Utils.operationFeedback(deviceIdNotAvailable.length() + " devices not available", -1, -1, getActivity(), false, 0);
                            } else if (jsonObject.optInt("count") == 1) {
                                Utils.operationFeedback(jsonObject.optInt("count") + " device update", 1, -1, getActivity(), false, 0);
                            } else {
                                Utils.operationFeedback(jsonObject.optInt("count") + " devices update", 1, -1, getActivity(), false, 0);
                            }
                        }
                    });
                }


                @Override
                public void onFailure(Object object, String result) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(() -> {
                            toggleRetain.setCheckedNoEvent(!isChecked);
                        });
                    }
                }
            });
        });

        // Works like the retain-state listener with "4" in place of "6" and follow-switch
        // messages. It sends the same deviceId list gathered in onCreateView.
        toggleFollow.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Gson gson = new Gson();
            String deviceIds = gson.toJson(deviceId);
            String toggleStatus = String.valueOf(convertBooleanToInt(isChecked));
            new DeviceRetainAndFollowStateAPI(Manager.sessionToken, deviceIds, "4", toggleStatus).execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object object, String result) {
                    JSONObject jsonObject = (JSONObject) object;
                    getActivity().runOnUiThread(() -> {
                        String status = jsonObject.optString("result");
                        // On a "failure" result the toggle is set back with setCheckedNoEvent, so
                        // this listener does not fire again and send a second request.
                        if (status.equals("failure")) {
                            Utils.operationFeedback("Follow Switch Failed", -1, -1, getActivity(), false, 0);
                            toggleFollow.setCheckedNoEvent(!isChecked);
                        } else {
                            Utils.operationFeedback("process success", 1, -1, getActivity(), false, 0);
                            JSONArray deviceIdNotAvailable = jsonObject.optJSONArray("failure");

                            // The unreachable-device reporting uses the same thresholds as retain
                            // state: names for 1 to 4 ids, a count for 5 or more.
                            if (deviceIdNotAvailable != null && deviceIdNotAvailable.length() > 0 && deviceIdNotAvailable.length() < 5) {
                                Device polarDevice;
                                List<String> deviceNameList = new ArrayList();
                                for (int i = 0; i < deviceIdNotAvailable.length(); i++) {
                                    polarDevice = Manager.getIntance().getDeviceObjectForId((String) deviceIdNotAvailable.opt(i));
                                    if (polarDevice != null) {
                                        deviceNameList.add(polarDevice.deviceName);
                                    }
                                }
                                Utils.operationFeedback(deviceNameList.toString() + "not available", -1, -1, getActivity(), false, 0);
                            } else if (deviceIdNotAvailable != null && deviceIdNotAvailable.length() > 0) {
                                Utils.operationFeedback(deviceIdNotAvailable.length() + " devices not available", -1, -1, getActivity(), false, 0);
                            } else if (jsonObject.optInt("count") == 1) {
                                Utils.operationFeedback(jsonObject.optInt("count") + " device update", 1, -1, getActivity(), false, 0);
                            } else {
                                Utils.operationFeedback(jsonObject.optInt("count") + " devices update", 1, -1, getActivity(), false, 0);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Object object, String result) {
                    // A transport failure only reverts the toggle. No message is shown here.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(() -> {
                            toggleFollow.setCheckedNoEvent(!isChecked);
                        });
                    }
                }
            });
        });

        // A click has already flipped the switch, so isChecked() below reads the new state the
        // user asked for.
        toggleAwayMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With at least one away schedule, the click enables or disables them on the
                // server. With none, the user is sent to set one up instead.
                if (roomCurrent.getAwaySchedules() != null && roomCurrent.getAwaySchedules().size() != 0) {
                    // Disabled while the request runs so that quick taps cannot queue conflicting
                    // enable and disable calls. Both callbacks enable it again.
                    toggleAwayMode.setEnabled(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            new EnableDisableSchedule(roomCurrent.id, toggleAwayMode.isChecked())
                                    .execute(new SuccessFailureCallback() {
                                        @Override
                                        public void onSuccess(Object object, String result) {
                                            if (((ExtendedActivity) getActivity()).checkContextAvailability()) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The model is updated only after the server
                                                        // confirms. The failure path can then restore the
                                                        // switch from roomCurrent.
                                                        roomCurrent.setAwayScheduleActive(toggleAwayMode.isChecked());
                                                        toggleAwayMode.setEnabled(true);
                                                        String msg = toggleAwayMode.isChecked() ? "Schedule for Away mode " + "enabled" :
                                                                "Schedule for Away mode " + "disabled";
                                                        ((RoomActivity) getActivity()).operationFeedback(msg, 1);

                                                    }
                                                });
                                            }

                                        }

                                        @Override
                                        public void onFailure(Object object, String result) {
                                            if (((ExtendedActivity) getActivity()).checkContextAvailability()) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        toggleAwayMode.setEnabled(true);
                                                        // Restores the switch from the last confirmed model
                                                        // state rather than by inverting it, so the switch
                                                        // ends up matching the server.
                                                        toggleAwayMode.setChecked(roomCurrent.isAwayScheduleActive());
                                                        if (getActivity() instanceof RoomActivity) {
                                                            ((RoomActivity) getActivity()).operationFeedback(
                                                                    "Schedule Away mode update failed", -1);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                        }
                    }).start();
                } else {
                    // No schedules exist yet, so RoomAwaySettingActivity opens with "IFT" set. The
                    // flipped switch stays as it is until onResume sets it again from the model.
                    Intent intent = new Intent(getActivity(), RoomAwaySettingActivity.class);
                    intent.putExtra("roomid", roomCurrent.id);
                    intent.putExtra("IFT", true);
                    RoomSettingsFragment.this.startActivity(intent);
                }
            }
        });
        // Fills name, type, energy-saving visibility, address, users and geofence state now that
        // every view field is bound.
        updateView();
        if (getActivity() != null && getActivity().getIntent() != null) {
            Intent intent = getActivity().getIntent();
            if (intent.hasExtra("canEnergySavingBlink")) {
                // A true "canEnergySavingBlink" extra arms the one-time prompt. The prompt itself
                // waits for the next energy-status fetch, in onResume, because it depends on
                // whether a rule exists.
                if (intent.getBooleanExtra("canEnergySavingBlink", false) && energySavingBlinkNeedToShow) {
                    isUpdateEnergySavingCallNeeded = true;
                    energySavingBlinkNeedToShow = false;
                }
            }
        }
        // A room without a location blinks its location row 5 times to draw attention, but only if
        // the row is visible and only once per instance.
        if (roomCurrent.getLocation() == null && canRoomLocationBlink && fl_room_location.getVisibility() == View.VISIBLE) {
            canRoomLocationBlink = false;
            BlinkAnimationUtil.getInstance().startBlinkAnimation(nestedScrollView, fl_room_location, 5);
        }

        return view;
    }

    /**
     * Copies roomCurrent into the header views and refreshes the parts of the screen that depend
     * on room data. It can be called again after the model changes.
     */
    public void updateView() {
        roomName.setText(roomCurrent.name != null ? roomCurrent.name : "");
        type.setText(roomCurrent.type != null ? roomCurrent.type : "");

        // Maps the room type to its icon. "Other" and any unknown type both get ic_table, as
        // getBackgroundForType does.
        switch (roomCurrent.type) {
            case "Hall":
                background = R.drawable.ic_tv_room;
                break;
            case "Bedroom":
                background = R.drawable.ic_bed;
                break;
            case "Office":
                background = R.drawable.ic_desk;
                break;
            case "Other":
                background = R.drawable.ic_table;
                break;
            default:
                background = R.drawable.ic_table;
        }

        // The energy-saving rows show only when the room holds a Polar device with an AC remote,
        // the case where hasPolar returns true.
        if (hasPolar()) {
            fl_ene_save_settings.setVisibility(View.VISIBLE);
            fl_ene_save_button.setVisibility(View.VISIBLE);
        } else {
            fl_ene_save_settings.setVisibility(View.GONE);
            fl_ene_save_button.setVisibility(View.GONE);
        }
        if (roomCurrent.getLocation() != null)
            sbTvRoomAdd.setText(roomCurrent.getLocation().getAddress());

        // Rebinds the user list. The adapter's getItemCount override also refreshes the heading
        // and the leave or delete labels.
        roomuseradapter.notifyDataSetChanged();
        // Also loads currentRoomProperty, which the color, shortcut and geofence handlers read
        // afterwards.
        updateGeoFenceSwitch();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though it contains text
        // views.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The required factory: it puts the room id under "roomId", the key onCreateView reads.
     */
    public static RoomSettingsFragment newInstance(String roomId) {
        RoomSettingsFragment fragment = new RoomSettingsFragment();
        Bundle b = new Bundle(1);
        b.putString("roomId", roomId);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Shows feedback only when hosted by an ExtendedActivity. Other hosts get no message.
     */
    public void showFeedback(String text, int type) {
        if (getActivity() instanceof ExtendedActivity) {
            ((ExtendedActivity) getActivity()).operationFeedback(text, type);
        }
    }

    /**
     * Receives results from every CustomInputDialogFragment this screen opens. The dialog's hint,
     * one of the Constants strings, says which edit it was.
     */
    @Override
    public void onSave(String hint, String value) {
        switch (hint) {
            case Constants.ROOM_NAME:
                // A rename keeps the current type text, subtype and image, so only the name
                // changes on the server.
                call(value, type.getText().toString(), roomCurrent.subType, roomCurrent.imageId, roomCurrent.imageData, "");
                break;
            case Constants.ROOM_TYPE:
                // The room-type dialog returns "type_value_kind". For example, "Bedroom_3_default"
                // saves type Bedroom with subType 3 and no image id, and any other kind saves
                // subType -1 with the middle part as the image id. Fewer than three parts makes
                // data[2] throw.
                String[] data = value.split("_");
                if (data[2].equals("default"))
                    call(roomName.getText().toString(), data[0], Integer.parseInt(data[1]), "", "", "");
                else
                    call(roomName.getText().toString(), data[0], -1, data[1], "", "");
                break;
            case Constants.ROOM_LOC:
                // The choice is matched with contains on the two ROOM_LOC option strings. Any
                // other value opens nothing.
                if (value.contains(Constants.ROOM_LOC_NEW_DATA)) {
                    Intent intent = new Intent(getActivity(), MapsActivity.class);
                    intent.putExtra("roomid", roomCurrent.id);
                    intent.putExtra("room_loc_tag", "new_location");
                    startActivity(intent);
                } else if (value.contains(Constants.ROOM_LOC_EXISTING_DATA)) {
                    Intent intent = new Intent(getActivity(), RoomLocationsListActivity.class);
                    intent.putExtra("roomid", roomCurrent.id);
                    startActivity(intent);
                }
                LogHelper.d("room_onsave_hint: " + hint + " \tvalue: " + value);
                break;
            case Constants.LOGOUT:
                // Only the expected code marks logout in Utils and finishes the activity. Any
                // other entry shows "Wrong Password" and leaves the screen as it is.
                if (value.equals("981")) {
                    Utils.isLogoutSelected = true;
                    getActivity().finish();
                } else
                    showFeedback("Wrong Password", -1);
                break;
        }
    }

    /**
     * Opens the multi-select dialog. Its confirmed selection returns through onDeviceSelected.
     */
    private void showDialog(ArrayList<ShortcutsDeviceModel> shortcutsDeviceModels) {
        dialogFragmentMultiSelect = RoomShortcutMultiSelectDialogFragment.newInstance(this, "Add Shortcuts", shortcutsDeviceModels);
        dialogFragmentMultiSelect.show(getActivity().getSupportFragmentManager(), CustomInputDialogFragment.TAG);
    }

    /**
     * One click handler serves every view registered in onCreateView and dispatches on the view
     * id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_shortcut_button:
                addShortcut();
                break;

            case R.id.add_room_shortcut_button:
                // The current shortcut count is reduced by one before the lookup and floored at 0.
                // For example, 3 shortcuts give 2, while 1 or 0 shortcuts give 0.
                int Shortcutsize = 0;
                if (currentRoomProperty.getShortcuts() == null) {
                    Shortcutsize = 0;
                } else {
                    Shortcutsize = currentRoomProperty.getShortcuts().size();
                }

                Shortcutsize = Shortcutsize > 1 ? Shortcutsize - 1 : 0;
                ArrayList<ShortcutsDeviceModel> arrayList = Utils.getroomAllDevices(roomCurrent.id, Shortcutsize);
                // Devices already present in the room's shortcuts are filtered out. An empty
                // result means nothing is left to add, so no dialog opens.
                ArrayList<ShortcutsDeviceModel> filteredArray = Utils.getFilteredObjects(arrayList, currentRoomProperty.getShortcuts());
                if (filteredArray.size() > 0) {
                    showDialog(filteredArray);
                } else {
                    operationFeedback("No shortcut list available", -1, -1);
                }
                break;

            case R.id.edit_card_color:
                // The dialog cannot be cancelled by tapping outside, so it closes only through
                // Select or Cancel.
                AlertDialog.Builder builder = new AlertDialog.Builder(editCardColor.getContext());
                builder.setCancelable(false);
                View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.color_picker_text_layout, null);

                // Default color
                if (!TextUtils.isEmpty(currentRoomProperty.getColor()))
                    selectedColor = currentRoomProperty.getColor();

                LineColorPicker colorPicker = dialogView.findViewById(R.id.color_picker_accent);

                try {
                    // The picker preselects the stored color when it is non-empty and contains
                    // '#', and the default color otherwise. A malformed value makes parseColor
                    // throw, which is logged, and the picker keeps its own selection.
                    colorPicker.setSelectedColor(Color.parseColor(TextUtils.isEmpty(currentRoomProperty.getColor() == null ? "" : currentRoomProperty.getColor())
                            || !currentRoomProperty.getColor().contains("#") ? "#038F84" : currentRoomProperty.getColor() == null ? "" : currentRoomProperty.getColor()));
                } catch (IllegalArgumentException e) {
                    Log.d(TAG, "onClick: " + e.getMessage());
                }

                // The palette is set only while the activity is alive, because the accent colors
                // are read through its application context.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    colorPicker.setColors(Utils.getAccentColors(getActivity().getApplicationContext()));
                }

                colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int c) {
                        Log.d("RGB Controller", "onColorChanged: " + c);
                        // Handle on color change
                        String hexColor = String.format("#%06X", (0xFFFFFF & c));
                        selectedColor = hexColor;
                    }
                });
                Button select = dialogView.findViewById(R.id.select_btn);
                Button cancel = dialogView.findViewById(R.id.cancel_btn);

                builder.setView(dialogView);

                AlertDialog dialog = builder.create();

                select.setOnClickListener(v -> {
                    // Normalizes whatever selectedColor holds, in the same way as the listener.
                    // For example, "#038f84" becomes "#038F84", and "#80123456" loses its alpha
                    // and becomes "#123456".
                    String hexColor = String.format("#%06X", (0xFFFFFF & Color.parseColor(selectedColor)));
                    selectedColor = hexColor;
                    // The card shows the new color at once. On a reply code other than 1, or on a
                    // failure, it is set back to the stored color, which is replaced only on
                    // success.
                    setRoomColorCard(hexColor);

                    new RoomCardColorChangeAPI(roomCurrent.id, hexColor).execute(new SuccessFailureCallback() {
                        @Override
                        public void onSuccess(Object object, String result) {
                            getActivity().runOnUiThread(() -> {
                                JSONObject jsonObject = (JSONObject) object;
                                if (jsonObject.optInt("rc") == 1) {
                                    currentRoomProperty.setColor(hexColor);
                                    Utils.operationFeedback("Color change successfully", 1, -1, getActivity(), false, 0);
                                } else {
                                    setRoomColorCard(currentRoomProperty.getColor());
                                    Utils.operationFeedback("Color change failed", -1, -1, getActivity(), false, 0);
                                }
                            });
                        }

                        @Override
                        public void onFailure(Object object, String result) {
                            setRoomColorCard(currentRoomProperty.getColor());
                            Utils.operationFeedback("Color change failed", -1, -1, getActivity(), false, 0);
                        }

                    });
                    // The dialog closes right after the request is sent. The result arrives later
                    // as feedback and, on failure, as the reverted card color.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                });

                cancel.setOnClickListener(view1 -> {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                break;
            case R.id.edit_room_loc:
                openDialogFragmenttoSelectSensor();
                break;
            case R.id.advane_settings:
                Intent advanceIntent = new Intent(getActivity(), RoomSettingsAdvanceActivity.class);
                advanceIntent.putExtra("roomid", roomCurrent.id);
                startActivity(advanceIntent);
                break;
            case R.id.away_settings:
                Intent awayIntent = new Intent(getActivity(), RoomAwaySettingActivity.class);
                awayIntent.putExtra("roomid", roomCurrent.id);
                startActivity(awayIntent);
                break;
            case R.id.toggle_hide_switches:
                // commit() writes synchronously, so the preference is stored before modelUpdated
                // fires and the other screens re-read it.
                SharedPreferences.Editor loginPrefsEditor2 = loginPreferences.edit();
                loginPrefsEditor2.putBoolean("hideSwitches", toggleHideSwitches.isChecked());
                loginPrefsEditor2.commit();
                Manager.getIntance().modelUpdated.fire(true);
                break;
            case R.id.energy_saving_settings:
                Bundle bundle = new Bundle();
                // Logs an analytics event for the button press before the energy-saving screen
                // opens.
                bundle.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.ENERGY_CLICKED);
                LogEventCustomAnalytics.getInstance(getActivity()).logEventCustom(FirebaseConstants.ENERGY_CLICKED, bundle);

                Intent intent = new Intent(getActivity(), EnergySavingActivity.class);
                intent.putExtra("roomid", roomCurrent.id);
                intent.putExtra("FROMPOLARSETTINGS", true);
                // An existing rule is passed as JSON with ISEDIT, so EnergySavingActivity edits it
                // instead of creating a new one.
                if (cyclingRule != null) {
                    intent.putExtra("ISEDIT", true);
                    intent.putExtra("CYCLINGRULE", cyclingRule.toString());
                }
                startActivity(intent);
                break;
            case R.id.leave_room:
                // Uses the same rule as the adapter's labels: more than 2 adapter items means
                // leave, otherwise delete. The count is read again at confirmation, so a list
                // refreshed while the sheet is open can change the choice.
                new BlackBottomSheetDialog.Builder(getActivity(), String.format("Are you sure you want to %s room?",
                        (roomuseradapter.getItemCount() > 2 ? "leave" : "delete")))
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                leaveOrDeleteRoom(roomuseradapter.getItemCount() > 2);
                                dialog.dismiss();
                            }
                        })
                        .build().show();
                break;
            case R.id.remove_device:
                // Opens the device picker with the REMOVE_DEVICE action. The picked devices return
                // through onRoomsAndDeviceSelected.
                deviceSelectionDialogFragment = DeviceSelectionDialogFragment.newInstance(this, getDevicesForRoom(), Constants.REMOVE_DEVICE, getString(R.string.remove), true);
                deviceSelectionDialogFragment.show(getActivity().getSupportFragmentManager(), DeviceSelectionDialogFragment.TAG);
                break;
            case R.id.shift_device:
                // The same picker with the SHIFT_DEVICE action. The selection then leads to the
                // existing-room or new-room choice in showDialogToSelect.
                deviceSelectionDialogFragment = DeviceSelectionDialogFragment.newInstance(this, getDevicesForRoom(), Constants.SHIFT_DEVICE, getString(R.string.shift), true);
                deviceSelectionDialogFragment.show(getActivity().getSupportFragmentManager(), DeviceSelectionDialogFragment.TAG);
                break;
            case R.id.logoutTv:
                // Logout takes two steps: a confirmation sheet that cannot be cancelled, then a
                // text dialog whose entry is checked in onSave under the LOGOUT hint.
                BlackBottomSheetDialog dialog1 = new BlackBottomSheetDialog.Builder(getActivity(), "Are you sure you want to logout?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogFragment = CustomInputDialogFragment.newInstance(RoomSettingsFragment.this, CustomInputDialogFragment.InputType.TEXT, Constants.LOGOUT, "");
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                dialogFragment.setAction("Confirm");
                                dialogFragment.show(fm, CustomInputDialogFragment.TAG);
                                dialog.dismiss();
                            }
                        })
                        .build();
                dialog1.setCancelable(false);
                dialog1.show();
                break;
            case R.id.replace_device:
                Intent intentReplaceDevice = new Intent(getActivity(), ReplaceDeviceActivity.class);
                intentReplaceDevice.putExtra("roomid", roomCurrent.id);
                startActivity(intentReplaceDevice);
                break;
            case R.id.edit_room_type:
            case R.id.roomtype:
                // The type dialog offers the room-type images and names. It receives this fragment
                // as listener, as camera opener and as image uploader, so taking a photo goes
                // through openScreen and uploading goes through uploadImage.
                dialogFragment = CustomInputDialogFragment.newInstance(getActivity(),
                        this,
                        CustomInputDialogFragment.InputType.IMAGE_SELECT, Constants.ROOM_TYPE, type.getText().toString(),
                        new RoomTypeImageUtil().getRoomTypeImageArrayList(getContext()),
                        getResources().getStringArray(R.array.RoomType),
                        roomCurrent.subType, this, this, roomCurrent.id);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                dialogFragment.show(fm, CustomInputDialogFragment.TAG);
                break;
            case R.id.edit_room_name:
            case R.id.roomName:
                // Prefills the current name. The result returns to onSave under ROOM_NAME.
                dialogFragment = CustomInputDialogFragment.newInstance(this, CustomInputDialogFragment.InputType.TEXT, Constants.ROOM_NAME, roomName.getText().toString());
                fm = getActivity().getSupportFragmentManager();
                dialogFragment.show(fm, CustomInputDialogFragment.TAG);
                break;
            case R.id.toggle_energy_save:
                // The energy toggle needs a fetched rule. Without one the user is told to create a
                // rule and the toggle is turned back off.
                if (cyclingRule != null) {
                    if (toggleEnergySaving.isChecked()) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.ENERGY_ACTIVATED);
                        LogEventCustomAnalytics.getInstance(getActivity()).logEventCustom(FirebaseConstants.ENERGY_ACTIVATED, bundle1);
                        enableCyclingAPI();
                    } else {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.ENERGY_DEACTIVATED);
                        LogEventCustomAnalytics.getInstance(getActivity()).logEventCustom(FirebaseConstants.ENERGY_DEACTIVATED, bundle1);
                        disableCyclingAPI();
                    }
                } else {
                    Utils.operationFeedback("Please set the energy saving rule first", -1, -1, getActivity(), false, 0);
                    toggleEnergySaving.setChecked(false);
                }
                break;
            case R.id.geo_fence_settings:
                LogHelper.d("geo_fence_settings clicked");
                // Geofence settings need a stored geofencing property and the room's location
                // (GeofencingSettingFragment's radius screen reads both); without them the user is
                // asked for a room location.
                if (currentRoomProperty.getGeoFencing() == null || roomCurrent.getLocation() == null) {
                    Utils.operationFeedback("Please select the room location", -1, 1, mActivity, false, 0);
                } else {
                    // checkGPSEnable asks for coarse location if needed, then checks GPS, and only
                    // with GPS on does it open GeofenceRoomDetailsActivity for the radius.
                    checkGPSEnable();
                }
                break;
        }
    }

    /**
     * Offers the two room-location choices in a list dialog. The pick returns to onSave under
     * ROOM_LOC.
     */
    public void openDialogFragmenttoSelectSensor() {
        if (list.size() == 0) {
            list.add(Constants.ROOM_LOC_EXISTING_DATA);
            list.add(Constants.ROOM_LOC_NEW_DATA);
        }
        dialogFragment = CustomInputDialogFragment.newInstance(this, CustomInputDialogFragment.InputType.LIST, Constants.ROOM_LOC, "", list);
        dialogFragment.show(getFragmentManager(), CustomInputDialogFragment.TAG);
    }

    /**
     * Leaves the room when isLeave is true, otherwise deletes it. Both paths report success, then
     * finish the activity after a delay and flag the home screen to refresh.
     */
    private void leaveOrDeleteRoom(boolean isLeave) {
        if (isLeave) {
            new LeaveRoomAPI(Manager.sessionToken, roomCurrent.id).execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object object, String result) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFeedback("Room Left", 1);
                            // The one-second delay leaves the feedback on screen before the
                            // activity closes. The Handler is created inside runOnUiThread, so it
                            // posts to the main looper.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        // These flags tell other screens that this room is gone
                                        // and the home list must reload. They are set only if the
                                        // activity is still alive when the delay ends.
                                        Utils.isRoomLeftOrDeleted = true;
                                        Utils.notifyHomeScreen = true;
                                        getActivity().finish();
                                    }
                                }
                            }, 1000);

                        }
                    });
                }

                @Override
                public void onFailure(Object object, String result) {
                    showFeedback(result, -1);
                }
            });
        } else {
            new DeleteRoomAPI(Manager.sessionToken, roomCurrent.id).execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object object, String result) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFeedback("Room Deleted", 1);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        Utils.isRoomLeftOrDeleted = true;
                                        Utils.notifyHomeScreen = true;
                                        getActivity().finish();
                                    }
                                }
                            }, 1000);
                        }
                    });
                }

                @Override
                public void onFailure(Object object, String result) {
                    showFeedback(result, -1);
                }
            });
        }
    }

    /**
     * Publishes a launcher shortcut that reopens this room. Where the launcher supports it, the
     * user is also asked to pin it.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void addShortcut() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);
            Intent intentshort = new Intent(getActivity().getBaseContext(), RoomActivity.class);
            intentshort.putExtra("roomId", roomCurrent.id);
            intentshort.putExtra("shortcutCall", true);
            intentshort.putExtra("action", 0);

            switch (roomCurrent.type) {
                case "Hall":
                    background = R.drawable.ic_tv_room;
                    break;
                case "Bedroom":
                    background = R.drawable.ic_bed;
                    break;
                case "Office":
                    background = R.drawable.ic_desk;
                    break;
                case "Other":
                    background = R.drawable.ic_table;
                    break;
                default:
                    background = R.drawable.ic_table;
            }
            // The shortcut id is the room name, so two rooms with the same name share one shortcut
            // id. setDynamicShortcuts replaces the app's whole dynamic list, leaving only this
            // room's shortcut there.
            ShortcutInfo shortcut = new ShortcutInfo.Builder(getActivity().getBaseContext(), roomCurrent.name)
                    .setShortLabel(roomCurrent.name)
                    .setLongLabel(roomCurrent.name)
                    .setIcon(Icon.createWithResource(getActivity().getBaseContext(), background))
                    .setIntents(new Intent[]{new Intent(getActivity().getBaseContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).setAction(Intent.ACTION_VIEW),
                            intentshort.setAction(Intent.ACTION_VIEW)})
                    .build();

            shortcutManager.setDynamicShortcuts(Arrays.asList(shortcut));

            if (shortcutManager.isRequestPinShortcutSupported()) {
                // A pin request with only the id of the dynamic shortcut published above lets the
                // system take its label, icon and intents from that shortcut.
                ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(getActivity().getBaseContext(), roomCurrent.name).build();

                Intent pinnedShortcutCallbackIntent =
                        shortcutManager.createShortcutResultIntent(pinShortcutInfo);

                // The broadcast PendingIntent wraps the result intent from
                // createShortcutResultIntent and is handed to requestPinShortcut as the callback
                // sender.
                PendingIntent successCallback = PendingIntent.getBroadcast(getActivity().getBaseContext(), /* request code */ 0,
                        pinnedShortcutCallbackIntent, /* flags */ 0);

                shortcutManager.requestPinShortcut(pinShortcutInfo,
                        successCallback.getIntentSender());
            }

        }
    }

    /**
     * Saves name, type, subtype and image for this room. On success it updates roomCurrent and the
     * header. A name that is empty after trimming is not sent; a toast is shown instead.
     */
    public void call(String roomname, String typename, int sub, String imageId, String imageData, String imageName) {
        Log.d("Inside", "Room Changes");
        if (!roomname.trim().equals("")) {
            new ChangeRoomSettingsAPI(roomname, typename, roomCurrent.id, sub, imageId, imageData).execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object object, String result) {
                    // The model is updated on the callback thread before the UI post, so it
                    // changes even if the activity is gone by the time the reply arrives.
                    roomCurrent.background = getBackgroundForType(typename);
                    roomCurrent.type = typename;
                    roomCurrent.name = roomname;
                    roomCurrent.subType = sub;
                    roomCurrent.imageId = imageId;
                    roomCurrent.imageData = imageData;
                    // Tells the home screen its room list is out of date.
                    Utils.notifyHomeScreen = true;
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                roomName.setText(roomname);
                                // A RoomActivity host also updates its own title bar with the
                                // saved values.
                                if (getActivity() != null && getActivity() instanceof RoomActivity) {
                                    ((RoomActivity) getActivity()).changeTitle(roomname, typename, sub, imageId, imageData, roomCurrent.id, true);
                                }
                                type.setText(typename);
                                showFeedback("Room Settings saved.", 1);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Object object, String result) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showFeedback("Room Settings save failed.", -1);
                            }
                        });
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), "Room name cannot be left blank", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNodeConfigureDeviceSelected(String action, List<DeviceListDataHolder> data) {

    }

    /**
     * Results from the device picker opened by remove_device and shift_device. The action string
     * is the constant given when the picker was created.
     */
    @Override
    public void onRoomsAndDeviceSelected(String action, List<DeviceListDataHolder> roomsAndDevices) {
        switch (action) {
            case Constants.SHIFT_DEVICE:
                showDialogToSelect(roomsAndDevices);
                break;
            case Constants.REMOVE_DEVICE:
                removeDevices(roomsAndDevices);
                break;
        }
    }

    /**
     * Callback for each matching device. A return of "break", in any letter case, stops
     * checkdeviceCondition's whole scan.
     */
    interface INotify<T> {
        String notifydata(T item);
    }

    /**
     * Filter that chooses which devices checkdeviceCondition passes on to its INotify.
     */
    interface IConditionalEmitter<T> {
        boolean accept(T device);
    }

    /**
     * Moves the chosen devices to an existing room. The API gets the target room's id and a null
     * new-room name.
     */
    private void shiftDevicesExisting(final List<DeviceListDataHolder> roomsAndDevices,
                                      final Room newRoom) {
        final String deviceIds = getDeviceIds(roomsAndDevices);
        new ShiftDeviceBetweenRoomsAPI(Manager.sessionToken, deviceIds, roomCurrent.id, newRoom.id, null)
                .execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object object, String result) {
                        Utils.notifyHomeScreen = true;
                        // The reported count is the size of the first holder's device list, the
                        // same list getDeviceIds serializes.
                        showFeedback(roomsAndDevices.get(0).devices.size() + " devices shifted to " +
                                newRoom.name, 1);
                    }

                    @Override
                    public void onFailure(Object object, String result) {
                        showFeedback(result, -1);
                    }
                });
    }

    /**
     * Serializes the device ids of the first holder only, as a JSON array string such as
     * ["a1","b2"]. Null or empty input gives "[]".
     */
    private String getDeviceIds(List<DeviceListDataHolder> roomsAndDevices) {
        JSONArray deviceIdsList = new JSONArray();
        if (roomsAndDevices != null && !roomsAndDevices.isEmpty()) {
            DeviceListDataHolder holder = roomsAndDevices.get(0);
            for (DeviceDataHolder device : holder.devices) {
                deviceIdsList.put(device.getDevice().getId());
            }
        }
        return deviceIdsList.toString();
    }

    /**
     * Moves the chosen devices into a new room. The target room id is empty and the new room's
     * name is sent instead.
     */
    private void shiftDevicesNew(final List<DeviceListDataHolder> roomsAndDevices,
                                 final String newRoomName) {
        final String deviceIds = getDeviceIds(roomsAndDevices);
        new ShiftDeviceBetweenRoomsAPI(Manager.sessionToken, deviceIds, roomCurrent.id, "", newRoomName)
                .execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object object, String result) {
                        Utils.notifyHomeScreen = true;
                        showFeedback(roomsAndDevices.get(0).devices.size() + " devices shifted to " +
                                newRoomName, 1);
                    }

                    @Override
                    public void onFailure(Object object, String result) {
                        showFeedback(result, -1);
                    }
                });
    }

    /**
     * Removes the chosen devices from this room. On success the home screen is flagged to refresh,
     * and the first holder's device count is shown.
     */
    private void removeDevices(List<DeviceListDataHolder> roomsAndDevices) {
        final String deviceIds = getDeviceIds(roomsAndDevices);
        new RemoveDeviceAPI(Manager.sessionToken, deviceIds, roomCurrent.id).execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object object, String result) {
                Utils.notifyHomeScreen = true;
                showFeedback(roomsAndDevices.get(0).devices.size() + " Removed", 1);
            }

            @Override
            public void onFailure(Object object, String result) {
                showFeedback(result, -1);

            }
        });
    }

    /**
     * Asks whether to shift into an existing room or a new one. The dialog's hint is one of the
     * add_to_room_options strings, and its value is a room name in both cases.
     */
    private void showDialogToSelect(final List<DeviceListDataHolder> roomsAndDevices) {
        final String[] options = getResources().getStringArray(R.array.add_to_room_options);
        dialog = AddToRoomDialog.newInstance(new InputDialogListener() {
            @Override
            public void onSave(String hint, String value) {
                // options[0] means an existing room, looked up by name. options[1] means a new
                // room named by the value.
                if (hint.equals(options[0])) {
                    shiftDevicesExisting(roomsAndDevices, getRoomObj(value));
                } else if (hint.equals(options[1])) { // Create new Room
                    shiftDevicesNew(roomsAndDevices, value);
                }
                dialog.dismiss();
            }
        }, getString(R.string.shift));
        dialog.show(getActivity().getSupportFragmentManager(), AddToRoomDialog.TAG);
    }

    /**
     * Wraps all of the room's devices in one holder, none of them selected. An id with no known
     * device gives a holder whose device is null, which checkdeviceCondition skips.
     */
    private ArrayList<DeviceListDataHolder> getDevicesForRoom() {
        ArrayList<DeviceListDataHolder> holderList = new ArrayList<>();
        DeviceListDataHolder holder = new DeviceListDataHolder();
        List<DeviceDataHolder> devices = new ArrayList<>();
        if (roomCurrent.getDeviceIds().size() > 0) {
            for (String id : roomCurrent.getDeviceIds()) {
                devices.add(new DeviceDataHolder(Manager.getIntance().getDeviceObjectForId(id), false));
            }
            // With no device ids, holder.devices is not assigned here, so it keeps whatever value
            // DeviceListDataHolder starts with.
            holder.devices = devices;
        }
        holder.roomId = roomCurrent.id;
        holder.roomName = roomCurrent.name;
        holderList.add(holder);
        return holderList;
    }

    /**
     * True when any Polar device in the room has at least one remote of type 1. Every device is
     * still scanned after the first match, which leaves the result unchanged.
     */
    private boolean hasPolar() {
        boolean hasPolar = false;
        for (String id : roomCurrent.getDeviceIds()) {
            Device device = Manager.getIntance().getDeviceObjectForId(id);
            if (device != null && device instanceof EldaraPolar) {
                EldaraPolar polar = (EldaraPolar) device;
                if (polar.getPolarRemotes() != null && polar.getPolarRemotes().size() > 0) {
                    Iterator<Map.Entry<String, PolarRemote>> iterator = polar.getPolarRemotes().entrySet().iterator();
                    while (iterator.hasNext()) {
                        // type 1 marks an AC remote
                        if (iterator.next().getValue().getType() == 1) {
                            hasPolar = true;
                        }
                    }
                }
            }
        }
        return hasPolar;
    }

    /**
     * Finds a room by exact name. With no match it returns the first room, and an empty room list
     * makes get(0) throw.
     */
    Room getRoomObj(String selectedRoomName) {
        List<Room> list = User.getInstance().getAllRooms();
        for (Room r : list) {
            if (r.name.equals(selectedRoomName))
                return r;
        }
        return list.get(0);
    }

    /**
     * The hint strings act as dialog titles and as keys: onSave and onRoomsAndDeviceSelected
     * switch on them. The two ROOM_LOC option strings are also the list items matched with
     * contains.
     */
    public interface Constants {
        String ROOM_NAME = "Room Name";
        String ROOM_TYPE = "Room Type";
        String LOGOUT = "Enter System Password";
        String ROOM = "Room";
        String REMOVE_DEVICE = "Select Device to Remove";
        String SHIFT_DEVICE = "Select Device to Shift";
        String KIOSK = "Enter System Password:";
        String ROOM_LOC = "Edit Room Location";
        String ROOM_LOC_EXISTING_DATA = "Choose from existing";
        String ROOM_LOC_NEW_DATA = "Create new one";
    }

    /**
     * Reports the outcome of the location-settings dialog started in turnOnGps. Both outcomes show
     * a message and neither opens the geofence screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Utils.operationFeedback("GPS is enable", 1, -1, mActivity, false, 0);
                        break;
                    case Activity.RESULT_CANCELED:
                        Utils.operationFeedback("Please enable the GPS location", 1, -1, mActivity, false, 0);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Handles the geofence switch. Without a location the switch is reverted. Without a stored
     * setup the user is offered the settings. Otherwise the new state is sent to the server and
     * the background job is started or stopped to match.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        LogHelper.d("geo_status_value: " + isChecked);
        switch (buttonView.getId()) {
            case R.id.geo_fence_status:
                if (roomCurrent.getLocation() == null) {
                    Utils.operationFeedback("Please select the room location", -1, 1, mActivity, false, 0);
                    // The listener is removed around setChecked so the revert does not call this
                    // method again.
                    geoFenceActivation.setOnCheckedChangeListener(null);
                    geoFenceActivation.setChecked(!isChecked);
                    geoFenceActivation.setOnCheckedChangeListener(this);
                } else if ((isChecked && !geofenceExist) || (currentRoomProperty.getGeoFencing() == null)) {
                    new BlackBottomSheetDialog.Builder(getActivity(), "Do you want to edit geofencing setting")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(mActivity, "Location page is opened", Toast.LENGTH_SHORT).show();
                                    checkGPSEnable();
                                    dialog.dismiss();
                                }
                            })
                            .build().show();
                } else {
                    // Sends the stored radius and the new state, both as strings. For example, a
                    // radius of 200 turned on sends "200" and "true".
                    String radius = String.valueOf(currentRoomProperty.getGeoFencing().getRadius());
                    String isActive = String.valueOf(isChecked);
                    LogHelper.d("geofence_radius" + radius);
                    new GeofenceActivateDeactive(Manager.sessionToken, isActive, radius, roomCurrent.id).execute(new SuccessFailureCallback() {
                        @Override
                        public void onSuccess(Object object, String result) {
                            JSONObject jsonObject = (JSONObject) object;
                            Utils.operationFeedback(jsonObject.optString("message"), 1, -1, getActivity(), false, 0);
                            // Turning on schedules the geofence job only if no job with
                            // JOB_SHEDULER_ID is pending. The check needs API 21, so below that
                            // nothing starts here.
                            if (isChecked) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    if (!isJobServiceOn(getContext())) {
                                        LogHelper.d("job_service_disable");
                                        startService();
                                    } else
                                        LogHelper.d("job_service_is_running");
                                }
                            } else {
                                cancelService();
                            }

                        }

                        @Override
                        public void onFailure(Object object, String result) {
                            // The failure message is shown at once. The switch is reverted on the
                            // UI thread with the listener detached, so no new request goes out.
                            Utils.operationFeedback("process failed", -1, -1, getActivity(), false, 0);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().runOnUiThread(() -> {
                                    geoFenceActivation.setOnCheckedChangeListener(null);
                                    geoFenceActivation.setChecked(!isChecked);
                                    geoFenceActivation.setOnCheckedChangeListener(RoomSettingsFragment.this);
                                });
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Converts the selected devices to a JSON array and sends it as new shortcuts for this room.
     */
    private void callShortcutsApis(List<ShortcutsDeviceModel> list) {
        JsonArray addShortcutData = Utils.convertAlltoJsonArray(list);
        LogHelper.d("obj_room_id: " + roomCurrent.id + " \tlist_room_id: " + currentRoomProperty.getRoomId());
        LogHelper.d("callShortcutsApis: " + addShortcutData);
        addShortcutApi(roomCurrent.id, addShortcutData);
    }

    /**
     * With reply code 1, the sent list is stored as the property's shortcuts and the property is
     * handed to Manager. Any other code shows the server message. A failure shows the message from
     * the reply object when there is one, otherwise the result string.
     */
    private void addShortcutApi(String roomId, JsonArray addshortCutdata) {
        new AddShortcutAPI(roomId, addshortCutdata).execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object object, String result) {
                LogHelper.d("addShortcutApi onSuccess: " + object);
                JSONObject jsonObject = (JSONObject) object;
                if (jsonObject != null) {
                    if (jsonObject.optInt("rc") == 1) {
                        operationFeedback(jsonObject.optString("message"), 1, -1);
                        List<ShortcutsModel> shortcutsModelList = Utils.getallObjectsfromJsonArray(addshortCutdata);
                        currentRoomProperty.setShortcuts(shortcutsModelList);
                        Manager.getIntance().addShortcutData(currentRoomProperty);
                    } else {
                        operationFeedback(jsonObject.optString("message"), -1, -1);
                    }
                }
            }

            @Override
            public void onFailure(Object object, String result) {
                LogHelper.d("addShortcutApi onFailure: " + object);
                JSONObject jsonObject = (JSONObject) object;
                if (jsonObject != null) {
                    operationFeedback(jsonObject.optString("message"), -1, -1);
                } else {
                    operationFeedback(result, -1, -1);
                }
            }
        });
    }

    /**
     * Works like addShortcutApi but calls EditShortcutsAPI. With reply code 1 the sent list is
     * stored as the property's shortcuts. The selectedshortcut argument is not read in this
     * method.
     */
    private void editShortcutApi(String roomId, JsonArray addshortCutdata, ShortcutsModel selectedshortcut) {
        new EditShortcutsAPI(roomId, addshortCutdata).execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object object, String result) {
                LogHelper.d("editShortcutApi onSuccess: " + object);
                JSONObject jsonObject = (JSONObject) object;
                if (jsonObject != null) {
                    if (jsonObject.optInt("rc") == 1) {
                        operationFeedback(jsonObject.optString("message"), 1, -1);
                        List<ShortcutsModel> shortcutsModelList = Utils.getallObjectsfromJsonArray(addshortCutdata);
                        currentRoomProperty.setShortcuts(shortcutsModelList);
                        Manager.getIntance().addShortcutData(currentRoomProperty);
                    } else {
                        String message = jsonObject.optString("message");
                        operationFeedback(message, -1, -1);
                    }
                }
            }

            @Override
            public void onFailure(Object object, String result) {
                LogHelper.d("editShortcutApi onFailure: " + object);
                JSONObject jsonObject = (JSONObject) object;
                if (jsonObject != null) {
                    String message = jsonObject.optString("message");
                    operationFeedback(message, -1, -1);
                } else {
                    operationFeedback(result, -1, -1);
                }
            }
        });
    }

    /**
     * Shows a snackbar on the first child of the activity's content view. A positive type uses the
     * on-button color, a negative one the off-button color, and 0 keeps the default.
     */
    public void operationFeedback(String text, int type, int duration) {
        if (getActivity() != null) {
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The duration follows Snackbar's constants: the -1 passed by this class is
                    // LENGTH_SHORT.
                    snackbar = Snackbar.make(viewGroup, text, duration);

                    if (type > 0) {
                        snackbar.getView().setBackgroundResource(R.color.color_on_button);
                    } else if (type < 0) {
                        snackbar.getView().setBackgroundResource(R.color.color_off_button);
                    }
                    snackbar.show();
                }
            });
        }
    }

    /**
     * Collects the shortcuts of every stored property whose room id matches the selected model's.
     * It calls size() on each property's shortcut list, so every list must be non-null.
     */
    private List<ShortcutsModel> getAllshortcutsLists(ShortcutsDeviceModel selectedModel) {
        User user = User.getInstance();
        List<ShortcutsModel> list = new ArrayList<>();
        for (RoomPropertyModel roomProperty : user.getRoomProperties()) {
            if (roomProperty.getShortcuts().size() > 0 && roomProperty.getRoomId().equals(selectedModel.getRoomId())) {
                list.addAll(roomProperty.getShortcuts());
            }
        }
        return list;
    }


    /**
     * Confirmed selection from the multi-select dialog opened by showDialog. It goes straight to
     * the add-shortcut API.
     */
    @Override
    public void onDeviceSelected(String action, List<ShortcutsDeviceModel> selectedshortcutmodelList) {
        callShortcutsApis(selectedshortcutmodelList);
    }

    @Override
    public void onDataChange(Object object) {

    }

    /**
     * Clears the prompt flag whatever the argument, so the energy-saving prompt is not offered
     * again.
     */
    @Override
    public void updateEnergySavingCallFlag(boolean isEnergySavingCallNeeded) {
        isUpdateEnergySavingCallNeeded = false;
    }

    /**
     * When isDisable is true, enables the energy-saving rule, first fetching it if cyclingRule has
     * no "_id" yet. When false, it only shows the operation-failed message.
     */
    @Override
    public void doEnergySavingStatusCall(boolean isDisable) {
        if (isDisable) {
            if (cyclingRule != null && cyclingRule.has("_id")) {
                enableCyclingAPI();
            } else {
                if (roomCurrent != null) {
                    GetEnergySavingRuleAPI getEnergySavingRuleAPI = new GetEnergySavingRuleAPI(roomCurrent.id);
                    getEnergySavingRuleAPI.execute(new SuccessFailureCallback() {
                        @Override
                        public void onSuccess(Object object, String result) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if (object instanceof JSONObject) {
                                    if (((JSONObject) object).has("message")) {
                                        try {
                                            JSONArray jsonArray = ((JSONObject) object).getJSONArray("message");
                                            // Only a first element with an "_id" is taken as the
                                            // rule and enabled. An empty array throws, and the
                                            // catch turns that into the failure message.
                                            if (jsonArray.getJSONObject(0).has("_id")) {
                                                cyclingRule = jsonArray.getJSONObject(0);
                                                enableCyclingAPI();
                                            }
                                        } catch (Exception e) {
                                            operationFeedback(getActivity().getString(R.string.energy_saving_operation_failed), -1, -1);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Object object, String result) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        operationFeedback(getActivity().getString(R.string.energy_saving_operation_failed), -1, -1);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        operationFeedback(getActivity().getString(R.string.energy_saving_operation_failed), -1, -1);
                    }
                });
            }
        }
    }


    /**
     * Takes a photo for the room image. Without camera permission it asks through the fragment, so
     * the answer comes back to this fragment's onRequestPermissionsResult.
     */
    @Override
    public void openScreen() {
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            String[] accessCameraPermission = new String[]{Manifest.permission.CAMERA};
            requestPermissions(accessCameraPermission, CommonConstants.CAMERA_REQ_CODE);
        } else {
            startActivity(new Intent(getActivity(), CamActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogHelper.d("req_code: " + requestCode);
        switch (requestCode) {
            case CommonConstants.CAMERA_REQ_CODE:
                // Only the camera request is handled. The first CAMERA entry decides: granted
                // opens CamActivity, denied shows a hint, and either way the method returns.
                for (int i = 0; i < grantResults.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            startActivity(new Intent(getActivity(), CamActivity.class));
                            return;
                        } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            Utils.operationFeedback("Please allow camera permission to capture photo", -1, 1, getActivity(), false, 0);
                            return;
                        }
                    }
                }
        }
    }

    /**
     * Goes through call, so a blank current room name stops the upload with the toast.
     */
    @Override
    public void uploadImage(String imageName, String id, String imageData) {
        call(roomName.getText().toString(), imageName, -1, "", imageData, id);
    }

    /**
     * Fetches the room's energy-saving rule on a new thread and updates the toggle and the
     * expected-saving text. When the prompt flag is armed, it then blinks the row and offers to
     * create or edit a rule.
     */
    void getEnergySavingStatusAPICall() {
        GetEnergySavingRuleAPI getEnergySavingRuleAPI = new GetEnergySavingRuleAPI(roomCurrent.id);
        new Thread(new Runnable() {
            @Override
            public void run() {
                getEnergySavingRuleAPI.execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object object, String result) {
                        if (getActivity() != null && !getActivity().isFinishing() && object instanceof JSONObject
                                && ((JSONObject) object).has("message")) {
                            try {
                                JSONArray jsonArray = ((JSONObject) object).getJSONArray("message");
                                // The first element of the "message" array is the rule. An empty
                                // array makes getJSONObject(0) throw, which is only printed, and
                                // the UI is left unchanged.
                                if (jsonArray.getJSONObject(0).has("_id")) {
                                    cyclingRule = jsonArray.getJSONObject(0);
                                    if (cyclingRule.has("endTimeDate")) {

                                        String endTimeDate = cyclingRule.getString("endTimeDate");

                                        // A non-empty "endTimeDate" means the rule is running. The
                                        // expected saving is read from the last "cycleTiming"
                                        // entry: with three entries, index 2 is read, and an
                                        // energyPercentageSave of 30 shows "Expected energy saving
                                        // 30%".
                                        if (endTimeDate != null && !endTimeDate.isEmpty()) {
                                            isCyclingRuleEnabled = true;

                                            JSONArray cycleTimingArray = cyclingRule.getJSONArray("cycleTiming");
                                            JSONObject timingEndObject = cycleTimingArray.getJSONObject(cycleTimingArray.length() - 1);
                                            long eneSaved = timingEndObject.getLong("energyPercentageSave");

                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        toggleEnergySaving.setChecked(true);
                                                        sbTvEnergySaving.setText("Expected energy saving " + eneSaved + "%");
                                                        sbTvEnergySaving.setTextColor(ContextCompat.getColor(getActivity(), R.color.ksw_md_solid_checked));
                                                    }
                                                });
                                            }
                                        } else {
                                            // A rule whose "endTimeDate" is empty counts as
                                            // inactive. The toggle turns off and the text shows 0%
                                            // in grey.
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        isCyclingRuleEnabled = false;
                                                        toggleEnergySaving.setChecked(false);
                                                        sbTvEnergySaving.setText("Expected energy saving 0%");
                                                        sbTvEnergySaving.setTextColor(ContextCompat.getColor(getActivity(), R.color.LightGrey));
                                                    }
                                                });
                                            }
                                        }
                                    } else {
                                        // A rule with no "endTimeDate" key is also shown as
                                        // inactive.
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    isCyclingRuleEnabled = false;
                                                    toggleEnergySaving.setChecked(false);
                                                    sbTvEnergySaving.setText("Expected energy saving 0%");
                                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                                        sbTvEnergySaving.setTextColor(ContextCompat.getColor(getActivity(), R.color.LightGrey));
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (getActivity() != null && !getActivity().isFinishing()) {
                            // No usable reply, such as a non-JSON object or no "message", resets
                            // the toggle to the inactive state.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isCyclingRuleEnabled = false;
                                    toggleEnergySaving.setChecked(false);
                                    sbTvEnergySaving.setText("Expected energy saving 0%");
                                    sbTvEnergySaving.setTextColor(ContextCompat.getColor(getActivity(), R.color.LightGrey));
                                }
                            });
                        }

                        // Runs after the status update. The flag is cleared below on every path,
                        // so the prompt is offered once, whether or not the activity is still
                        // alive.
                        if (isUpdateEnergySavingCallNeeded) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if (cyclingRule == null) {
                                    // With no rule, the prompt is offered only if the room has
                                    // Polar devices. Otherwise the user is told no AC remote is
                                    // available.
                                    ArrayList<Device> devices = Utils.checkPolarDeviceAvailability(roomCurrent);
                                    if (devices.size() > 0) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                BlinkAnimationUtil.getInstance().startBlinkAnimation(nestedScrollView, fl_ene_save_button, 5);

                                                if (energySavingTimeDialog == null)
                                                    energySavingTimeDialog = new EnergySavingTimeDialog.Builder(getActivity(), R.style.BottomSheetDialog, "")
                                                            .setConfirmationCallback("Set", "Cancel", new ConfirmationCallBack() {
                                                                @Override
                                                                public void onClickYes(int minutes) {
                                                                    new Thread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // The device sequence is built off the UI thread,
                                                                            // and the rule is saved only when at least one
                                                                            // device qualifies.
                                                                            JSONArray jsonArray = Utils.getDeviceAccordingToSequenceForUpdateEnergySavingCall(devices);
                                                                            if (jsonArray.length() > 0) {
                                                                                roomSettingPresenter.saveRule(jsonArray, cyclingRule, roomCurrent, minutes);
                                                                            }
                                                                        }
                                                                    }).start();
                                                                }

                                                                @Override
                                                                public void onClickNo() {

                                                                }
                                                            }).build();

                                                if (energySavingTimeDialog != null && !energySavingTimeDialog.isShowing())
                                                    energySavingTimeDialog.show();
                                            }
                                        });
                                    } else {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                operationFeedback(getActivity().getString(R.string.ac_remote_not_available), -1, -1);
                                            }
                                        });
                                    }
                                } else if (!cyclingRule.has("endTimeDate")) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            BlinkAnimationUtil.getInstance().startBlinkAnimation(nestedScrollView, fl_ene_save_button, 5);

                                            if (energySavingTimeDialog == null)
                                                energySavingTimeDialog = new EnergySavingTimeDialog.Builder(getActivity(), R.style.BottomSheetDialog, "")
                                                        .setConfirmationCallback("Set", "Cancel", new ConfirmationCallBack() {
                                                            @Override
                                                            public void onClickYes(int minutes) {
                                                                new Thread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        roomSettingPresenter.editRule(cyclingRule, roomCurrent, minutes);
                                                                    }
                                                                }).start();
                                                            }

                                                            @Override
                                                            public void onClickNo() {

                                                            }
                                                        }).build();

                                            if (energySavingTimeDialog != null && !energySavingTimeDialog.isShowing())
                                                energySavingTimeDialog.show();
                                        }
                                    });
                                } else {
                                    // A rule with an "endTimeDate" key is already active, so
                                    // nothing is offered.
                                    operationFeedback("Rule is already active", 1, -1);
                                }
                            }
                            isUpdateEnergySavingCallNeeded = false;
                        }
                    }

                    @Override
                    public void onFailure(Object object, String result) {
                        // A failed fetch shows the inactive state, 0% in grey, while the activity
                        // is alive.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isCyclingRuleEnabled = false;
                                    toggleEnergySaving.setChecked(false);
                                    sbTvEnergySaving.setText("Expected energy saving 0%");
                                    sbTvEnergySaving.setTextColor(ContextCompat.getColor(getActivity(), R.color.LightGrey));
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Enables the stored rule by its "_id". Nothing is sent when there is no rule or no "_id".
     * Both outcomes fetch the status again so the toggle matches the server.
     */
    void enableCyclingAPI() {
        if (cyclingRule != null && cyclingRule.has("_id")) {
            try {
                new EnableCyclingRuleAPI(Manager.sessionToken, cyclingRule.getString("_id")).execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object object, String result) {
                        getEnergySavingStatusAPICall();
                        processResponse(object, "Rule activated");
                    }

                    @Override
                    public void onFailure(Object object, String result) {
                        getEnergySavingStatusAPICall();
                        Utils.operationFeedback("process failed", -1, -1, getActivity(), false, 0);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Disables the stored rule for this room. Like enableCyclingAPI, it sends nothing without an
     * "_id" and fetches the status again after success or failure.
     */
    void disableCyclingAPI() {
        if (cyclingRule != null && cyclingRule.has("_id")) {
            try {
                new DisableCyclingRuleAPI(Manager.sessionToken, cyclingRule.getString("_id"), roomCurrent.id).execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object object, String result) {
                        getEnergySavingStatusAPICall();
                        processResponse(object, "Rule deactivated");
                    }

                    @Override
                    public void onFailure(Object object, String result) {
                        getEnergySavingStatusAPICall();
                        Utils.operationFeedback("process failed", -1, -1, getActivity(), false, 0);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a rule reply: code 1 shows the success text, otherwise the server's "message"
     * becomes the failure reason, and a non-JSON reply gives a generic failure. It returns false
     * in every case.
     */
    boolean processResponse(Object object, String messageOnSuccess) {
        JSONObject jsonObject = (JSONObject) object;
        if (object instanceof JSONObject) {
            if (jsonObject.has("rc") && (jsonObject.optInt("rc", -1) == 1)) {
                Utils.operationFeedback(messageOnSuccess, 1, -1, getActivity(), false, 0);
            } else if (jsonObject.has("message")) {
                try {
                    Utils.operationFeedback("Process failed " + " Reason : " + jsonObject.getString("message"), -1, -1, getActivity(), false, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Utils.operationFeedback("Process failed ", -1, -1, getActivity(), false, 0);
        }
        return false;
    }

    /**
     * Finds this room's stored property, sets the geofence switch from its active flag, then
     * paints the card color. When the property list is null or empty, geofenceExist and
     * currentRoomProperty keep their earlier values.
     */
    final void updateGeoFenceSwitch() {
        User user = User.getInstance();
        if (user.getRoomProperties() != null && user.getRoomProperties().size() > 0) {
            geofenceExist = false;
            for (RoomPropertyModel model : user.getRoomProperties()) {
                LogHelper.d("check_geo_switch");
                if (roomCurrent.id.equals(model.getRoomId())) {
                    currentRoomProperty = model;
                    geofenceExist = true;
                    // The listener is detached while the stored state is applied. Otherwise
                    // onCheckedChanged would send the same state back to the server.
                    geoFenceActivation.setOnCheckedChangeListener(null);
                    if (model.getGeoFencing() != null && model.getGeoFencing().getActive()) {
                        geoFenceActivation.setChecked(true);
                    } else {
                        geoFenceActivation.setChecked(false);
                    }
                    geoFenceActivation.setOnCheckedChangeListener(this);
                    break;
                }
            }
        }
        // Paints the card from the property's color. A null color falls back to the default card
        // color inside setRoomColorCard.
        if (currentRoomProperty != null) {
            setRoomColorCard(currentRoomProperty.getColor());
        }
    }

    /**
     * Paints the card color on the UI thread, so callbacks on other threads may call it. Null uses
     * the default card color resource. Empty text, or text without '#', uses the fixed default
     * hex. Text that fails to parse logs the error and uses the default resource.
     */
    private void setRoomColorCard(String color) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(() -> {
                if (color != null) {
                    try {
                        // For example, "#123456" is used as it is, while "123456" has no '#' and
                        // becomes the default hex color.
                        String defaultColor = TextUtils.isEmpty(color) || !color.contains("#") ? "#038F84" : color;
                        cardColorImage.setBackgroundColor(Color.parseColor(defaultColor));
                    } catch (IllegalArgumentException e) {
                        Log.d(TAG, "setRoomColorCard: " + e.getMessage());
                        cardColorImage.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.default_card_color));
                    }
                } else {
                    cardColorImage.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.default_card_color));
                }
            });
        }
    }

    /**
     * Calls notify for each non-null device that the filter accepts, across all holders. The label
     * lets a "break" return leave both loops at once.
     */
    private void checkdeviceCondition(List<DeviceListDataHolder> holders, IConditionalEmitter<Device> conditionalEmitter, INotify<Device> notify) {
        loop:
        for (DeviceListDataHolder deviceListDataHolder : holders) {
            for (DeviceDataHolder deviceDataHolder : deviceListDataHolder.devices) {
                if (deviceDataHolder.getDevice() != null) {
                    if (conditionalEmitter.accept(deviceDataHolder.getDevice())) {
                        if (notify.notifydata(deviceDataHolder.getDevice()).equalsIgnoreCase("break")) {
                            break loop;
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks for coarse location first. With permission already granted it goes on to the GPS check.
     */
    private void checkGPSEnable() {
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            askLocationPermeation(location_start_request_code);
        } else {
            accessGps();
        }
    }

    /**
     * The request goes through the activity, so its answer reaches the activity's permission
     * callback rather than this fragment's, which handles only the camera code. The geofence flow
     * has to be started again by the user.
     */
    private void askLocationPermeation(int locationStartRequestCode) {
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityCompat.requestPermissions(mActivity, permissions, locationStartRequestCode);
        }
    }

    /**
     * With GPS already on, it moves to the radius screen. Otherwise it asks Play services to turn
     * location on.
     */
    private void accessGps() {
        LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
                checkGps();
            else
                turnOnGps();
        }
    }

    /**
     * Checks the GPS provider again before opening GeofenceRoomDetailsActivity with the
     * "set_geo_radius" tag.
     */
    private void checkGps() {
        LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Intent intent = new Intent(getActivity(), GeofenceRoomDetailsActivity.class);
                intent.putExtra("room_loc_tag", "set_geo_radius");
                intent.putExtra("roomid", roomCurrent.id);
                startActivity(intent);
            }
        }
    }

    /**
     * Builds a high-accuracy request with a 30 s interval and a 5 s fastest interval, so the
     * settings check asks for the mode GPS needs. setAlwaysShow keeps the system dialog's "never"
     * choice hidden.
     */
    private void turnOnGps() {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(mActivity).checkLocationSettings(builder.build());
        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    task.getResult(ApiException.class);
                } catch (ApiException exception) {
                    // Only RESOLUTION_REQUIRED is handled: the system dialog opens with
                    // REQUEST_CHECK_SETTINGS. Send or cast errors, and any other status, do
                    // nothing.
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable
                                        .startResolutionForResult(mActivity, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                            } catch (ClassCastException e) {
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * On API 21+ it schedules a persisted periodic job under JOB_SHEDULER_ID that needs any
     * network. Below 21 it logs the running services and starts GeofenceService directly.
     */
    private void startService() {
        if (Build.VERSION.SDK_INT >= 21) {
            ComponentName componentName = new ComponentName(getContext(), GeofenceServiceJobScheduler.class);
            JobInfo info = new JobInfo.Builder(JOB_SHEDULER_ID, componentName)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPersisted(true)
                    .setPeriodic(5000)
                    .build();

            JobScheduler scheduler = (JobScheduler) getActivity().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // The result is only logged. A failed schedule is not reported to the user.
            int scheduleResult = scheduler.schedule(info);
            if (scheduleResult == JobScheduler.RESULT_SUCCESS) {
                LogHelper.d("success: " + scheduleResult);
            } else {
                LogHelper.d("fail: " + scheduleResult);
            }
        } else {
            ActivityManager manager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                LogHelper.d("running_services: " + service.service.getClassName());
            }
            Intent intent = new Intent(mActivity, GeofenceService.class);
            mActivity.startService(intent);
        }
    }

    /**
     * True when a pending job with JOB_SHEDULER_ID exists. onCheckedChanged uses it to avoid
     * scheduling the geofence job twice.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean isJobServiceOn(Context context) {
        boolean hasBeenScheduled = false;
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == JOB_SHEDULER_ID) {
                hasBeenScheduled = true;
                break;
            }
        }
        return hasBeenScheduled;
    }

    /**
     * Stops geofence tracking. On API 21+ it logs the pending job ids, then calls cancelAll, which
     * drops every job this app has scheduled, not only the geofence one. Below 21 it stops
     * GeofenceService.
     */
    private void cancelService() {
        LogHelper.d("service_is cancel call");
        if (Build.VERSION.SDK_INT >= 21) {
            JobScheduler scheduler = (JobScheduler) getActivity().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
                LogHelper.d("service_stop_job_id: " + jobInfo.getId());
            }
            scheduler.cancelAll();
            LogHelper.d("Job cancelled is call");
        } else {
            Intent i = new Intent(mActivity, GeofenceService.class);
            mActivity.stopService(i);
        }
    }

    /**
     * Maps true to 1 and false to 0, sent as "1" or "0" by the retain and follow toggles.
     */
    private int convertBooleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Same type-to-icon rule as updateView, without a switch, so a null type gives ic_table
     * instead of throwing.
     */
    private int getBackgroundForType(String roomType) {
        if ("Hall".equals(roomType)) return R.drawable.ic_tv_room;
        if ("Bedroom".equals(roomType)) return R.drawable.ic_bed;
        if ("Office".equals(roomType)) return R.drawable.ic_desk;
        return R.drawable.ic_table;
    }
}
