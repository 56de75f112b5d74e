/*
 * Shows one room, chosen by the "roomId" extra, in a collapsing header with the room's name and
 * image, with a fragment below it. The switches list is the default; schedules or settings appear
 * when the activity is started with "openScheduler" or "openSetting". Moving to schedules or
 * settings starts a new instance of this activity instead of swapping fragments in place. Guest
 * status comes from an "isGuest" extra or from the room's guest list; it hides entry points and
 * changes what up and back do. While resumed, the activity listens for model-update and network
 * callbacks, and each one re-reads "hideSwitches" and refreshes the switches data and device
 * connection states. onPause unregisters both listeners.
 */
package com.eldara.activities_old.room;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldara.activities_old.AddSchedulerActivity;
import com.eldara.activities_old.WebviewActivity;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.activities_old.logIn.MainActivity;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.SwitchDataHolder;
import com.eldara.app.R;
import com.eldara.constants.FirebaseConstants;
import com.eldara.fragments.SwitchesFragment;
import com.eldara.infra.EldaraCustomEvent;
import com.eldara.infra.EldaraCustomEventListener;
import com.eldara.manager_old.Manager;
import com.eldara.manager_old.NetworkUtils;
import com.eldara.notification.NotificationManagerUtil;
import com.eldara.protocol_old.analytics.LogEventCustomAnalytics;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.curtain.EldaraCurtain;
import com.eldara.protocol_old.rgb.EldaraRGBController;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.User;
import com.eldara.protocol_old.user.UserHelper;
import com.eldara.utilities_old.ImageLoadUtil;
import com.eldara.utilities_old.Utils;

public class RoomActivity extends ExtendedActivity
        implements EldaraCustomEventListener<Boolean> {

    String TAG = RoomActivity.class.getName();


    Toolbar toolbarRoom;
    TextView roomNametv;

    ImageView ivScheduler;
    ImageView ivAddScheduler;
    ImageView ivSetting;

    Room roomCurrent;

    SwitchesFragment switchesFragment;
    RoomSchedulesFragment roomSchedulesFragment;
    RoomSettingsFragment roomSettingsFragment;
    SharedPreferences loginPreferences;

    /**
     * Read from preferences on create and re-read before every switches refresh, so a changed
     * preference takes effect on the next refresh.
     */
    Boolean hideSwitches;

    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;
    ImageLoadUtil imageLoadUtil;
    ImageView imageViewParallax;
    Manager manager;
    /**
     * Set from the "isGuest" extra, or set true when the room's guest list contains the stored
     * user id.
     */
    public boolean isGuestUser = false;
    /**
     * True only when the room's guest list matched, which happens only when no "isGuest" extra was
     * passed. Guest by extra but not for this room is the case that redirects up and back below.
     */
    public boolean isGuestForThisRoom = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_activity);

        switchesFragment = new SwitchesFragment();
        Intent intent = getIntent();
        manager = Manager.getIntance();
        // This preferences file supplies the session token, the user id and the hideSwitches flag.
        loginPreferences = getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);
        String sessionToken = loginPreferences.getString("sessionToken", null);
        hideSwitches = loginPreferences.getBoolean("hideSwitches", false);

        // The room can be null if the manager knows no room for this id. Most later steps check
        // for that.
        String roomId = (String)intent.getSerializableExtra("roomId");
        roomCurrent = Manager.getIntance().getRoomObjectForId(roomId);

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        roomNametv =  (TextView) findViewById(R.id.room_name);

        ivScheduler = (ImageView) findViewById(R.id.iv_scheduler);
        ivAddScheduler = (ImageView) findViewById(R.id.iv_addScheduler);
        ivSetting = (ImageView) findViewById(R.id.iv_setting);
        imageViewParallax = (ImageView) findViewById(R.id.image_view_parallax_home);


        // An explicit "isGuest" extra decides guest status, and a true value also sets the
        // manager's canSyncRooms flag. Without the extra, both guest flags become true when the
        // room's guest users contain the stored user id.
        if (intent.hasExtra("isGuest")) {
            isGuestUser = intent.getBooleanExtra("isGuest", false);
            if (isGuestUser) {
                Manager.getIntance().canSyncRooms = true;
            }
        } else {
            if (roomCurrent != null && roomCurrent.getGuestUsers() != null && roomCurrent.getGuestUsers().contains(loginPreferences.getString("userId", ""))) {
                isGuestUser = true;
                isGuestForThisRoom = true;
            }
        }

        if (isGuestUser) {
            ivScheduler.setVisibility(View.GONE);
        }

        if (isGuestForThisRoom) {
            ivSetting.setVisibility(View.GONE);
        }

        // Logs the analytics event, then opens the scheduler editor for this room. This relies on
        // roomCurrent being set.
        ivAddScheduler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.ADD_SCHEDULE_CLICKED);
                LogEventCustomAnalytics.getInstance(RoomActivity.this).logEventCustom(FirebaseConstants.ADD_SCHEDULE_CLICKED, bundle);

                Intent intent = new Intent(RoomActivity.this, AddSchedulerActivity.class);
                intent.putExtra("roomId", roomCurrent.id);
                startActivity(intent);
            }
        });

        // Both icons go through switchToFragment, which restarts this activity with a flag that
        // onCreate reads.
        ivScheduler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToFragment(2);
            }
        });
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToFragment(3);
            }
        });

        collapsingToolbarLayout =(CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);

        // Content is built only when there is a non-empty session token and a resolved room.
        // Otherwise the else branch opens the login screen and clears the task.
        if (sessionToken != null && !sessionToken.isEmpty() && roomCurrent!=null) {
            // switchToFragment restarts this activity with these flags (a notification or a home
            // card opens settings with "canOpenRoomSettings"). Scheduler and settings
            // screens are locked to portrait and hide the switch options bar.
            if (getIntent().hasExtra("openScheduler")) {//direct to scheduler
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                findViewById(R.id.rl_switches_option).setVisibility(View.GONE);
                findViewById(R.id.rl_scheduler_option).setVisibility(View.VISIBLE);
                roomSchedulesFragment = RoomSchedulesFragment.newInstance(roomCurrent.id);
                getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, roomSchedulesFragment).commitAllowingStateLoss();
            } else if (getIntent().hasExtra("openSetting") || getIntent().getBooleanExtra("canOpenRoomSettings", false)) {//direct to settings
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                findViewById(R.id.rl_switches_option).setVisibility(View.GONE);
                findViewById(R.id.rl_scheduler_option).setVisibility(View.GONE);
                roomSettingsFragment = RoomSettingsFragment.newInstance(roomCurrent.id);
                getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, roomSettingsFragment).commitAllowingStateLoss();
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                findViewById(R.id.rl_switches_option).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_scheduler_option).setVisibility(View.GONE);
                // Passes the room's devices, scenes, temporary items and the hide flag to the
                // fragment created above. The same call repeats on resume and on every refresh.
                switchesFragment.newInstance(UserHelper.getDevices(roomCurrent), roomCurrent.scenes, roomCurrent.temporary, roomCurrent, hideSwitches, false);
                getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, switchesFragment).commit();
            }
            toolbarRoom = (Toolbar) findViewById(R.id.toolbar_room);
            setSupportActionBar(toolbarRoom);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // For a guest by extra who is not in this room's guest list, outside settings, the up
            // indicator becomes the app icon. The same condition changes up and back further down.
            if (isGuestForThisRoom==false && isGuestUser && roomSettingsFragment == null) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_app_icon_notification);
            }
            changeTitle(roomCurrent.getName(), roomCurrent.type, roomCurrent.subType, roomCurrent.imageId, roomCurrent.imageData, roomId, false);
        } else {
            Intent activityIntent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).setAction(Intent.ACTION_VIEW);
            activityIntent.setAction(Intent.ACTION_VIEW);
            Log.d(TAG, "on Home Activity launch");
            startActivity(activityIntent);
        }

        // When there is no "canEnergySavingBlink" extra, the room's "Location" notification is
        // cleared. The "Away" notification is cleared whenever the room is known.
        if (getIntent() != null) {
            getIntent().getBooleanExtra("canOpenRoomSettings", false);
            if (intent.hasExtra("canEnergySavingBlink")) {
                intent.getBooleanExtra("canEnergySavingBlink", false);
            } else {
                if (roomCurrent!=null) {
                    NotificationManagerUtil.getInstance().clearNotification(roomCurrent.getId(), "Location");
                }
            }
            if (roomCurrent != null) {
                NotificationManagerUtil.getInstance().clearNotification(roomCurrent.getId(), "Away");
            }
        }
    }


    /**
     * An argument of 1 replaces the container with the existing switches fragment in place. An
     * argument of 2 or 3 starts a new RoomActivity with "openScheduler" or "openSetting" plus the
     * room id. Only 3 passes "isGuest", so a scheduler instance gets its guest status from the
     * room's guest list. Every call logs the next screen name to analytics before navigating.
     */
    public void switchToFragment(int switchesFragment) {
        Intent intent = null;
        Fragment targetFragment = null;
        Bundle bundleNavigate = new Bundle();
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (switchesFragment == 1) {

            bundleNavigate.putString(FirebaseConstants.NEXT_SCREEN,"switchesFragment");

            targetFragment = this.switchesFragment;
        } else if (switchesFragment == 3) {
            intent = new Intent(this, RoomActivity.class);
            intent.putExtra("openSetting", true);
            intent.putExtra("isGuest", isGuestUser);
            bundleNavigate.putString(FirebaseConstants.NEXT_SCREEN,"roomSettingsFragment");
        } else if (switchesFragment == 2) {
            intent = new Intent(this, RoomActivity.class);
            intent.putExtra("openScheduler", true);
            bundleNavigate.putString(FirebaseConstants.NEXT_SCREEN,"roomSchedulesFragment");

        }
        LogEventCustomAnalytics.getInstance(this).logEventCustom(RoomActivity.class.getSimpleName(),bundleNavigate);
        if (intent != null) {
            intent.putExtra("roomId", roomCurrent.id);
            startActivity(intent);
        } else {
            fragmentManager.beginTransaction().replace(R.id.container_fragment, targetFragment).commitAllowingStateLoss();
        }

    }

    /**
     * Creates the image loader on first use, then loads the room image by type, subtype, image
     * data and id into the parallax header. With animate, the app bar is expanded without
     * animation and deactivated during the load, then activated again. The name is set on the text
     * view and the collapsing toolbar, while the toolbar and action bar titles are set empty. This
     * needs toolbarRoom, which onCreate assigns before its first call.
     */
    public void changeTitle(String name, String roomType, int subType, String imageId, String imgData, String roomId, boolean animate) {
        Log.i(TAG, "final name " + name);
        if (imageLoadUtil == null) {
            imageLoadUtil = new ImageLoadUtil(this);
        }

        if (animate) {
            appBarLayout.setExpanded(true, false);
            appBarLayout.setActivated(false);
        }

        imageLoadUtil.setRoomType(roomType).setSubType(subType).setImageData(imgData).setImageId(imageId).setRoomId(roomId).loadImageIntoImageView(imageViewParallax);
        if (animate) {
            appBarLayout.setActivated(true);
        }

        roomNametv.setText(name);
        collapsingToolbarLayout.setTitle(name);
        toolbarRoom.setTitle("");
        setSupportActionBar(toolbarRoom);
        getSupportActionBar().setTitle("");
    }


    /**
     * Opens the settings screen for the long-pressed device or switch
     * (not available to guest users).
     *
     * @param data
     */
    public void onLongPressAction(BaseDataHolder data) {
        // Guests get no settings screen. Curtain and RGB devices open the common settings screen
        // by device id. A basic device also needs the "switch" tag, which supplies the relay port.
        // Its holder is cast to SwitchDataHolder, so basic devices must arrive in that holder
        // type.
        if (data.getAllTAGS().containsKey("device") && isGuestUser == false) {
            Device device = (Device) data.getTAG("device");
            if (device instanceof EldaraCurtain || device instanceof EldaraRGBController) {
                Intent intent = new Intent(RoomActivity.this, CommonDeviceSettingsActivity.class);
                intent.putExtra("roomId", roomCurrent.getId());
                intent.putExtra("deviceId", device.getId());
                startActivity(intent);
            } else if (device instanceof EldaraBasic) {
                SwitchDataHolder switchData = (SwitchDataHolder) data;
                if (switchData.getAllTAGS().containsKey("switch")) {
                    Switch relay = (Switch) switchData.getTAG("switch");
                    Intent intent = new Intent(RoomActivity.this, SwitchSettingsActivity.class);
                    intent.putExtra("deviceId", device.id);
                    intent.putExtra("port", relay.port);
                    intent.putExtra("roomId", roomCurrent.id);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Flags set elsewhere close this screen once it returns to the front. finish does not
        // return early, so the rest of onResume still runs.
        if (Utils.isRoomLeftOrDeleted) {
            this.finish();
        }
        if (Utils.isLogoutSelected) {
            this.finish();
        }
        // Marks this room current on the manager and subscribes to network and model updates;
        // onPause reverses both. Then it refreshes the switches data, using devices from the
        // user's room list, recomputes connection states and requests device updates.
        if (roomCurrent != null) {
            manager.setCurrentRoom(roomCurrent.id);
            NetworkUtils.getInstance().register(this);
            manager.modelUpdated.register(this);
            if (roomCurrent !=null){
                hideSwitches = loginPreferences.getBoolean("hideSwitches", false);
                switchesFragment.newInstance(UserHelper.getDevices(getRoom(roomCurrent)), roomCurrent.scenes, roomCurrent.temporary, roomCurrent, hideSwitches, false);}
            invalidateOldData();
            if (roomCurrent != null) {
                Utils.updateDevicesInRoom(roomCurrent,null);
            }
        }
        // Only the switches layout may rotate. Scheduler and settings instances stay in portrait.
        if (findViewById(R.id.rl_switches_option).getVisibility() == View.VISIBLE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    protected void onPause() {
        manager.setCurrentRoom(null);
        manager.modelUpdated.unregister(this);
        NetworkUtils.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * Searches the user's rooms linearly by id and returns the first match, or null when there is
     * none. Refreshes take devices from this lookup, while scenes and temporary items still come
     * from roomCurrent.
     */
    public Room getRoom(Room room) {
        for (Room r: User.getInstance().getAllRooms()){
            if (r.getId().equals(room.getId())){
                return r;
            }
        }
        return null;
    }



    @Override
    public void eventHappened(Boolean isComplete, EldaraCustomEvent<Boolean> event) {
        // Reacts only to the manager's model-updated event. The Thread is used only as a Runnable,
        // so runOnUiThread runs its body on the UI thread and no new thread is started.
        if (manager.modelUpdated.isThisSameEvent(event)) {
            Log.d("LayerProblem1", "Reached Here");
            runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    // Connection states are recomputed only while the room still exists in the
                    // user's list.
                    Room room = getRoom(roomCurrent);
                    if (room != null) {
                        invalidateOldData();
                    }

                    hideSwitches = loginPreferences.getBoolean("hideSwitches", false);
                    switchesFragment.newInstance(UserHelper.getDevices(getRoom(roomCurrent)), roomCurrent.scenes, roomCurrent.temporary, roomCurrent, hideSwitches, false);
                }
            }));
        }
    }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            return super.onCreateOptionsMenu(menu);
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // For a guest by extra who is not in this room's guest list, outside settings, up
            // opens a web page in WebviewActivity instead of going back.
            if (isGuestUser && isGuestForThisRoom==false && roomSettingsFragment == null) {
                Intent browserIntent = new Intent(this, WebviewActivity.class);
                browserIntent.putExtra("page","https://www.homeautomation.example/");
                startActivity(browserIntent);
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // In the same guest case, back sends the user to the home screen, and this activity is not
        // finished.
        if (isGuestUser && isGuestForThisRoom==false && roomSettingsFragment == null) {
            Intent i= new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void operationFeedback(String title,int value) {
        Snackbar snackbar = Snackbar.make((ViewGroup) ((ViewGroup) this
                .findViewById(android.R.id.content)).getChildAt(0), title, Snackbar.LENGTH_SHORT);
        if (value>0) {
            snackbar.getView().setBackgroundResource(R.color.color_on_button);
        } else if (value<0){
            snackbar.getView().setBackgroundResource(R.color.color_off_button);
        }
        snackbar.show();

    }

    /**
     * Recomputes the connection state of each device id listed in roomCurrent. This requires
     * roomCurrent to be non-null.
     */
    public void invalidateOldData() {
        for (String deviceId: roomCurrent.getDeviceIds()) {
            CommonDeviceHelper.updateConnectionState(roomCurrent.getDeviceForId(deviceId));
        }
    }

    @Override
    public void OnNetworkStateChanged() {
        super.OnNetworkStateChanged();
        invalidateOldData();
        if (roomCurrent!=null){
            hideSwitches = loginPreferences.getBoolean("hideSwitches", false);
            switchesFragment.newInstance(UserHelper.getDevices(getRoom(roomCurrent)), roomCurrent.scenes, roomCurrent.temporary, roomCurrent, hideSwitches, false);
            if (Manager.getIntance()!=null && Manager.getIntance().currentAppNetConnState != NetworkUtils.ConnectionType.NoNetwork){
                Log.i(TAG, "device name status updated cal wifi updating devices api call");
                if (roomCurrent!=null)
                    Utils.updateDevicesInRoom(roomCurrent,null);
            }
        }
    }
}
