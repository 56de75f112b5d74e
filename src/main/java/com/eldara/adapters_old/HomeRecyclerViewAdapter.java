/*
 * Backs the home screen's room list with two kinds of card. Each room card shows the room's name,
 * switch counts, background image, battery, away and favourite markers, and a nested four-column
 * grid of shortcuts. Placeholder cards offer device setup or a store page. The grids of all cards
 * draw from one shared view pool, and every shortcut adapter gets this adapter's list. The list is
 * reordered in place by favourite toggles (saved as JSON in SharedPreferences on a worker thread,
 * then sorted on the UI thread), by drag moves and swipes, and by setList, which applies DiffUtil
 * updates.
 */
package com.eldara.adapters_old;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldara.CustomInterface_old.ItemTouchHelperInterface;
import com.eldara.UI_old.inputdialog.InputDialogListener;
import com.eldara.activities_old.StepActivity;
import com.eldara.activities_old.home.HomeActivity;
import com.eldara.activities_old.room.RoomActivity;
import com.eldara.adapters_old.AdapterData.HomeData;
import com.eldara.adapters_old.shortcuts.RoomShortcutsAdapter;
import com.eldara.app.R;
import com.eldara.constants.FirebaseConstants;
import com.eldara.manager_old.Manager;
import com.eldara.model.ShortcutsModel;
import com.eldara.protocol_old.analytics.LogEventCustomAnalytics;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.UserHelper;
import com.eldara.utilities_old.HomeAdapterDiffUtils;
import com.eldara.utilities_old.ImageLoadUtil;
import com.eldara.utilities_old.LogHelper;
import com.eldara.utilities_old.Utils;
import com.eldara.utilities_old.WrapContentGridLayoutManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        ItemTouchHelperInterface, InputDialogListener {

    private String TAG = HomeRecyclerViewAdapter.class.getName();
    /**
     * Favourite room ids mapped to true, reread from SharedPreferences on every toggle and
     * rewritten while holding the adapter's lock.
     */
    HashMap<String, Boolean> notificationHashMap;
    /**
     * The adapter's own list of cards. It is cleared and refilled rather than replaced, so the
     * same object stays with every RoomShortcutsAdapter built from it.
     */
    private List<HomeData> mapShortcutList = new ArrayList<>();
    private HomeActivity context;
    /**
     * One pool shared by the nested shortcut grids of all room cards, so shortcut item views
     * created for one card can be reused by another.
     */
    private RecyclerView.RecycledViewPool sharedPool;
    /**
     * The most recently created room holder. getNotifyParentadapter reads it, so it only ever
     * refers to one card.
     */
    private ViewHolderHome mViewHolderHome;
    /**
     * Largest shortcut grid height reported so far through the RoomShortcutsAdapter callback.
     * Before any report it holds 280.
     */
    private int cardHeight = 280;
    /**
     * Lets the first height report replace cardHeight even when it is smaller than 280.
     */
    private boolean isCardHeightFirstTime = true;


    /**
     * getItemViewType returns the ordinal of each item's type, and onCreateViewHolder compares it
     * with NORMAL_ROOM's ordinal. Reordering these constants therefore changes which layout is
     * inflated.
     */
    public enum ViewType {
        NORMAL_ROOM, EMPTY_ROOM;
    }

    /**
     * The context must be a HomeActivity, or the cast throws ClassCastException. The caller's
     * items are copied into the adapter's own list, so later changes to the caller's list
     * container are not seen here.
     */
    public HomeRecyclerViewAdapter(List<HomeData> list, Context context) {
        this.context = (HomeActivity) context;
        this.mapShortcutList.clear();
        this.mapShortcutList.addAll(list);
        sharedPool  = new RecyclerView.RecycledViewPool();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than NORMAL_ROOM's ordinal inflates the placeholder layout.
        if (viewType == ViewType.NORMAL_ROOM.ordinal()) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_home_new, parent, false);
            // Remembered for getNotifyParentadapter. Each new room holder overwrites it.
            mViewHolderHome = new ViewHolderHome(view);
            return mViewHolderHome;

        } else {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_home_empty_new, parent, false);
            return new ViewHolderHomeEmpty(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof  ViewHolderHome){

            HomeData homeData = mapShortcutList.get(position);
            ViewHolderHome viewHolderHome = (ViewHolderHome) holder;

            viewHolderHome.textView.setText(homeData.name);
            viewHolderHome.summary.setText(context.getString(R.string.room_device_count, homeData.OnSwitchCount, homeData.totalSwitches));
            // Kept on the holder only for its constructor's shortcut setup. Click handlers use
            // getAdapterPosition instead.
            viewHolderHome.position = position;
            if (homeData.isGuestUser) {
                viewHolderHome.schedulerShortCut.setVisibility(View.GONE);
            } else {
                viewHolderHome.schedulerShortCut.setVisibility(View.VISIBLE);
            }

            // The swipe layout may be missing from the inflated layout. ViewBinderHelper keys its
            // open or closed state by room id, so a recycled holder shows the state of the room it
            // is now bound to.
            if (viewHolderHome.swipeRevealLayout != null) {
                viewBinderHelper.bind(viewHolderHome.swipeRevealLayout, homeData._id);
            }

            // Reloaded on every bind from the room's id, type, subtype and image fields, because
            // the holder may be showing a different room than before.
            new ImageLoadUtil(context).setRoomId(homeData._id).setRoomType(homeData.roomType).
                    setSubType(homeData.subType).setImageId(homeData.imageId).setImageData(homeData.imageData).
                    loadImageIntoImageView(viewHolderHome.imageViewBackground);

            if(viewHolderHome.roomShortcutsAdapter!=null){
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                // The catch then skips setColor, and the shortcut adapter keeps its current color.
                try {
                    // only pass the color on when it parses
                    Color.parseColor(homeData.getColor());
                    viewHolderHome.roomShortcutsAdapter.setColor(homeData.getColor());
                }catch (IllegalArgumentException arg){
                }

                // The shortcut adapter may have been built for another room, because holders are
                // recycled and the constructor used position 0. So the bound room's id is set on
                // each bind.
                viewHolderHome.roomShortcutsAdapter.setId(mapShortcutList.get(position)._id);
                Log.i(TAG,"UI updated trying ");
                // Changing a RecyclerView's adapter data while that RecyclerView is computing a
                // layout throws IllegalStateException. In that case the shortcut refresh is
                // skipped for this bind.
                if(viewHolderHome.shortcutDeviceRecly!=null && !viewHolderHome.shortcutDeviceRecly.isComputingLayout()) {
                    viewHolderHome.roomShortcutsAdapter.refreshData(homeData.roomPropertyModels);
                    Log.i(TAG,"UI updated "+homeData.getName()+" new Size of shortcuts is "+homeData.roomPropertyModels.size());

                }
            }

            Room room;
            // Holds the worst battery level over the room's EldaraPolar devices: -1 means none
            // low, 1 means low and 2 means empty. For example, device results of 1 and -1 give
            // state 1 and the quarter icon, and any result of 2 gives the empty icon.
            int state = -1;
            boolean isBatteryDropTrue = false;

            // Battery state is read only from EldaraPolar devices in the manager's copy of this
            // room.
            if (Manager.getIntance() != null &&
                    (room = Manager.getIntance().getRoomObjectForId(homeData._id)) != null) {

                for (Device device : UserHelper.getDevices(room)) {
                    if (device instanceof EldaraPolar) {

                        int batteryStatus = checkIfBatteryDownInRoom((EldaraPolar) device);

                        state = batteryStatus > state ?
                                batteryStatus : state;

                        // Any device result other than -1 makes the battery icon visible.
                        if (batteryStatus != -1)
                            isBatteryDropTrue = true;
                    }
                }

            }

            if (isBatteryDropTrue) {
                viewHolderHome.battery.setVisibility(View.VISIBLE);

                // Only state 1 shows the quarter icon. State 2 shows the empty one.
                if (state == 1) {
                    viewHolderHome.battery.setImageDrawable(viewHolderHome.battery.getResources()
                            .getDrawable(R.drawable.ic_1by4));
                } else {
                    viewHolderHome.battery.setImageDrawable(viewHolderHome.battery.getResources()
                            .getDrawable(R.drawable.ic_empty));
                }
            } else {
                viewHolderHome.battery.setVisibility(View.GONE);
            }

            if(homeData.awayMode){
                viewHolderHome.away.setVisibility(View.VISIBLE);
            }else{
                viewHolderHome.away.setVisibility(View.GONE);
            }
            if (homeData.isFav) {
                viewHolderHome.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fill_heart));
            } else {
                viewHolderHome.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_white_heart));

            }
        }else {
            // Placeholder cards exist only for positions 0 and 1. A holder at any other position
            // keeps the texts and click listener it was last given.
            final ViewHolderHomeEmpty homeEmpty = (ViewHolderHomeEmpty) holder;
            if(position==0){
                homeEmpty.tvHeading.setText("Configure a New Device?");
                homeEmpty.tvMessage.setText("Let us walk you through the setup!");
                homeEmpty.icon.setImageDrawable(homeEmpty.icon.getResources().getDrawable(R.drawable.white_add));
                homeEmpty.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The setup flow opens only when the Wi-Fi network reports connected.
                        // Otherwise a toast asks the user to connect.
                        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo mWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (mWifi.isConnected()) {
                            Intent intent = new Intent(context.getApplicationContext(), StepActivity.class);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "Please connect to wifi ", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            } else if(position==1){
                homeEmpty.tvHeading.setText("Buy a New Device?");
                homeEmpty.icon.setImageDrawable(homeEmpty.icon.getResources().getDrawable(R.drawable.white_cart));
                homeEmpty.tvMessage.setText("Head over to devicestore.example");
                homeEmpty.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends an ACTION_VIEW intent so the system opens the store page in a
                        // browser.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.devicestore.example/"));
                        context.startActivity(browserIntent);
                    }
                });
            }
        }
    }

    /**
     * Holder for placeholder cards. It finds its heading, message, icon and clickable parent once,
     * and binding then only sets their content.
     */
    class ViewHolderHomeEmpty extends RecyclerView.ViewHolder{

        int position; TextView tvHeading, tvMessage; ImageView icon; RelativeLayout parent;

        View view;

        ViewHolderHomeEmpty(View view) {
            super(view);
            this.view = view;
            tvHeading = (view).findViewById(R.id.tv_name);
            tvMessage = (view).findViewById(R.id.tv_info);
            icon = (view).findViewById(R.id.iv_icon);
            parent = (view).findViewById(R.id.rl_parent);

        }
    }

     /**
      * Persists a favourite toggle on a new thread and then posts sort() to the UI thread. Sorting
      * reads the isFav flags already flipped by the caller, not the stored map.
      */
     private void onFavClick(final String id, final boolean isFav){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the adapter keeps the read, change and write of the stored map from
                // interleaving when two toggles run at the same time.
                synchronized (HomeRecyclerViewAdapter.this) {
                // The map is reread each time so that favourites saved by earlier toggles are kept
                // when this one is written back.
                notificationHashMap = getHashMapFromSharedPreference();
                // Starts a fresh map when nothing could be read back.
                if (notificationHashMap == null)
                    notificationHashMap = new HashMap<>();


                // Only favourites are stored. Unfavouriting removes the id instead of storing
                // false.
                if (isFav) {
                    notificationHashMap.put(id, isFav);
                } else {
                    notificationHashMap.remove(id);
                }

                Gson gson = new Gson();
                String json = gson.toJson(notificationHashMap);

                SharedPreferences preference = context.getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);
                // apply() updates the in-memory preferences right away and writes them to disk
                // asynchronously.
                preference.edit().putString("fav", json).apply();
                }
                // Posted after the lock is released, so sorting never runs while holding the
                // adapter's lock.
                context.runOnUiThread(() -> sort());
            }
        }).start();
     }

    /**
     * Favourites come first, and each group is ordered by lower-cased name. For example, favourite
     * "b" with others "C" and "a" gives b, a, C. The list is rebuilt in place and the adapter is
     * notified on the UI thread; onFavClick posts this call to the UI thread.
     */
    private void sort() {
        // Each item keeps its own group, and the names are compared only within each group.
        List<HomeData> favlist = new ArrayList<>();
        List<HomeData> notFav = new ArrayList<>();

        for (int i = 0; i < mapShortcutList.size(); i++) {
            if (mapShortcutList.get(i).isFav)
                favlist.add(mapShortcutList.get(i));
            else
                notFav.add(mapShortcutList.get(i));
        }


            Collections.sort(notFav, (s1, s2) ->
                    s1.getName().toLowerCase().compareTo(s2.getName().toLowerCase()));

            Collections.sort(favlist, (s1, s2) ->
                    s1.getName().toLowerCase().compareTo(s2.getName().toLowerCase()));

        favlist.addAll(notFav);

        // Refilled in place so the list object handed to each RoomShortcutsAdapter stays the same.
        mapShortcutList.clear();
        mapShortcutList.addAll(favlist);

        // runOnUiThread runs the notification at once when already on the UI thread, and posts it
        // otherwise.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Reads the JSON stored under "fav" and rebuilds it as a map from room id to Boolean. The
     * TypeToken gives Gson the generic type that erasure would otherwise lose. The result may be
     * null.
     */
    private HashMap<String, Boolean> getHashMapFromSharedPreference() {
        SharedPreferences preference = context.getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);

        Gson gson = new Gson();
        String json = preference.getString("fav", "");
        Type type = new TypeToken<HashMap<String, Boolean>>() {
        }.getType();
        HashMap<String, Boolean> notificationHashMap = gson.fromJson(json, type);
        return notificationHashMap;
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "count of home is " + mapShortcutList.size() );
        if (mapShortcutList == null)
            return 0;
        return mapShortcutList.size();
    }

    /**
     * Moves an item by swapping it with each neighbour in turn, so the items between shift by one.
     * For example, moving from 1 to 3 in [A,B,C,D] gives [A,C,B,D] and then [A,C,D,B], which is
     * what notifyItemMoved(1, 3) reports. The new order is not saved.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mapShortcutList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mapShortcutList, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    /**
     * Removes the card from this adapter's list only. The room itself is not touched here.
     */
    @Override
    public void onItemSwipe(int position) {
        mapShortcutList.remove(position);
        notifyItemRemoved(position);

    }

    @Override
    public int getItemViewType(int position) {
        // The type's ordinal is what onCreateViewHolder compares with
        // ViewType.NORMAL_ROOM.ordinal().
        return mapShortcutList.get(position).type.ordinal();
    }

    /**
     * Both arguments are ignored. Every card is rebound, but only the grid of the most recently
     * created room holder is invalidated. A room holder must already exist, because
     * mViewHolderHome is dereferenced.
     */
    public void getNotifyParentadapter(String roomId, ShortcutsModel shortcutsModel) {
        notifyDataSetChanged();
        mViewHolderHome.shortcutDeviceRecly.invalidate();

    }

    @Override
    public void onSave(String key, String value) {


    }

    /**
     * Holder for a room card. Its constructor builds the nested shortcut grid and wires the click
     * handlers once. onBindViewHolder then changes only the content shown.
     */
    public class ViewHolderHome extends RecyclerView.ViewHolder {

        int position;
        TextView textView, summary;
        ImageView imageViewBackground, battery, away, ivFav;
        RelativeLayout schedulerShortCut, shortcutView, rlFav;
        RecyclerView shortcutDeviceRecly;
        RoomShortcutsAdapter roomShortcutsAdapter;
        SwipeRevealLayout swipeRevealLayout;
        View slideBgOut;
        View slideBgIn;

        ViewHolderHome(final View itemView) {
            super(itemView);

            LogHelper.d("view_holder_home constructor call...");

            textView = itemView.findViewById(R.id.txt_room_name);
            summary = itemView.findViewById(R.id.roomsummary);
            imageViewBackground = itemView.findViewById(R.id.add_room_shortcuts_button);
            schedulerShortCut = itemView.findViewById(R.id.rl_scheduler);
            shortcutDeviceRecly = itemView.findViewById(R.id.shortcut_device_recycler_view);
            battery = itemView.findViewById(R.id.batteryImg);
            away = itemView.findViewById(R.id.awayImg);
            shortcutView = itemView.findViewById(R.id.rl_rv);
            slideBgOut = itemView.findViewById(R.id.view_slide);
            slideBgIn = itemView.findViewById(R.id.view_slide_in);
            swipeRevealLayout = itemView.findViewById(R.id.swipeRevealLayout);
            this.rlFav = itemView.findViewById(R.id.rl_fav);
            this.ivFav = itemView.findViewById(R.id.iv_fav);


            // Four columns, with vertical scrolling turned off so the grid does not scroll inside
            // the outer list.
            WrapContentGridLayoutManager wrapContentGridLayoutManager = new WrapContentGridLayoutManager(itemView.getContext(),4){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            // Eight items is two full rows of the four-column grid, prefetched when the nested
            // list comes into view.
            int initialCountCache = 8;
            wrapContentGridLayoutManager.setItemPrefetchEnabled(true);
            wrapContentGridLayoutManager.setInitialPrefetchItemCount(initialCountCache);

            // The holder's position field is still 0 here, so the shortcut adapter starts with the
            // first room's data and id, and the list must not be empty. onBindViewHolder then
            // supplies the bound room's id and models.
            roomShortcutsAdapter = new RoomShortcutsAdapter(context, mapShortcutList,
                    mapShortcutList.get(position).getRoomPropertyModels(), mapShortcutList.get(position)._id, ( height )-> {
                // A report is accepted when it is the first one or taller than the current
                // maximum, and then every card is rebound. For example, reports of 200, 180 and
                // 300 set cardHeight to 200, ignore 180, then set it to 300.
                if(height>cardHeight||isCardHeightFirstTime) {
                    cardHeight = height;
                    notifyDataSetChanged();
                    isCardHeightFirstTime = false;
                }
            });

            shortcutDeviceRecly.setLayoutManager(wrapContentGridLayoutManager);
            // Shares the adapter-wide pool so shortcut views are reused across cards.
            shortcutDeviceRecly.setRecycledViewPool(sharedPool);
            shortcutDeviceRecly.setAdapter(roomShortcutsAdapter);
            ((SimpleItemAnimator) shortcutDeviceRecly.getItemAnimator()).setSupportsChangeAnimations(false);

            schedulerShortCut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openRoomScheduler(view);
                }
            });



            // Both slide views are optional in the layout. When present, one opens the swipe
            // layout and the other closes it, both with animation.
            if (slideBgOut != null) {
                slideBgOut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeRevealLayout.open(true);
                    }
                });
            }


            if (slideBgIn != null) {
                slideBgIn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeRevealLayout.close(true);
                    }
                });
            }

            // A tap on the background image opens the room without the room-settings flag.
            imageViewBackground.setOnClickListener(v -> roomClickEvent(false,v));

            rlFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 while a layout update is pending, so the
                    // bounds check below also rejects that case.
                    final int adapterPosition = getAdapterPosition();
                    if (mapShortcutList.size() > 0) {
                        if (adapterPosition < mapShortcutList.size() && adapterPosition >= 0) {
                           // The flag is flipped at once so the toast and the later sort see the
                           // new value. The stored map is updated on the worker thread.
                           mapShortcutList.get(adapterPosition).isFav = !mapShortcutList.get(adapterPosition).isFav;
                           String toastMsg = mapShortcutList.get(adapterPosition).isFav ? "Adding to favourite..." : "Removed from favourite";
                            Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
                           onFavClick(mapShortcutList.get(adapterPosition)._id, mapShortcutList.get(adapterPosition).isFav);
                        }
                    }
                }
            });
        }

        /**
         * Disables the tapped view while a room lookup and start run. The view comes back after
         * 1000 ms if RoomActivity was started, or at once when the list is empty, the position is
         * out of range, the manager is missing or the room id is not found.
         */
        private void roomClickEvent(boolean isFromSettings, final View v){

            Log.i(TAG, "on click started" );
            v.setEnabled( false );
            v.setClickable( false );
            if( mapShortcutList.size( ) > 0 ){

                final int adapterPosition = getAdapterPosition( );
                if( mapShortcutList.size( ) > 0 ){
                    if( adapterPosition < mapShortcutList.size( ) ){
                        if( adapterPosition >= 0 ){
                            if( Manager.getIntance( ) != null ){

                                final Room roomData = Manager.getIntance( ).getRoomObjectForId( mapShortcutList.get( adapterPosition )._id );

                                if( roomData != null ){

                                    final Intent roomActivityIntent = new Intent( context, RoomActivity.class );
                                    roomActivityIntent.putExtra( "roomId", roomData.id );
                                    // The settings extra is added only when it is true. Both
                                    // current callers pass false.
                                    if(isFromSettings){
                                        roomActivityIntent.putExtra("canOpenRoomSettings", isFromSettings);
                                    }
                                    roomActivityIntent.putExtra( "action", 0 );

                                    Bundle bundle = new Bundle();
                                    // The analytics event is named after HomeActivity and carries
                                    // the room name, or a fixed fallback text when the name is
                                    // null.
                                    bundle.putString(FirebaseConstants.NEXT_SCREEN, roomData.name != null ? roomData.name : "no name present");
                                    LogEventCustomAnalytics.getInstance(context).logEventCustom(HomeActivity.class.getSimpleName(), bundle);

                                    // The handler created next runs on the current thread's
                                    // looper, here the UI thread. The 1000 ms delay keeps the view
                                    // disabled while the room screen opens.
                                    context.startActivity( roomActivityIntent);

                                    (new Handler()).postDelayed( new Runnable() {
                                        @Override
                                        public void run() {
                                            v.setEnabled( true );
                                            v.setClickable( true );
                                            Log.i(TAG, "on click finished" );
                                        }
                                    },1000 );
                                }else {
                                    v.setEnabled( true );
                                    v.setClickable( true );
                                    Log.i(TAG, "on click finished" );
                                }

                            }else {
                                v.setEnabled( true );
                                v.setClickable( true );
                                Log.i(TAG, "on click finished" );
                            }
                        }else {
                            v.setEnabled( true );
                            v.setClickable( true );
                            Log.i(TAG, "on click finished" );
                        }
                    }else {
                        v.setEnabled( true );
                        v.setClickable( true );
                        Log.i(TAG, "on click finished" );
                    }
                }else {
                    v.setEnabled( true );
                    v.setClickable( true );
                    Log.i(TAG, "on click finished" );
                }
            }else {
                v.setEnabled( true );
                v.setClickable( true );
                Log.i(TAG, "on click finished" );
            }
        }

        /**
         * Follows the same checks and re-enable timing as roomClickEvent, but the RoomActivity
         * intent also asks it to open the scheduler and never asks for room settings.
         */
        private void openRoomScheduler(final View v){

            Log.i(TAG, "on click started" );
            v.setEnabled( false );
            v.setClickable( false );
            if( mapShortcutList.size( ) > 0 ){

                final int adapterPosition = getAdapterPosition( );
                if( mapShortcutList.size( ) > 0 ){
                    if( adapterPosition < mapShortcutList.size( ) ){
                        if( adapterPosition >= 0 ){
                            if( Manager.getIntance( ) != null ){

                                final Room roomData = Manager.getIntance( ).getRoomObjectForId( mapShortcutList.get( adapterPosition )._id );

                                if( roomData != null ){

                                    final Intent roomActivityIntent = new Intent( context, RoomActivity.class );
                                    roomActivityIntent.putExtra( "roomId", roomData.id );
                                    roomActivityIntent.putExtra( "openScheduler", true );
                                    roomActivityIntent.putExtra( "action", 0 );

                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseConstants.NEXT_SCREEN, roomData.name != null ? roomData.name : "no name present");
                                    LogEventCustomAnalytics.getInstance(context).logEventCustom(HomeActivity.class.getSimpleName(), bundle);

                                    context.startActivity( roomActivityIntent);

                                    (new Handler()).postDelayed( new Runnable() {
                                        @Override
                                        public void run() {
                                            v.setEnabled( true );
                                            v.setClickable( true );
                                            Log.i(TAG, "on click finished" );
                                        }
                                    },1000 );
                                }else {
                                    v.setEnabled( true );
                                    v.setClickable( true );
                                    Log.i(TAG, "on click finished" );
                                }

                            }else {
                                v.setEnabled( true );
                                v.setClickable( true );
                                Log.i(TAG, "on click finished" );
                            }
                        }else {
                            v.setEnabled( true );
                            v.setClickable( true );
                            Log.i(TAG, "on click finished" );
                        }
                    }else {
                        v.setEnabled( true );
                        v.setClickable( true );
                        Log.i(TAG, "on click finished" );
                    }
                }else {
                    v.setEnabled( true );
                    v.setClickable( true );
                    Log.i(TAG, "on click finished" );
                }
            }else {
                v.setEnabled( true );
                v.setClickable( true );
                Log.i(TAG, "on click finished" );
            }
        }
    }

    /**
     * One helper for the whole adapter, so the swipe state of each room id is kept across all
     * holders.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    /**
     * Returns the worst battery level over the polar's remotes whose node is known. It gives 2 if
     * any fresh reading is 0, 1 if any fresh reading is from 1 to 25, and -1 otherwise. For
     * example, readings 40, 20 and 0 give -1, then 1, then 2.
     */
    private int checkIfBatteryDownInRoom(EldaraPolar polar) {
        int state = -1;
        for (PolarRemote remote : polar.getPolarRemotes().values()) {
            if (polar.getNode(remote.nodeId) != null) {
                // only battery readings from the last six days count
                if (System.currentTimeMillis() - Manager.currentDifferenceTimeOfServer - polar.getNode(remote.nodeId).getLastCheckedBatteryLifeTime() <
                        (6 * 24 * 60 * 60 * 1000L)) {
                    // The six-day limit above is 6*24*60*60*1000 = 518,400,000 ms, and the current
                    // time is shifted by Manager.currentDifferenceTimeOfServer before the age is
                    // taken. A reading of -1 is ignored.
                    int battery = polar.getNode(remote.nodeId).getBattery();
                    if (battery > -1) {
                        // When state is already 2, the else-if check fails as well, so a later low
                        // reading never lowers the result.
                        if (battery == 0 && state < 2) {
                            state = 2;
                        } else if (battery < 26 && state < 1) {
                            state = 1;
                        }
                    }
                }
            }
        }
        return state;
    }

    /**
     * Updates the cards to a new room list using DiffUtil, and also rebinds every card when the
     * size changes or Utils.notifyHomeScreen is set.
     */
    public void setList(List<HomeData> newRoomList) {
        Log.i(TAG, "UI updated trying ");
        // calculateDiff runs synchronously, so it finishes comparing with the old contents before
        // the clear below replaces them.
        final DiffUtil.DiffResult diffUtil = DiffUtil.calculateDiff(new HomeAdapterDiffUtils(this.mapShortcutList, newRoomList));
        Log.i(TAG, "UI updated completed ");

        // For example, an old list of 3 and a new list of 4 force a full rebind. Equal sizes force
        // one only when the global flag is set.
        boolean shouldDataChange = (newRoomList.size() != mapShortcutList.size()) || Utils.notifyHomeScreen;
        // The flag is cleared here, so one request produces only one forced rebind.
        Utils.notifyHomeScreen = false;
        mapShortcutList.clear();
        mapShortcutList.addAll(newRoomList);
        Log.i(TAG, "UI updated completed data changed ");
        // The diff updates are dispatched after the list holds the new items, so any rebinds they
        // trigger read the new data.
        diffUtil.dispatchUpdatesTo(HomeRecyclerViewAdapter.this);
        if(shouldDataChange){
            notifyDataSetChanged();
        }
    }
}
