/*
 * Shows the signed-in user's rooms as a list with per-room shortcuts and switch counts, along with
 * a navigation drawer, a toolbar menu, a rating prompt and flows for adding and deleting
 * shortcuts. Each resume, and each model-updated or unconfigured-device event, calls
 * updateViewPager. On one worker thread it snapshots the rooms, rebuilds homeDataList, reads the
 * room properties and merges them all in filterShortcutData, then posts the sorted rows to the
 * adapter on the UI thread. Switch counts come from a second worker, CountOnDevices, which fills
 * homeDataDeviceCount; a later merge copies that list under its own lock. Listeners are registered
 * in onResume and removed in onPause, so events arrive only while the screen is in the foreground,
 * and accounts that match the guest-room pattern are sent straight into RoomActivity.
 */
package com.eldara.activities_old.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.eldara.CustomInterface_old.EventReceivedInterface;
import com.eldara.CustomInterface_old.ItemTouchhelperCallback;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.CustomAlertDialogBuilder;
import com.eldara.UI_old.deviceselector.DeviceSelectionDialogFragment;
import com.eldara.UI_old.deviceselector.OnDeviceSelectedListener;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.UI_old.inputdialog.InputDialogListener;
import com.eldara.activities_old.ContactUsActivity;
import com.eldara.activities_old.LogsActivity;
import com.eldara.activities_old.Setting.Profile;
import com.eldara.activities_old.Setting.SettingsActivity;
import com.eldara.activities_old.StepActivity;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.activities_old.otp.MobileVerificationActivity;
import com.eldara.activities_old.room.RoomActivity;
import com.eldara.activities_old.room.room_multiselect_dialog_fragment.RoomShortcutMultiSelectDialogFragment;
import com.eldara.adapters_old.AdapterData.HomeData;
import com.eldara.adapters_old.HomeRecyclerViewAdapter;
import com.eldara.adapters_old.Room.DataHolders.DeviceDataHolder;
import com.eldara.adapters_old.Room.DataHolders.DeviceListDataHolder;
import com.eldara.app.MyFirebaseMessagingService;
import com.eldara.app.R;
import com.eldara.broadcastReceivers.EventBroadcaster;
import com.eldara.callback.IActionSnackBarCallBack;
import com.eldara.constants.FirebaseConstants;
import com.eldara.fragments.ShortcutsBottomSheetDialogFragment;
import com.eldara.fragments.rating_bottom_sheet.FeedbackBottomSheetDialogFragment;
import com.eldara.fragments.rating_bottom_sheet.RatingBottomSheetDialogFragment;
import com.eldara.infra.CircleTransform;
import com.eldara.infra.EldaraCustomEvent;
import com.eldara.infra.EldaraCustomEventListener;
import com.eldara.location.LocationRadiusCalculationTimer;
import com.eldara.manager_old.Manager;
import com.eldara.model.RoomPropertyModel;
import com.eldara.model.ShortcutsDeviceModel;
import com.eldara.model.ShortcutsModel;
import com.eldara.notification.NotificationUtil;
import com.eldara.protocol_old.analytics.LogEventCustomAnalytics;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.curtain.EldaraCurtain;
import com.eldara.protocol_old.eventBroadcasterEvents.SyncingDoneEvent;
import com.eldara.protocol_old.eventBroadcasterEvents.UnconfigDeviceDetected;
import com.eldara.protocol_old.polar.Node;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.rgb.EldaraRGBController;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.room.Scene;
import com.eldara.protocol_old.room.api.FetchTrashedDataAPI;
import com.eldara.protocol_old.room.api.RestoreDeviceAPI;
import com.eldara.protocol_old.shortcuts.AddShortcutAPI;
import com.eldara.protocol_old.shortcuts.DeleteShortcutAPI;
import com.eldara.protocol_old.user.User;
import com.eldara.protocol_old.user.UserHelper;
import com.eldara.utilities_old.LogHelper;
import com.eldara.utilities_old.MobileDeviceDisplayInfo;
import com.eldara.utilities_old.Utils;
import com.eldara.utilities_old.rating_utils.RatingsDateTimeHelper;
import com.squareup.picasso.Picasso;

import hugo.weaving.DebugLog;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lt.neworld.spanner.Spanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the manager's model-updated event, the event broadcaster, the rating
 * sheet, the input, device-selection and shortcut dialogs, and the shortcut bottom sheet, so all
 * of those call back into this one screen.
 */
public class HomeActivity extends ExtendedActivity implements EldaraCustomEventListener<Boolean>, EventReceivedInterface,
        GoogleApiClient.OnConnectionFailedListener, OnDeviceSelectedListener, RatingBottomSheetDialogFragment.OnRatingSet,
        InputDialogListener, ShortcutsBottomSheetDialogFragment.INotifyShortcuts, RoomShortcutMultiSelectDialogFragment.InputDialogShortcutListener, Serializable {


    final String TAG = HomeActivity.class.getName();
    /**
     * User singleton captured in onCreate; getAllRooms and translateAndStoreRoomData read rooms
     * from it, so onCreate must run before the first refresh.
     */
    User user;
    // home data adapter
    HomeRecyclerViewAdapter homeRecyclerViewAdapter;
    /**
     * Manager singleton captured in onCreate; onResume and onPause dereference it to register and
     * unregister modelUpdated, so it must be set before the first resume.
     */
    Manager manager;
    RecyclerView recyclerViewHomeListOfRooms;

    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;
    Toolbar toolbarRoom;
    DrawerLayout drawerLayout;
    View userProfileView;
    TextView userInitials;
    ActionBarDrawerToggle mDrawerToggle;
    /**
     * Handle to the "SharedPrefNew" file (mode 0, private), holding the user id, names, picture
     * URL, phone, email, favourites and rating dates read throughout this class.
     */
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    /**
     * Backs the drawer list; its items are built once in addDrawerItems, and click positions map
     * directly onto their order.
     */
    private ArrayAdapter<Spannable> mAdapter;
    /**
     * Made visible in onCreate and hidden only after a filterShortcutData pass posts its result,
     * whether or not any rows were produced.
     */
    ProgressBar progress_home;

    private ListView mDrawerList;
    NotificationUtil notificationUtil;

    /**
     * Snapshot of the room list taken on the refresh thread; CountOnDevices,
     * getRoomObjectFromArrayList and getAllDevices look rooms up here, so they see the last
     * refresh and not live data.
     */
    private List<Room> rooms = new ArrayList<>();
    /**
     * Per-room properties (shortcuts and colour) read from User during a refresh and joined to
     * rows by room id in filterShortcutData.
     */
    List<RoomPropertyModel> roomPropertyModels = new ArrayList<>();
    /**
     * The list handed to the adapter at construction; filterShortcutData clears it and refills it
     * with favourite rooms first, then the rest.
     */
    List<HomeData> mapShortcutList = new ArrayList<>();

    /**
     * One row per room that has a type and an id other than "0", or, when none qualify, two
     * placeholder rows; rebuilt by every call to translateAndStoreRoomData.
     */
    private ArrayList<HomeData> homeDataList = new ArrayList<>();
    /**
     * Scratch copy of homeDataDeviceCount made while holding that list's lock, so the merge loop
     * can iterate without holding the lock.
     */
    ArrayList<HomeData> countDeviceCount = new ArrayList<>();
    /**
     * Per-room switch counts written on the UI thread by CountOnDevices; an entry is found by room
     * id and updated in place, and it is appended only when new. Additions and copying both
     * synchronize on this list itself.
     */
    ArrayList<HomeData> homeDataDeviceCount = new ArrayList<>();

    /**
     * Decides whether the drawer shows only Logout, whether the profile header opens Profile, and
     * whether the options menu is inflated.
     */
    boolean isGuestUser = false;
    /**
     * Pattern used both to format and to parse every rating date: year-month-day, a literal T,
     * then 24-hour time with seconds and no time zone.
     */
    String default_format = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Allows at most one refresh thread at a time; a request that arrives while it is alive is
     * dropped, not queued.
     */
    Thread filteredThread = null;
    /**
     * Set when a room was left or deleted, or after a shortcut deletion; the next merge then
     * forces getNotifyParentadapter on the adapter and clears the flag.
     */
    boolean notifyAdapter = false;

    @Override
    public void onNodeConfigureDeviceSelected(String s, List<DeviceListDataHolder> list) {

    }

    /**
     * Returns the activity most recently passed through onCreate, or null before any has been
     * created or after that activity has been destroyed.
     */
    public static HomeActivity getInstance() {
        return home;
    }

    /**
     * Static handle behind getInstance; it is set in onCreate and cleared in onDestroy only when
     * it still points at the instance being destroyed, so destroying an older instance cannot wipe
     * a newer one.
     */
    static HomeActivity home;

    /**
     * Runs the whole refresh off the UI thread in a fixed order: rooms, then rows, then
     * properties, then the merge. The order matters because filterShortcutData reads homeDataList
     * and roomPropertyModels, which the earlier steps set. If a refresh is still running, the call
     * returns without doing anything, so a change that arrives mid-refresh shows up only on a
     * later trigger.
     */
    private void updateViewPager() {
        if (filteredThread == null || !filteredThread.isAlive()) {
            filteredThread = new Thread(new Runnable() {
                @Override
                public void run() {


                    // Taken first so that the row rebuild and the count thread it starts both work
                    // from the same snapshot.
                    rooms = getAllRooms();
                    // May start RoomActivity for a guest and leave homeDataList as it was; the
                    // merge that follows still runs on whatever rows are there.
                    translateAndStoreRoomData(rooms);
                    roomPropertyModels = updateShortcutsList();
                    filterShortcutData();
                }
            });
            filteredThread.start();
        }

    }

    /**
     * Builds the views, list, drawer and toolbar, asks for location permission and may show the
     * rating sheet. Loading room data is left to onResume, and the static handle is set here so
     * getInstance works from this point on.
     */
    @DebugLog
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        // Logs the cloud-messaging token under the tag "token" on every create.
        Log.d("token", MyFirebaseMessagingService.getToken_2(this));

        appBarLayout = (AppBarLayout) findViewById(R.id.htab_appbar);
        toolbarRoom = (Toolbar) findViewById(R.id.htab_toolbar);
        userProfileView = findViewById(R.id.user_profile);
        notificationUtil = NotificationUtil.getInstance();

        // Guests get no action on the profile header; other users open Profile, and an analytics
        // event records Profile as the next screen.
        userProfileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isGuestUser) {
                    startActivity(new Intent(HomeActivity.this, Profile.class));
                    Bundle params = new Bundle();
                    params.putString(FirebaseConstants.NEXT_SCREEN, Profile.class.getSimpleName());
                    LogEventCustomAnalytics.getInstance(HomeActivity.this).logEventCustom(HomeActivity.class.getSimpleName(), params);
                }
            }
        });

        userInitials = (TextView) findViewById(R.id.user_initials);
        progress_home = (ProgressBar) findViewById(R.id.progress_home);
        // Stays visible until the first merge finishes, which is after onResume has started the
        // refresh.
        progress_home.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbarRoom);

        // For enabling back icon in actionbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Set before the adapter, drawer and data exist, so callers of getInstance during the rest
        // of onCreate see an instance that is only partly set up.
        home = this;

        Log.d("In", "On create initial");

        recyclerViewHomeListOfRooms = (RecyclerView) findViewById(R.id.recycler_view_room_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setItemPrefetchEnabled(true);
        // This count applies when this layout manager's RecyclerView is nested inside another
        // RecyclerView; it sets how many inner items are prefetched at first.
        linearLayoutManager.setInitialPrefetchItemCount(10);


        recyclerViewHomeListOfRooms.setLayoutManager(linearLayoutManager);
        // home data adapter object initialized with the rooms list.
        homeRecyclerViewAdapter = new HomeRecyclerViewAdapter(mapShortcutList, this);

        recyclerViewHomeListOfRooms.setAdapter(homeRecyclerViewAdapter);
        //check item swipe
        ItemTouchhelperCallback item = new ItemTouchhelperCallback(homeRecyclerViewAdapter);

        new ItemTouchHelper(item).attachToRecyclerView(recyclerViewHomeListOfRooms);

        ((SimpleItemAnimator) recyclerViewHomeListOfRooms.getItemAnimator()).setSupportsChangeAnimations(false);

        // Asks only when neither fine nor coarse location is granted, and then requests only fine
        // location, with request code 1.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

        // The list is still empty at this point; rows appear only after the refresh that onResume
        // starts.
        homeRecyclerViewAdapter.notifyDataSetChanged();

        // Mode 0 is MODE_PRIVATE; this is the same preference file that the other methods here
        // open by name.
        loginPreferences = getSharedPreferences("SharedPrefNew", 0);
        loginPrefsEditor = loginPreferences.edit();

        Boolean gcmSet;
        gcmSet = loginPreferences.getBoolean("gcm", false);

        manager = Manager.getIntance();
        user = User.getInstance();
        mDrawerList = (ListView) findViewById(R.id.navList);
        // Called before drawerLayout is assigned; the item click handler calls closeDrawer, which
        // checks drawerLayout for null before using it.
        addDrawerItems();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's navigation icon; syncState then makes the icon match
        // whether the drawer is open or closed, and the arrow is painted black.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbarRoom, R.string.open, R.string.close);
        mDrawerToggle.getDrawerArrowDrawable().setColor(Color.BLACK);
        drawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Uses the stored email as the analytics user id, falling back to a fixed placeholder
        // string when none is stored.
        mFirebaseAnalytics.setUserId(loginPreferences.getString("EMAIL", "no email present"));

        Utils.updateInfoToServer(this);

        // The rating prompt, when its dates say so (a week after install with no rating since).
        if (calculateDateGapSinceAppInstalledAndShowRate() || calculateDateGapAndShowRate()) {
            showRatingBottomSheet();
        }
    }

    /**
     * Called on each resume. It first clears the mobile-verification flag; then, when no phone
     * number is stored, it shows a snackbar whose verify action opens MobileVerificationActivity
     * with canFinish set to true. When a number exists, it removes any bottom margin left from an
     * earlier snackbar.
     */
    private void getMobileNumber() {
        loginPrefsEditor.putBoolean("can_open_mobile_verification", false).apply();
        String phoneNum = loginPreferences.getString("phone", "");
        if (phoneNum.equals("")) {
            showActionSnackBar(getString(R.string.please_add_mobile_number), "verify", new IActionSnackBarCallBack() {
                @Override
                public void onclickAction() {

                    if (recyclerViewHomeListOfRooms != null) {
                        // The snackbar is being dismissed by its action, so the bottom margin
                        // reserved for it is removed before leaving the screen.
                        addMarginToList(false);
                    }
                    startActivity(new Intent(HomeActivity.this, MobileVerificationActivity.class).putExtra("canFinish", true));
                }
            });

            if (recyclerViewHomeListOfRooms != null) {
                // Reserves room for the snackbar after a one-second delay; the Handler is created
                // here on the UI thread, so the margin change runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addMarginToList(true);
                    }
                }, 1000);
            }

        } else {
            addMarginToList(false);
        }
    }

    /**
     * Always sets a 22 dp top margin and zero side margins; the bottom margin equals the snackbar
     * height while one is shown, and is otherwise zero.
     */
    public void addMarginToList(boolean hasSnackBar) {
        if (recyclerViewHomeListOfRooms != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerViewHomeListOfRooms.getLayoutParams();
            if (hasSnackBar) {
                layoutParams.setMargins(0, com.eldara.app.Utils.dpToPx(22), 0, getActionSnackBarHeight());
            } else {
                layoutParams.setMargins(0, com.eldara.app.Utils.dpToPx(22), 0, 0);
            }

            recyclerViewHomeListOfRooms.setLayoutParams(layoutParams);
        }
    }

    /*  Closes the navigation drawer
    */
    public void closeDrawer() {
        // Close the drawer
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Fills the drawer header from preferences: the name, a greeting and either the profile
     * picture or the user's initials. Any stored picture value other than null, even an empty one,
     * takes the picture path and hides nothing, while a missing picture hides the image and shows
     * the initials instead.
     */
    private void setUserDetails() {
        final String fbpic, fname, lname;
        fname = loginPreferences.getString("firstName", "");

        lname = loginPreferences.getString("lastName", "");

        ((TextView) findViewById(R.id.tv_userName)).setText(fname);
        ((TextView) findViewById(R.id.tv_welcome)).setText("Hello, " + fname + "!");
        ((TextView) findViewById(R.id.tv_version)).setText("2.0.1.71.401");
        fbpic = loginPreferences.getString("pic", null);
        final ImageView sceneImage = (ImageView) findViewById(R.id.iv_profile);
        if (fbpic != null) {
            // Cancels any earlier load still pending for this view, so an older image cannot land
            // after the new one.
            Picasso.with(this).cancelRequest(sceneImage);
            // Builds the round placeholder on a worker, then switches to the UI thread for the
            // Picasso load, because Picasso's into must be called on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Drawable placeHolder = sceneImage.getContext().getResources().getDrawable(R.drawable.userdefault);
                    final RoundedBitmapDrawable roundPlaceHolder =
                            RoundedBitmapDrawableFactory.create(sceneImage.getResources(), ((BitmapDrawable) placeHolder).getBitmap());
                    roundPlaceHolder.setCircular(true);
                    roundPlaceHolder.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(HomeActivity.this, R.color.transparent), PorterDuff.Mode.LIGHTEN));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Swallows any exception from building or starting the request, for
                            // example an empty picture path, and leaves whatever image the view
                            // already shows.
                            try {
                                Picasso.with(HomeActivity.this)
                                        .load(fbpic)
                                        .error(roundPlaceHolder)
                                        .placeholder(roundPlaceHolder)
                                        .transform(new CircleTransform())
                                        .fit()
                                        .centerInside()
                                        .into(sceneImage);

                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }).start();
        } else {
            sceneImage.setVisibility(View.INVISIBLE);
            userInitials.setVisibility(View.VISIBLE);
            String str = "";

            // Takes the first letter of each stored name, skipping empty ones; for example "sam"
            // and "roe" give "SR", and "sam" with an empty last name gives "S".
            str += fname.isEmpty() ? "" : fname.charAt(0);
            str += lname.isEmpty() ? "" : lname.charAt(0);
            userInitials.setText(str.toUpperCase());
        }
    }

    /**
     * Defining user drop down options
     */
    private void addDrawerItems() {

        // Reopens the same preference file that onCreate already opened, so the guest test below
        // reads the current stored user id.
        loginPreferences = getSharedPreferences("SharedPrefNew", 0);

        if (getAllRooms() != null && getAllRooms().size() > 0) {
            for (Room room : getAllRooms()) {
                if (room.getGuestUsers() != null && room.getGuestUsers().contains(loginPreferences.getString("userId", ""))) {
                    isGuestUser = true;
                } else {
                    isGuestUser = false;
                }
            }
        }

        Spannable[] spannables = isGuestUser ? new Spannable[]{new Spanner().append("Logout")} : new Spannable[]{
                new Spanner().append("Device Configuration"),
                new Spanner().append("Restore Devices"),
                new Spanner().append("Shop"),
                new Spanner().append("Contact Us"),
                new Spanner().append("Rate Us"),
                new Spanner().append("Logout"),
                new Spanner().append("Location Radius")};
        // Uses the platform's one-line list item layout; each Spannable is rendered as plain
        // single-line text.
        mAdapter = new ArrayAdapter<Spannable>(this, android.R.layout.simple_list_item_1, spannables);
        mDrawerList.setAdapter(mAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.FROYO)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                closeDrawer();
                // Non-guest positions: 0 device configuration, 1 restore, 2 shop, 3 contact, 4
                // rating, 5 logout, 6 location radius alarm. For guests, position 0 is logout.
                switch (position) {
                    case 0:
                        if (isGuestUser) {
                            // Guest logout takes two steps: a confirm dialog that cannot be
                            // cancelled, then a prompt for a system password. Only an exact match
                            // with the fixed value logs the user out; any other input shows "Wrong
                            // Password" with status -1.
                            CustomAlertDialogBuilder alertDialogBuilder = new CustomAlertDialogBuilder(
                                    HomeActivity.this, "Logout", "Do you want to logout ?");
                            alertDialogBuilder.setTitle("Logout");
                            alertDialogBuilder
                                    .setMessage("Do you want to logout ?");
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setNegativeButton(getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialogBuilder.setPositiveButton(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    CustomInputDialogFragment customInputDialogFragment = CustomInputDialogFragment.newInstance(new InputDialogListener() {
                                        @Override
                                        public void onSave(String hint, String value) {
                                            // The listener tells prompts apart by their hint text;
                                            // the prompt created below passes exactly this hint,
                                            // so the two strings must stay the same.
                                            if (hint.equals("Enter System Password")) {
                                                if (value.equals("981")) {
                                                    Utils.logout(HomeActivity.this);
                                                } else {
                                                    operationFeedback("Wrong Password", -1);
                                                }
                                            }

                                        }
                                    }, CustomInputDialogFragment.InputType.TEXT, "Enter System Password", "");
                                    FragmentManager fm = getSupportFragmentManager();
                                    customInputDialogFragment.setAction("Confirm");
                                    customInputDialogFragment.show(fm, CustomInputDialogFragment.TAG);
                                    // The confirm dialog is dismissed only after the password
                                    // fragment has been shown, so the screen moves straight from
                                    // one to the other.
                                    dialog.dismiss();

                                }
                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        } else {
                            // For non-guests, position 0 is device configuration, which opens
                            // StepActivity.
                            startActivity(new Intent(HomeActivity.this, StepActivity.class));
                        }
                        break;

                    case 1:
                        // Opens a device picker for restoring devices, tagged with the
                        // trashed-data API tag and with this activity as listener;
                        // onRoomsAndDeviceSelected below is the callback that sends the restore
                        // request.
                        DeviceSelectionDialogFragment.newInstance(HomeActivity.this, getAllDevicesForRoom(),
                                "Please select device to restore","Restore", true, FetchTrashedDataAPI.TAG)
                                .show(getSupportFragmentManager(), DeviceSelectionDialogFragment.TAG);
                        break;

                    case 2:
                        // Resets the stored notifications count to 0 before handing the shop
                        // address to whichever app handles ACTION_VIEW links.
                        SharedPreferences.Editor shareEditor = loginPreferences.edit();
                        shareEditor.putInt("notifications", 0);
                        shareEditor.apply();

                        Uri uri = Uri.parse("http://shop.example");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        break;
                    case 3:
                        startActivity(new Intent(HomeActivity.this, ContactUsActivity.class));
                        break;

                    case 4:
                        showRatingBottomSheet();
                        break;
                    case 5:

                        // Non-guest logout needs one confirmation and no password; the dialog uses
                        // the builder's default cancelable setting.
                        CustomAlertDialogBuilder alertDialogBuilder = new CustomAlertDialogBuilder(
                                HomeActivity.this, "Logout", "Do you want to logout ?");
                        alertDialogBuilder.setTitle("Logout");
                        alertDialogBuilder
                                .setMessage("Do you want to logout ?");
                        alertDialogBuilder.setNegativeButton(getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialogBuilder.setPositiveButton(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Utils.logout(HomeActivity.this);

                            }
                        });

                        AlertDialog alertDialog1 = alertDialogBuilder.create();

                        alertDialog1.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override

                            public void onShow(DialogInterface dialog) {

                                alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE);

                            }

                        });
                        alertDialog1.show();
                        break;

                    case 6:
                        // Position 6 starts the location radius timer singleton; it is the last
                        // case, so no break is needed.
                        LocationRadiusCalculationTimer.getInstance().startLocationRadiusCalculationTimer();
                }
            }
        });
    }


    private ArrayList<DeviceListDataHolder> getAllDevicesForRoom() {
        return new ArrayList<>();
    }


    /**
     * Registered for broadcaster events in onResume and unregistered in onPause.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.i("In", "on Start room size" + rooms.size());
        Log.e("Session", "on Start room " + Manager.sessionToken);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("Session", "on ReStart room ");
        Log.i("In", "on ReStart room size" + rooms.size());
    }

    @Override
    protected void onResume() {
        // Runs its steps in this order: the phone snackbar check, enabling room sync, any pending
        // logout, marking a forced adapter notify if a room was left or deleted, registering the
        // listeners, the refresh, then the header details. Listeners are registered before the
        // refresh, so model updates during the refresh can trigger another one, which is dropped
        // while the first thread is alive.
        super.onResume();
        Log.d("In", "OnResume");
        getMobileNumber();

        if (Manager.getIntance() != null) {
            Manager.getIntance().canSyncRooms = true;
        }

        // A logout requested through Utils is acted on here; the flag is cleared before calling
        // logout, so it fires only once.
        if (Utils.isLogoutSelected) {
            Utils.isLogoutSelected = false;
            Utils.logout(HomeActivity.this);
        }

        if (Utils.isRoomLeftOrDeleted) {
            notifyAdapter = true;
        }

        // Cleared every time, after its value has been copied into notifyAdapter, so one room
        // change forces only one adapter notify.
        Utils.isRoomLeftOrDeleted = false;

        // Registering event with the contracted class-objects
        EventBroadcaster.register(this);
        manager.modelUpdated.register(this);
        MobileDeviceDisplayInfo.getInstance(this);
        updateViewPager();
        setUserDetails();
    }

    @Override
    protected void onPause() {
        // Mirrors onResume: stops room syncing and removes both listeners, so no refresh is
        // started by events while the screen is paused.
        super.onPause();
        Log.d("In", "on Pause");
        if (Manager.getIntance() != null) {
            Manager.getIntance().canSyncRooms = false;
        }

        // UnRegistering event with the contracted class-objects
        EventBroadcaster.unregister(this);
        manager.modelUpdated.unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("In", "on stop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (home == this) {
            home = null;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu item) {
        MenuInflater menuInflater = getMenuInflater();
        if (!isGuestUser) {
            menuInflater.inflate(R.menu.roomlogs, item);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == com.facebook.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.settings) {
            Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.logs) {
                Intent logIntent = new Intent(HomeActivity.this, LogsActivity.class);
                startActivity(logIntent);
                return true;
    }
    return super.onOptionsItemSelected(item);
}


    /**
     * Method receiving event raised
     */

    @Override
    public void eventHappened(Boolean input, EldaraCustomEvent<Boolean> event) {
        if (manager.modelUpdated.isThisSameEvent(event)) {
            Log.d("LayerProblem1", "Reached Here");
            runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {

                    updateViewPager();
                }
            }));
        }
    }

    /**
     * Returns the user's rooms, except that a list holding exactly one room with id "0" named
     * "Others" is reported as an empty list, so that account is treated as having no rooms.
     */
    public List<Room> getAllRooms() {
        Log.i(TAG, "room size " + user.getAllRooms().size());
        List<Room> roomlist = user.getAllRooms();

        if (roomlist.size() == 1 && roomlist.get(0).id.equals("0") && roomlist.get(0).name.equals("Others")) {
            List<Room> templist = new ArrayList<Room>();
            return templist;
        } else {
            return roomlist;
        }
    }

    @Override
    public void eventReceived(Object event) {
        if (event instanceof SyncingDoneEvent) {
            Log.i(TAG, "event received " + ((SyncingDoneEvent) event).isSyncingDone());
        }
        if (event instanceof UnconfigDeviceDetected) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateViewPager();
                }
            });

        }
    }

    /**
     * Decides from the room count whether the account only sees guest rooms. With one room, the
     * user must be in its guest list. With two rooms, one must have id "0" and the user must be in
     * the other's guest list. Any other count is never treated as guest. For example, rooms "0"
     * and "r1", with the user in r1's guests, open r1 directly; two ordinary rooms that both list
     * the user do not, because neither has id "0".
     */
    public void translateAndStoreRoomData(List<Room> room) {
        boolean hasGuestRooms = false;
        boolean hasActualRooms = false;
        String guestRoomId = "";

        if (room != null) {
            if (room.size() == 1) {

                if (room.get(0).getGuestUsers() != null && room.get(0).getGuestUsers().contains(loginPreferences.getString("userId", ""))) {
                    hasGuestRooms = true;
                    guestRoomId = room.get(0).id;
                } else {
                    hasGuestRooms = false;
                }

            } else if (room.size() == 2) {
                for (Room currentRoom : room) {
                    if (currentRoom.id.equals("0")) {
                        hasActualRooms = true;
                    } else {
                        if (currentRoom.getGuestUsers() != null && currentRoom.getGuestUsers().contains(loginPreferences.getString("userId", ""))) {
                            hasGuestRooms = true;
                            guestRoomId = currentRoom.id;
                        }
                    }
                }
                if (hasActualRooms && hasGuestRooms) {
                    hasGuestRooms = true;
                } else {
                    hasGuestRooms = false;
                }
            }
        }

        // The guest path opens RoomActivity with the guest room id, action 0 and isGuest true,
        // logs an analytics event, and leaves homeDataList untouched.
        if (hasGuestRooms) {
            Intent i = new Intent(HomeActivity.this, RoomActivity.class);
            i.putExtra("roomId", guestRoomId);
            i.putExtra("action", 0);
            i.putExtra("isGuest", true);

            Bundle params = new Bundle();
            params.putString(FirebaseConstants.NEXT_SCREEN, "Guest show room direct");
            LogEventCustomAnalytics.getInstance(this).logEventCustom(HomeActivity.class.getSimpleName(), params);

            startActivity(i);
        } else {
            if (homeDataList.size() > room.size()) {
                for (int i = room.size(); i < homeDataList.size(); i++) {
                    homeDataList.remove(room.size());
                }
            }

            homeDataList.clear();
            // Builds one row per room, reading the favourite flag from preferences and mapping the
            // room type to an icon. Rooms with a null type never become rows, and neither do rooms
            // with id "0" or rows equal to one already in the list.
            for (final Room currentRoom : room) {
                HomeData homeData = new HomeData();
                homeData.type = HomeRecyclerViewAdapter.ViewType.NORMAL_ROOM;
                homeData.name = currentRoom.name;
                homeData.isFav = isRoomFav(currentRoom.id);
                homeData.roomType = currentRoom.type;
                homeData.subType = currentRoom.subType;
                homeData.imageId = currentRoom.imageId;
                if (currentRoom.isAwayActive()) {
                    homeData.awayMode = true;
                } else {
                    homeData.awayMode = false;
                }

                homeData.imageData = currentRoom.imageData;

                homeData.setIconType(1);

                if (currentRoom.getGuestUsers() != null && currentRoom.getGuestUsers().contains(loginPreferences.getString("userId", ""))) {
                    homeData.isGuestUser = true;
                } else {
                    homeData.isGuestUser = false;
                }

                if (currentRoom.type != null) {

                    // Lowercases before matching, so "Hall" and "hall" both give RGB_TYPE (4).
                    // "office" gives CURTAIN_TYPE (6), "bedroom" 1 and "other" 7, and any other
                    // type gives 3.
                    switch (currentRoom.type.toLowerCase()) {
                        case "bedroom":
                            homeData.setIconType(1);
                            break;
                        case "hall":
                            homeData.setIconType(IDeviceType.RGB_TYPE);
                            break;
                        case "office":
                            homeData.setIconType(IDeviceType.CURTAIN_TYPE);
                            break;
                        case "other":
                            homeData.setIconType(7);
                            break;
                        default:
                            homeData.setIconType(3);
                            break;
                    }

                    homeData._id = currentRoom.id;

                    // contains relies on HomeData's equals to skip duplicates, and the id check
                    // keeps the id "0" room out of the list.
                    if (!homeDataList.contains(homeData) && !homeData._id.equals("0")) {
                        homeDataList.add(homeData);
                    }
                }
            }

            // count the switched-on devices of each room in the background
            if (lastThread == null || !lastThread.isAlive()) {
                final List<HomeData> countList = new ArrayList<>(homeDataList);
                lastThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (HomeData data : countList) {
                                CountOnDevices(data.get_id());
                            }
                        } catch (Exception e) {

                        }

                    }
                });
                lastThread.start();
            }

            // With no rows, two placeholder rows with ids "-1" and "-2" are added so the list is
            // never empty; they are EMPTY_ROOM rows, not real rooms.
            if (homeDataList.size() <= 0) {
                HomeData homeData = new HomeData();
                homeData.type = HomeRecyclerViewAdapter.ViewType.EMPTY_ROOM;
                homeData.name = "Configure New Device";
                homeData.set_id("-1");
                homeDataList.add(homeData);

                HomeData homeData1 = new HomeData();
                homeData1.type = HomeRecyclerViewAdapter.ViewType.EMPTY_ROOM;
                homeData1.name = "Buy a Device";
                homeData1.set_id("-2");
                homeDataList.add(homeData1);

            }
            LogHelper.d("configure_device_list_size: " + homeDataList.size());
        }
    }


    /**
     * The count thread currently running, if any; it works like filteredThread, allowing one count
     * pass at a time and dropping requests while one is alive.
     */
    private Thread lastThread = null;

    /**
     * Parses the favourites map from preferences on every call, once per room in a rebuild. A
     * missing map or missing key gives false; for example, a stored map of {"r1":true} marks only
     * r1 as a favourite.
     */
    private boolean isRoomFav(String currentRoomId) {
        HashMap<String, Boolean> hashMap = getHashMapFromSharedPreference();
        if (hashMap != null && hashMap.size() > 0 && hashMap.containsKey(currentRoomId)) {
            return hashMap.get(currentRoomId);
        } else {
            return false;
        }
    }

    /**
     * Reads the "fav" key, which holds JSON for a map from room id to boolean; Gson returns null
     * for the empty default, and isRoomFav checks for that null.
     */
    private HashMap<String, Boolean> getHashMapFromSharedPreference() {
        SharedPreferences appSharedPrefs = getSharedPreferences("SharedPrefNew", 0);
        Gson gson = new Gson();
        String json = appSharedPrefs.getString("fav", "");
        HashMap<String, Boolean> obj = gson.fromJson(json, new TypeToken<HashMap<String, Boolean>>() {
        }.getType());
        return obj;
    }

    /**
     * Linear search by row id. An id of "0" always returns null, and any exception during the
     * search, such as a row with a null id, also returns null.
     */
    public HomeData getObjectFromArrayList(ArrayList<HomeData> homeDataArrayList, String id) {
        try {
            if (!id.equals("0")) {
                for (HomeData data : homeDataArrayList) {
                    if (data.get_id().equals(id))
                        return data;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Ignores its list argument and searches the rooms snapshot instead; id "0" and ids not in the
     * snapshot return null.
     */
    public Room getRoomObjectFromArrayList(ArrayList<HomeData> homeDataArrayList, String id) {
        if (!id.equals("0")) {
            for (Room data : rooms) {
                if (data.id.equals(id))
                    return data;
            }
        }
        return null;
    }

    /**
     * Runs on the count thread. The total counts every switch of plain EldaraBasic devices,
     * leaving out curtain and RGB controllers. A switch of extension type 5 counts as on when it
     * is armed and its device is connected; any other switch counts as on when its state is
     * non-null and non-zero and the device is connected. For example, three switches with states
     * 1, 0 and null on a connected device give 1 on and 3 total, and the same switches on a
     * disconnected device give 0 on and 3 total.
     */
    public void CountOnDevices(final String roomId) {

        if (rooms != null) {
            int off_switchCount = 0, on_switchCount = 0;
            if (getRoomObjectFromArrayList(homeDataList, roomId) != null) {
                List<Device> devices = UserHelper.getDevices(getRoomObjectFromArrayList(homeDataList, roomId));
                for (Device device : devices) {
                    // To get primary switches and sub switches for primary switch if any
                    if (device instanceof EldaraBasic) {
                        if (!(device instanceof EldaraCurtain) && !(device instanceof EldaraRGBController)) {

                            EldaraBasic eldaraBasic = (EldaraBasic) device;

                            List<Switch> switches = eldaraBasic.switches;
                            for (Switch aSwitch : switches) {

                                off_switchCount++;

                                if (aSwitch.switchExtensionType == 5) {
                                    if (aSwitch.armed && !eldaraBasic.getConnectionState().equals(Device.ConnectionState.notConnected)) {
                                        on_switchCount++;
                                    }
                                } else {
                                    if (aSwitch.state != null) {
                                        if (aSwitch.state != 0 && !eldaraBasic.getConnectionState().equals(Device.ConnectionState.notConnected)) {
                                            on_switchCount++;
                                        }
                                        if (eldaraBasic.getConnectionState().equals(Device.ConnectionState.notConnected)) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                final int tempOnCount = on_switchCount;
                final int tempTotalCount = off_switchCount;
                // The write happens on the UI thread: a room no longer in homeDataList is ignored,
                // an existing count entry is updated in place, and a new entry is appended under
                // the list's lock because the merge copies the list from the refresh thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        boolean isNewobject = false;
                        HomeData homeData = getObjectFromArrayList(homeDataList, roomId);
                        if (homeData != null) {
                            HomeData objInArray = getObjectFromArrayList(homeDataDeviceCount, roomId);
                            if (objInArray == null) {
                                objInArray = new HomeData();
                                isNewobject = true;
                            }
                            objInArray._id = homeData._id;
                            objInArray.setOnSwitchCount(tempOnCount);
                            objInArray.setTotalSwitches(tempTotalCount);
                            if (isNewobject) {
                                synchronized (homeDataDeviceCount) {
                                    homeDataDeviceCount.add(objInArray);
                                }
                            }
                        }

                    }
                });
            }

        }
    }



    /**
     * Flattens a room, taken by its index in the snapshot, into its EldaraBasic switches and the
     * polar remotes attached to its polar nodes, skipping nodes with no remote. An index at or
     * beyond the snapshot size returns null rather than an empty list.
     */
    public ArrayList<Object> getAllDevices(int pos) {
        ArrayList<Object> tempSwitchList = new ArrayList<Object>();
        if (rooms != null && pos < rooms.size()) {
            List<Device> devices = UserHelper.getDevices(rooms.get(pos));
            for (Device device : devices) {
                if (device instanceof EldaraBasic) {
                    List<Switch> switches = ((EldaraBasic) device).switches;
                    for (Switch aSwitch : switches) {
                        tempSwitchList.add(aSwitch);
                    }
                }

                if (device instanceof EldaraPolar) {
                    List<Node> nodes = ((EldaraPolar) device).nodes;
                    for (Node node : nodes) {
                        if (node.getPolarRemote() != null) {
                            tempSwitchList.add(node.getPolarRemote());
                        }
                    }

                }
            }
            return tempSwitchList;
        }
        return null;
    }


    @Override
    public void onRoomsAndDeviceSelected(String s, final List<DeviceListDataHolder> devicesWithRooms) {
        String roomAndDevices = getRoomsAndDevices(devicesWithRooms);
        new RestoreDeviceAPI(Manager.sessionToken, roomAndDevices).execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                operationFeedback(devicesWithRooms.get(0).devices.size() + " devices restored", 1);
            }

            @Override
            public void onFailure(Object data, String message) {
                operationFeedback(message, -1);
            }
        });
    }

    /**
     * Flattens the picked groups into one JSON object per device; for example, devices d1 and d2
     * in room r1 give [{"deviceId":"d1","roomId":"r1"},{"deviceId":"d2","roomId":"r1"}]. Null or
     * empty input gives "[]", and a JSONException is logged while the partly filled object is
     * still appended.
     */
    private String getRoomsAndDevices(List<DeviceListDataHolder> devicesWithRooms) {
        JSONArray jsonArray = new JSONArray();

        if (devicesWithRooms != null && !devicesWithRooms.isEmpty()) {
            for (DeviceListDataHolder dataHolder : devicesWithRooms) {
                for (DeviceDataHolder device : dataHolder.devices) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("deviceId", device.getDevice().getId());
                        jsonObject.put("roomId", dataHolder.roomId);
                    } catch (JSONException e) {
                        Log.i(TAG, "getRoomsAndDevices: " + e.getMessage());
                    }
                    jsonArray.put(jsonObject);
                }
            }
        }

        return jsonArray.toString();
    }

    /**
     * Writes one string preference with apply, which saves asynchronously and returns before the
     * write has reached disk.
     */
    private void setString(SharedPreferences prefs, String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Stores the HasRatings flag with apply; hasRatings reads it back and defaults to false when
     * it was never written.
     */
    private void setRatings(SharedPreferences prefs, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("HasRatings", value);
        editor.apply();
    }

    private boolean hasRatings(SharedPreferences prefs) {
        return prefs.getBoolean("HasRatings", false); // Default to false
    }

    /**
     * Considered only when an online rating time is stored. printDifference is first run from
     * feedbackGeneratedTime to that online time, and the result must be negative. The second run,
     * from the local rating time to now, must be at least 7 days. A missing local time defaults to
     * now, and a ParseException in either run gives false.
     */
    private boolean calculateDateGapAndShowRate() {
        SharedPreferences loginPreferences1 = getSharedPreferences("SharedPrefNew", 0);
        String date_str = loginPreferences1.getString("lastRatingsUpdateTimeOnline", "DEFAULT");
        Date onlineLastRatings = RatingsDateTimeHelper.getFormattedDate(default_format, date_str);

        String feedbackGeneratedTime = loginPreferences1.getString("feedbackGeneratedTime", "DEFAULT");
        Date feedbackTime = RatingsDateTimeHelper.getFormattedDate(default_format, feedbackGeneratedTime);

        String lastRatingsUpdateTimeLocal = loginPreferences1.getString("lastRatingsUpdateTimeLocal", DateFormat.format(default_format, new Date()).toString());
        Date onlineLocal = RatingsDateTimeHelper.getFormattedDate(default_format, lastRatingsUpdateTimeLocal);

        String formattedTime = RatingsDateTimeHelper.getFormattedTime(default_format, new Date());
        Date currentTime = RatingsDateTimeHelper.getFormattedDate(default_format, formattedTime);

        long days = 0;
        if (date_str != null && !TextUtils.isEmpty(date_str) && !date_str.equals("DEFAULT")) {
            try {
                days = RatingsDateTimeHelper.printDifference(default_format, feedbackGeneratedTime, onlineLastRatings, "DAYS");
                if (days < 0 && RatingsDateTimeHelper.printDifference(default_format, lastRatingsUpdateTimeLocal, currentTime, "DAYS") >= 7) {
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, "date_str to compare: " + date_str);
        Log.d(TAG, "days: " + days);
        return false;

    }

    /**
     * Measures from the app's first install time, falling back to now if the package lookup fails,
     * which leaves the gap near zero. It returns true only when install-to-now is at least 7 days
     * and install-to-local-rating-time is negative by the same helper, and a ParseException leaves
     * both at 0, giving false.
     */
    private boolean calculateDateGapSinceAppInstalledAndShowRate() {
        String defaultDate = DateFormat.format(default_format, new Date()).toString();
        try {
            long installed = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
            defaultDate = DateFormat.format(default_format, new Date(installed)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedPreferences loginPreferences1 = getSharedPreferences("SharedPrefNew", 0);
        String lastRatingsUpdateTimeLocal = loginPreferences1.getString("lastRatingsUpdateTimeLocal", "DEFAULT");
        Date onlineLocal = RatingsDateTimeHelper.getFormattedDate(default_format, lastRatingsUpdateTimeLocal);

        String formattedTime = RatingsDateTimeHelper.getFormattedTime(default_format, new Date());
        Date currentTime = RatingsDateTimeHelper.getFormattedDate(default_format, formattedTime);

        long days = 0;
        long currentDayFeedBackCheck = 0;
        if (defaultDate != null && !TextUtils.isEmpty(defaultDate) && !defaultDate.equals("DEFAULT")) {
            try {
                days = RatingsDateTimeHelper.printDifference(default_format, defaultDate, currentTime, "DAYS");
                currentDayFeedBackCheck = RatingsDateTimeHelper.printDifference(default_format, defaultDate, onlineLocal, "DAYS");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        Log.d(TAG, "days: " + days);

        if (days >= 7 && currentDayFeedBackCheck < 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The sheet is cancelable and reports back through onRatingSet; getTag on a fragment that has
     * not been added returns null, so it is shown without a tag.
     */
    private void showRatingBottomSheet() {
        RatingBottomSheetDialogFragment ratingBottomSheetDialogFragment = new RatingBottomSheetDialogFragment();
        ratingBottomSheetDialogFragment.setCancelable(true);
        ratingBottomSheetDialogFragment.setOnRatingSetListener(this);
        ratingBottomSheetDialogFragment.show(getSupportFragmentManager(), ratingBottomSheetDialogFragment.getTag());
    }

    @Override
    public void onRatingSet(float ratingValue) {

        if (ratingValue > 0 && ratingValue < 5) {
            //show feedback bottom sheet
            showFeedbackBottomSheet(ratingValue);
        }
    }

    /**
     * Passes the rating to the feedback sheet under the argument key RATING_VALUE; the sheet is
     * cancelable and, like the rating sheet, shown without a tag.
     */
    private void showFeedbackBottomSheet(float ratingValue) {
        //show feedback bottom sheet
        FeedbackBottomSheetDialogFragment feedbackBottomSheetDialogFragment = new FeedbackBottomSheetDialogFragment();
        feedbackBottomSheetDialogFragment.setCancelable(true);
        Bundle bundle = new Bundle();
        bundle.putFloat("RATING_VALUE", ratingValue);
        feedbackBottomSheetDialogFragment.setArguments(bundle);
        feedbackBottomSheetDialogFragment.show(getSupportFragmentManager(), feedbackBottomSheetDialogFragment.getTag());
    }

    @Override
    public void onSave(String hint, String input) {
        LogHelper.d("shortcut_hint: " + hint + " \tvalue: " + input);
    }

    @Override
    public void onDeviceSelected(String hint, List<ShortcutsDeviceModel> shortcutsDeviceModelList) {
        callShortcutsApis(shortcutsDeviceModelList);
    }

    /**
     * Builds one object per model, with an order index counting 0, 1, 2 in list order. Scenes get
     * sceneName; objectId is added whenever it is non-empty, and a repeated addProperty replaces
     * the earlier value. _id and deviceId are added only when non-empty, and objectType always.
     * For example, a scene s1 followed by a switch w2 on device d9 gives orders 0 and 1, with
     * deviceId only on the second.
     */
    private JsonArray convertAlltoJsonArray(List<ShortcutsDeviceModel> shortcutsDeviceModelList) {
        JsonArray jsonArray = new JsonArray();
        JsonObject shortDataObj = new JsonObject();
        int order = 0;
        for (ShortcutsDeviceModel model : shortcutsDeviceModelList) {
            JsonObject objectObj = new JsonObject();
            if (model.isScenceExist()) {
                objectObj.addProperty("sceneName", model.getName());
            } else {
                objectObj.addProperty("objectId", model.getObjId());
            }
            if (!TextUtils.isEmpty(model.getId())) {
                objectObj.addProperty("_id", model.getId());
            }
            if (!TextUtils.isEmpty(model.getObjId())) {
                objectObj.addProperty("objectId", model.getObjId());
            }
            if (!TextUtils.isEmpty(model.getDeviceId())) {
                objectObj.addProperty("deviceId", model.getDeviceId());
            }
            objectObj.addProperty("objectType", model.getObjectType());
            objectObj.addProperty("order", order);
            order++;
            jsonArray.add(objectObj);
        }

        return jsonArray;
    }

    private void callShortcutsApis(List<ShortcutsDeviceModel> shortcutsDeviceModelList) {
        JsonArray jsonArray = convertAlltoJsonArray(shortcutsDeviceModelList);
       /* called the Shortcut API */
        addShortcutApi(shortcutsDeviceModelList.get(0).getRoomId(), jsonArray);

    }

    /**
     * Success needs a JSONObject reply containing "rc". An rc other than -1 refreshes the user
     * info and then shows the server's message, or a default success text. An rc of -1 shows the
     * server's message or "Failed". A missing rc, a reply that is not JSON, or a transport failure
     * all show "Room shortcuts is not added". Every branch checks isFinishing first, so no
     * feedback is shown on a closing screen.
     */
    private void addShortcutApi(String roomId, JsonArray jsonArray) {
        new AddShortcutAPI(roomId, jsonArray).execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                if(data instanceof JSONObject) {
                    JSONObject object = (JSONObject) data;
                    if(object.has("rc")) {
                        if(object.optInt("rc", -1) != -1) {
                            // The shortcut call has already succeeded here, so both outcomes of
                            // the user-info refresh report success; the refresh only updates the
                            // cached user data.
                            Utils.updateUserInfo(new SuccessFailureCallback() {
                                @Override
                                public void onSuccess(Object data, String message) {

                                    try {
                                        if (HomeActivity.this != null && !HomeActivity.this.isFinishing()) {
                                            // Posts to the UI thread before showing feedback, and
                                            // uses the server's message when the add reply carried
                                            // one.
                                            runOnUiThread(() -> {
                                                if (object.has("message")) {
                                                    operationFeedback(object.optString("message"), 1, -1);
                                                } else {
                                                    operationFeedback("Room shortcuts updated successfully", 1, -1);
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        if (HomeActivity.this != null && !HomeActivity.this.isFinishing()) {
                                            operationFeedback("Room shortcuts updated successfully", 1, -1);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Object data, String message) {
                                    if (HomeActivity.this != null && !HomeActivity.this.isFinishing()) {
                                        runOnUiThread(() -> operationFeedback("Room shortcuts updated successfully", 1, -1));
                                    }
                                }
                            });
                        } else {
                            if(HomeActivity.this != null && !HomeActivity.this.isFinishing()) {
                                if(object.has("message")) {
                                    operationFeedback(object.optString("message"), -1,-1);
                                } else {
                                    operationFeedback("Failed", -1,-1);
                                }
                            }
                        }
                    } else {
                        if (HomeActivity.this != null && !HomeActivity.this.isFinishing()) {
                            operationFeedback("Room shortcuts is not added", -1, -1);
                        }
                    }
                } else {
                    if (HomeActivity.this != null && !HomeActivity.this.isFinishing()) {
                        operationFeedback("Room shortcuts is not added", -1, -1);
                    }
                }
            }

            @Override
            public void onFailure(Object data, String message) {
                if(HomeActivity.this != null && !HomeActivity.this.isFinishing()) {
                    operationFeedback("Room shortcuts is not added", -1, -1);
                }
            }
        });
    }


    /**
     * After a successful delete, the user info is refreshed; both outcomes of that refresh show
     * the deleted message on the UI thread and set notifyAdapter, which takes effect on the next
     * merge. If the delete call itself fails, only the failure message is shown.
     */
    private void deleteShortcutApi(String roomId, JsonArray jsonArray, ShortcutsModel shortcutsModel) {

        new DeleteShortcutAPI(roomId, jsonArray).execute(new SuccessFailureCallback() {

            @Override
            public void onSuccess(Object data, String message) {

                Utils.updateUserInfo(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object data, String message) {
                        runOnUiThread(() -> {
                            if (!HomeActivity.this.isFinishing()) {
                                operationFeedback(" Shortcut deleted successfully", 1);
                                notifyAdapter = true;
                            }
                        });

                    }

                    @Override
                    public void onFailure(Object data, String message) {
                        runOnUiThread(() -> {
                            if (!HomeActivity.this.isFinishing()) {
                                operationFeedback(" Shortcut deleted successfully", 1);
                                notifyAdapter = true;
                            }
                        });
                    }
                });


            }

            @Override
            public void onFailure(Object data, String message) {
                operationFeedback(" Shortcut not deleted successfully", -1);
            }
        });
    }

    /**
     * The first notify touches the adapter directly, so this must be called on the UI thread; the
     * parent-adapter update for the deleted shortcut is then posted after it.
     */
    private void getNotifyInnerAdapter(String deletingShortcutsName, ShortcutsModel
            shortcutsModel) {
        homeRecyclerViewAdapter.notifyDataSetChanged();
        runOnUiThread(() -> homeRecyclerViewAdapter.getNotifyParentadapter(deletingShortcutsName, shortcutsModel));
    }

    /**
     * Collects the shortcuts of every room property whose room id equals the model's room id,
     * skipping properties that have no shortcuts; no match gives an empty list.
     */
    private List<ShortcutsModel> getAllshortcutsLists(ShortcutsDeviceModel shortcutsDeviceModel) {
        User userInstance = User.getInstance();
        List<ShortcutsModel> allList = new ArrayList<>();
        for (RoomPropertyModel roomPropertyModel : userInstance.getRoomProperties()) {
            if (roomPropertyModel.getShortcuts().size() > 0) {
                /* compare the two value roomIds . */
                if (roomPropertyModel.getRoomId().equals(shortcutsDeviceModel.getRoomId())) {
                    allList.addAll(roomPropertyModel.getShortcuts());
                }
            }
        }
        return allList;
    }

    @Override
    public void notifyActionShortcuts(String whatToDo, ShortcutsModel shortcutsModel, JsonArray
            jsonArray, String roomIds) {
        LogHelper.d("delete notify listener is call...");
        if (whatToDo.equals("action_edit")) {
            addShortcutApi(roomIds, jsonArray);
        } else {
            deleteShortcutApi(roomIds, jsonArray, shortcutsModel);
        }
    }

    /**
     * Returns the user's current room properties, read on the refresh thread just before the
     * merge.
     */
    private List<RoomPropertyModel> updateShortcutsList() {
        User instance = User.getInstance();
        return instance.getRoomProperties();
    }

    /* filter from 2 list roomproperty and homedata list */
    private void filterShortcutData() {
        List<HomeData> finalHomeData = new ArrayList<>();
        for (HomeData homeData : homeDataList) {

            for (RoomPropertyModel roomPropertyModel : roomPropertyModels) {
                List<ShortcutsModel> allshortcutsLists = new ArrayList<>();
                if (homeData.get_id().equals(roomPropertyModel.getRoomId())) {
                    allshortcutsLists.addAll(roomPropertyModel.getShortcuts());
                    homeData.setColor(roomPropertyModel.getColor());
                    // Clears the shortcuts first, so a property whose shortcut list is now empty
                    // removes the ones the row showed before.
                    homeData.roomPropertyModels.clear();
                    if (allshortcutsLists.size() > 0) {
                        homeData.roomPropertyModels.addAll(allshortcutsLists);
                    }
                    break;
                }
            }

            // The copy is made under the lock because the count thread's UI-thread writes can
            // append to the shared list at the same time.
            countDeviceCount.clear();
            synchronized (homeDataDeviceCount) {
                countDeviceCount.addAll(homeDataDeviceCount);
            }
            for (HomeData deviceCountData : countDeviceCount) {
                if (homeData.get_id().equals(deviceCountData.get_id())) {
                    homeData.setOnSwitchCount(deviceCountData.getOnSwitchCount());
                    homeData.setTotalSwitches(deviceCountData.getTotalSwitches());
                    break;
                }
            }

            // Replaces the stored shortcuts with copies that carry the live name, icon, state and
            // device. Shortcuts whose object no longer exists in the room are dropped, and the
            // result is written back only when it is non-empty.
            List<ShortcutsModel> modelList = setShortcutIconNameList(homeData.getRoomPropertyModels(), homeData.get_id());
            if (modelList.size() > 0) {
                homeData.setRoomPropertyModels(modelList);
            }
            if (!homeData.get_id().equals("0"))
                finalHomeData.add(homeData);
        }
        if (finalHomeData.size() > 0) {
            /*this is show the data is added recyclerView Adapter*/
            if (mapShortcutList.size() > 0) {
                mapShortcutList.clear();
            }

            List<HomeData> favouriteRooms = new ArrayList<>();
            List<HomeData> normalRooms = new ArrayList<>();
            for (int i = 0; i < finalHomeData.size(); i++) {
                if (finalHomeData.get(i).isFav) {
                    favouriteRooms.add(finalHomeData.get(i));
                } else {
                    normalRooms.add(finalHomeData.get(i));
                }
            }

            Collections.sort(favouriteRooms, (o1, o2) ->
                    o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase()));
            Collections.sort(normalRooms, (o1, o2) ->
                    o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase()));

            favouriteRooms.addAll(normalRooms);

            mapShortcutList.addAll(favouriteRooms);
            // Skips posting when the activity is finishing; otherwise the adapter gets the sorted
            // list and the spinner is hidden.
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (homeRecyclerViewAdapter != null && recyclerViewHomeListOfRooms != null && mapShortcutList != null) {
                            int s = homeRecyclerViewAdapter.getItemCount();
                            int d = mapShortcutList.size();
                        }
                        if (homeRecyclerViewAdapter != null && recyclerViewHomeListOfRooms != null) {
                            homeRecyclerViewAdapter.setList(favouriteRooms);


                        }
                        progress_home.setVisibility(View.GONE);

                        // A forced notify set by a room change or shortcut deletion resets the
                        // list again and tells the parent adapter, then clears the flag so it
                        // happens once.
                        if (notifyAdapter && homeRecyclerViewAdapter != null) {
                            homeRecyclerViewAdapter.setList(favouriteRooms);
                            homeRecyclerViewAdapter.getNotifyParentadapter("", null);
                            notifyAdapter = false;
                        }

                    }
                });
            }

        } else {
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_home.setVisibility(View.GONE);
                    }
                });
            }
        }

    }

    /**
     * Builds live candidates from the room: one per named scene, one per named polar remote for
     * each node sharing its nodeId, one per named curtain, one per named RGB controller with at
     * least four switch states, and one per named basic switch. Each stored shortcut is copied
     * once for every candidate with the same objectId, with live fields laid over the copy, then
     * the copies are sorted by name and written back into the passed list.
     */
    private List<ShortcutsModel> setShortcutIconNameList(List<ShortcutsModel> shortcutsModelList, String home_id) {
        List<ShortcutsModel> modelList = new ArrayList<>();

        // An unknown room id leaves both source lists empty, so no candidate matches and every
        // stored shortcut of that room is dropped.
        Room roomObjectForId = Manager.getIntance().getRoomObjectForId(home_id);
        List<Device> deviceArrayList = new ArrayList<>();
        List<Scene> sceneList = new ArrayList<>();
        List<Device> combinedDevicesList = new ArrayList<>();
        List<Scene> combinedSceneList = new ArrayList<>();
        if (roomObjectForId != null && UserHelper.getDevices(roomObjectForId) != null) {
            deviceArrayList = UserHelper.getDevices(roomObjectForId);
        }
        if (roomObjectForId != null && roomObjectForId.getScenes() != null) {
            sceneList = roomObjectForId.getScenes();
        }

        if (deviceArrayList.size() > 0)
            combinedDevicesList.addAll(deviceArrayList);

        if (sceneList.size() > 0)
            combinedSceneList.addAll(sceneList);

        if (combinedSceneList.size() > 0) {
            for (Scene scene : combinedSceneList) {
                if (scene == null || scene.name == null) {
                    continue;
                }
                ShortcutsModel sceneModel = new ShortcutsModel();
                sceneModel.setName(scene.name);
                sceneModel.setImageData(scene.sceneImageData);
                sceneModel.setDeviceId("");
                sceneModel.setObjectId(scene.getId());
                modelList.add(sceneModel);
            }

        }

        if (combinedDevicesList.size() > 0) {


            for (Device device : combinedDevicesList) {
                // The shortcut's objectId is the node's _id, not the remote's, so stored polar
                // shortcuts are matched by node; for example, a Television remote gets image type
                // 8 (POLAR_TV_TYPE).
                if (device instanceof EldaraPolar) {
                    EldaraPolar basic = (EldaraPolar) device;
                    List<Node> nodeList = basic.nodes;
                    HashMap<String, PolarRemote> map = basic.getPolarRemotes();
                    List<Object> polarRemoteList = new ArrayList<>();
                    for (Map.Entry<String, PolarRemote> polarRemoteMap : map.entrySet()) {
                        PolarRemote object = polarRemoteMap.getValue();
                        if (object == null || TextUtils.isEmpty(object.name)) {
                            continue;
                        }
                        String name = object.name;
                        LogHelper.d("short_cut_model_switch_room: " + roomObjectForId.name + " \tswitch: " + object.name);
                        int ImageType = 0;
                        if (object != null && object.getRemoteType() != null) {
                            if (object.getRemoteType() == PolarRemote.RemoteType.Air_conditioner) {
                                ImageType = IDeviceType.POLAR_AC_TYPE;
                            } else if (object.getRemoteType() == PolarRemote.RemoteType.Television) {
                                ImageType = IDeviceType.POLAR_TV_TYPE;
                            } else if (object.getRemoteType() == PolarRemote.RemoteType.Set_top_box) {
                                ImageType = IDeviceType.POLAR_SETUP_BOX_TYPE;
                            } else if (object.getRemoteType() == PolarRemote.RemoteType.Others) {
                                ImageType = IDeviceType.POLAR_OTHER_TYPE;
                            } else if (object.getRemoteType() == PolarRemote.RemoteType.Learnt) {
                                ImageType = IDeviceType.POLAR_LEARNT_TYPE;
                            }
                            polarRemoteList.add(object);
                        }

                        for (Node nodeObject : nodeList) {
                            ShortcutsModel shortcutsModel = new ShortcutsModel();
                            if (object.nodeId.equals(nodeObject.nodeId)) {
                                shortcutsModel.setName(name);
                                shortcutsModel.setObjectId(nodeObject._id);
                                shortcutsModel.setNodeId(object.nodeId);
                                shortcutsModel.setDevice(device);
                                shortcutsModel.setPolarRemote(object);
                                shortcutsModel.setConnectionState(basic.getConnectionState());
                                // An image type of 0 means the remote type had no mapping; the
                                // image type is then left unset, so the merge keeps the one
                                // already stored on the shortcut.
                                if (ImageType != 0) {
                                    shortcutsModel.setImageType(ImageType);

                                }
                                modelList.add(shortcutsModel);
                            }
                        }
                    }

                } else if (device instanceof EldaraCurtain) {
                    EldaraCurtain eldaraCurtain = (EldaraCurtain) device;
                    if (eldaraCurtain.deviceName != null && !TextUtils.isEmpty(eldaraCurtain.deviceName)) {

                        ShortcutsModel shortcutsModel = new ShortcutsModel();
                        // Needs at least two switches. The state is the second switch's state
                        // minus the first's; for example, states 0 and 100 give 100, and 100 and 0
                        // give -100.
                        if (eldaraCurtain.switches.get(0).state != null && eldaraCurtain.switches.get(1).state != null) {
                            int switchNo1 = eldaraCurtain.switches.get(0).state;
                            int switchNO2 = eldaraCurtain.switches.get(1).state;
                            shortcutsModel.setSwitchState(switchNO2 - switchNo1);
                        }
                        shortcutsModel.setName(eldaraCurtain.deviceName);
                        shortcutsModel.setObjectId(eldaraCurtain.getObjectId());
                        shortcutsModel.setDevice(device);
                        shortcutsModel.setConnectionState(eldaraCurtain.getConnectionState());
                        shortcutsModel.setImageType(IDeviceType.CURTAIN_TYPE);
                        modelList.add(shortcutsModel);

                    }

                } else if (device instanceof EldaraRGBController) {
                    EldaraRGBController rgbController = (EldaraRGBController) device;
                    if (device.deviceName != null && !TextUtils.isEmpty(device.deviceName)) {
                        List<Integer> colorList = new ArrayList<>();
                        // Reads switches 0 to 3 before it checks the size. Red, green and blue are
                        // divided by each switch's scaleFactor, truncated to int and capped at
                        // 255, while white is capped but not scaled. For example, a state of 510
                        // with scale 2.0 gives 255, and 600 with scale 2.0 gives 300, which is
                        // capped to 255.
                        if (rgbController.switches.get(0).state != null
                                && rgbController.switches.get(1).state != null &&
                                rgbController.switches.get(2).state != null && rgbController.switches.size() > 3 && rgbController.switches.get(3).state != null) {

                            int red = (int) (rgbController.switches.get(0).state / rgbController.switches.get(0).scaleFactor);
                            int green = (int) (rgbController.switches.get(1).state / rgbController.switches.get(1).scaleFactor);
                            int blue = (int) (rgbController.switches.get(2).state / rgbController.switches.get(2).scaleFactor);
                            int white = rgbController.switches.get(3).state;

                            if (red > 255) red = 255;
                            if (green > 255) green = 255;
                            if (blue > 255) blue = 255;
                            if (white > 255) white = 255;

                            colorList.add(red);
                            colorList.add(green);
                            colorList.add(blue);
                            colorList.add(white);


                            ShortcutsModel shortcutsModel = new ShortcutsModel();
                            shortcutsModel.setName(device.deviceName);
                            shortcutsModel.setObjectId(device.getObjectId());
                            shortcutsModel.setDevice(device);
                            shortcutsModel.setRgbType(rgbController.rgbType);
                            shortcutsModel.setRgbColorState(colorList);
                            shortcutsModel.setConnectionState(rgbController.getConnectionState());
                            shortcutsModel.setImageType(IDeviceType.RGB_TYPE);
                            modelList.add(shortcutsModel);

                        }

                    }

                } else if (device instanceof EldaraBasic) {
                    // Each named switch becomes a candidate whose image type is the switch's
                    // extension type, and which carries the device id, the progress flag, the
                    // state when non-null, the connection state and the switch itself.
                    List<Switch> switchList = ((EldaraBasic) device).switches;
                    for (Switch childswitch : switchList) {
                        if (childswitch.name == null || TextUtils.isEmpty(childswitch.name)) {
                            continue;
                        }

                        ShortcutsModel shortcutsModel = new ShortcutsModel();

                        shortcutsModel.setName(childswitch.name);
                        shortcutsModel.setObjectId(childswitch.id);
                        shortcutsModel.setDeviceId(device.id);


                        shortcutsModel.setImageType(childswitch.switchExtensionType);

                        shortcutsModel.setDevice(device);

                        shortcutsModel.setInProgress(childswitch.isInProgress);

                        if (childswitch.state != null) {
                            shortcutsModel.setSwitchState(childswitch.state);
                        }
                        shortcutsModel.setConnectionState(device.getConnectionState());

                        shortcutsModel.setaSwitch(childswitch);

                        modelList.add(shortcutsModel);

                    }
                }
            }
        }

        List<ShortcutsModel> shortcutsDeviceModelList = new ArrayList<>();
        if (shortcutsModelList != null) {
            shortcutsDeviceModelList.addAll(shortcutsModelList);
        }

        List<ShortcutsModel> collectionShortcutsList = new ArrayList<>();
        // Null stored shortcuts are skipped. Name, RGB type, progress and switch state are always
        // taken from the candidate, while the other fields replace the stored ones only when the
        // candidate has a value, so stored values survive gaps in live data.
        for (int i = 0; i < shortcutsDeviceModelList.size(); i++) {
            for (ShortcutsModel model : modelList) {
                if (shortcutsDeviceModelList.get(i) != null && model.getObjectId() != null && model.getObjectId().equals(shortcutsDeviceModelList.get(i).getObjectId())) {
                    ShortcutsModel shortcutsModel = new ShortcutsModel();
                    shortcutsModel.deepCopy(shortcutsDeviceModelList.get(i));
                    shortcutsModel.setName(model.getName());
                    if (model.getImageType() != null) {
                        shortcutsModel.setImageType(model.getImageType());
                    }

                    if (model.getNodeId() != null) {
                        shortcutsModel.setNodeId(model.getNodeId());
                    }

                    if (model.getDevice() != null) {
                        shortcutsModel.setDevice(model.getDevice());
                    }

                    if (model.getaSwitch() != null) {
                        shortcutsModel.setaSwitch(model.getaSwitch());
                    }

                    if (model.getConnectionState() != null) {
                        shortcutsModel.setConnectionState(model.getConnectionState());
                    }

                    if (model.getRgbColorState() != null) {
                        shortcutsModel.setRgbColorState(model.getRgbColorState());
                    }

                    if (model.getImageData() != null) {
                        shortcutsModel.setImageData(model.getImageData());
                    }

                    shortcutsModel.setRgbType(model.getRgbType());

                    shortcutsModel.setInProgress(model.isInProgress());

                    Log.i(TAG, "name home " + model.getName() + "progress value " + model.isInProgress());

                    shortcutsModel.setSwitchState(model.getSwitchState());
                    // Shortcuts pointing at a switch of extension type 5 are kept out of the
                    // result, even though they matched a live candidate.
                    if (shortcutsModel.getaSwitch() != null && shortcutsModel.getaSwitch().switchExtensionType == 5) {

                    } else {
                        collectionShortcutsList.add(shortcutsModel);
                    }

                }
            }
        }
        shortcutsModelList.clear();
        // Every candidate carries a non-null name and each copy takes the candidate's name, so the
        // lowercase sort key is never null.
        Collections.sort(collectionShortcutsList, (o1, o2) ->
                o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase()));

        if (collectionShortcutsList.size() > 0)
            shortcutsModelList.addAll(collectionShortcutsList);

        return shortcutsModelList;
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Numeric codes used both as shortcut image types and as room icon ids; BASIC_MOTION_TYPE has
     * the same value as the switch extension type that counts by armed state and is left out of
     * shortcuts, and the codes are not declared in numeric order.
     */
    public interface IDeviceType {
        int SCENCE_TYPE = 0;
        int BASIC_BULB_TYPE = 1;
        int BASIC_FAN_TYPE = 2;
        int BASIC_MOTION_TYPE = 5;
        int CURTAIN_TYPE = 6;
        int RGB_TYPE = 4;
        int POLAR_AC_TYPE = 7;
        int POLAR_TV_TYPE = 8;
        int POLAR_SETUP_BOX_TYPE = 9;
        int POLAR_OTHER_TYPE = 10;
        int POLAR_LEARNT_TYPE = 11;

    }
}
