/*
 * Backs a RecyclerView of room shortcut tiles, drawing each ShortcutsModel as a switch, remote or
 * scene button, with an add tile after them while there are fewer than eight items. Lists arrive
 * through the constructor, refreshData or the queued background diff in updateItemsInternal, and
 * each path copies the entries into roomPropertyModel and appends the add tile. onBindViewHolder
 * picks the icon, tint and status dot from object type, image type, switch state and connection
 * state, and sends taps to performClick and long presses to the shortcut bottom sheet. Taps go
 * through executeConditions, which opens remote, curtain or color dialogs, or runs switch, RGB and
 * scene commands on new threads, with switch results and RGB failures posted back through
 * HomeActivity.runOnUiThread.
 */
package com.eldara.adapters_old.shortcuts;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.ColorWheelDialog;
import com.eldara.UI_old.TVSTBRemoteDialog;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.activities_old.home.HomeActivity;
import com.eldara.activities_old.polar.CustomRemoteActivity;
import com.eldara.activities_old.room.room_multiselect_dialog_fragment.RoomShortcutMultiSelectDialogFragment;
import com.eldara.adapters_old.AdapterData.HomeData;
import com.eldara.adapters_old.Room.DataHolders.ColorDataHolder;
import com.eldara.app.R;
import com.eldara.constants.FirebaseConstants;
import com.eldara.fragments.CurtainBottomSheetDialogFragment;
import com.eldara.fragments.FullACRemoteDialog;
import com.eldara.fragments.ShortcutsBottomSheetDialogFragment;
import com.eldara.infra.PicassoSingleton;
import com.eldara.manager_old.Manager;
import com.eldara.manager_old.NetworkUtils;
import com.eldara.model.RoomPropertyModel;
import com.eldara.model.ShortcutsDeviceModel;
import com.eldara.model.ShortcutsModel;
import com.eldara.protocol_old.analytics.LogEventCustomAnalytics;
import com.eldara.protocol_old.basic.commands.EldaraBasicActionCommand;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.rgb.EldaraRGBController;
import com.eldara.protocol_old.rgb.commands.EldaraRGBMultipleActionCommand;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.User;
import com.eldara.utilities_old.DrawableUtil;
import com.eldara.utilities_old.LogHelper;
import com.eldara.utilities_old.SceneImageUtil;
import com.eldara.utilities_old.ShortcutAdapterDiffUtil;
import com.eldara.utilities_old.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * Keeps one flat list in which the real shortcuts come first and the adapter appends a single temp
 * add tile after them, and getItemCount counts that tile.
 */
public class RoomShortcutsAdapter extends RecyclerView.Adapter<RoomShortcutsAdapter.RoomShortcutViewHolder> {

    private String TAG = RoomShortcutsAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    /**
     * The adapter's own copy of the shortcuts plus the trailing add tile; bind, click and long
     * press all index into it by position.
     */
    private ArrayList<ShortcutsModel> roomPropertyModel = new ArrayList<>();
    /**
     * Room id set through setId, used for the add dialog's device list, the remote dialogs, scenes
     * and both bottom sheets; it is separate from tmpRoomid, which comes from the constructor.
     */
    private String id;
    /**
     * Cast from the constructor's context, so the adapter only works inside HomeActivity, which
     * supplies the fragment manager, runOnUiThread and resources.
     */
    HomeActivity mContext;
    /**
     * Theme color string that Color.parseColor must accept; only some of its uses catch the
     * IllegalArgumentException. The default parses to red 3, green 143, blue 132.
     */
    private String color = "#038F84";
    /**
     * Lists waiting for a background diff; applyDiffResult removes the head once it is applied and
     * then starts the next one.
     */
    private Queue<List<ShortcutsModel>> pendingUpdates = new ArrayDeque<>();
    private CardSizeListener cardSizeListener;
    private SceneImageUtil sceneImageUtil;
    /**
     * Kept so that a tap on a remote shortcut does not open a second copy while one is still
     * visible.
     */
    private TVSTBRemoteDialog dialogTV;
    private FullACRemoteDialog dialogAC;
    /**
     * Room id from the constructor, only passed to Utils.updateDevicesInRoom after a switch
     * command finishes.
     */
    private String tmpRoomid;
    /**
     * Copy of id taken on each long press; updateShortcutsList matches room properties against it,
     * so it is null until the first long press.
     */
    private String roomIdCheck;

    /**
     * The context must be a HomeActivity or the cast throws ClassCastException. The entries are
     * copied into the adapter's own list so the appended add tile never lands in the caller's
     * list; for example, three shortcuts give four items.
     */
    public RoomShortcutsAdapter(Context context, List<HomeData> homeDataObjects, List<ShortcutsModel> roomPropertyModelList, String roomid, CardSizeListener cardSizeListener) {
        this.mContext = (HomeActivity) context;
        this.roomPropertyModel.clear();
        this.roomPropertyModel.addAll(roomPropertyModelList);

        addRoomShortcutIfLess(this.roomPropertyModel);
        this.cardSizeListener = cardSizeListener;
        sceneImageUtil = new SceneImageUtil();
        this.tmpRoomid = roomid;
    }

    /**
     * Changes the list in place, appending one temp add tile when it holds fewer than eight items:
     * seven shortcuts become eight items, while eight stay eight with no tile.
     */
    private void addRoomShortcutIfLess(List<ShortcutsModel> roomPropertyModel) {

        if (roomPropertyModel != null) {
            if (roomPropertyModel.size() < 8) {
                roomPropertyModel.add(getAddNewShortcut());
            }
        } else {
            List<ShortcutsModel> shortcutsModels = new ArrayList<>();
            shortcutsModels.add(getAddNewShortcut());
        }
    }

    /**
     * A model flagged temp is drawn as the plus button and opens the add dialog instead of running
     * anything.
     */
    private ShortcutsModel getAddNewShortcut() {
        ShortcutsModel shortcutsModel = new ShortcutsModel();
        shortcutsModel.setTemp(true);
        return shortcutsModel;
    }

    /**
     * Takes effect on the next bind only; tiles already on screen keep their old tint until they
     * are rebound.
     */
    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Computes the diff synchronously on the calling thread, then swaps in the new entries,
     * appends the add tile again and notifies the RecyclerView.
     */
    public void refreshData(List<ShortcutsModel> shortcutsModels) {

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ShortcutAdapterDiffUtil(roomPropertyModel, shortcutsModels));
        this.roomPropertyModel.clear();
        this.roomPropertyModel.addAll(shortcutsModels);
        addRoomShortcutIfLess(roomPropertyModel);
        diffResult.dispatchUpdatesTo(this);
        this.notifyDataSetChanged();
    }

    /**
     * Calculates the diff against the current list on a background thread and applies it on the calling thread.
     */
    void updateItemsInternal(final List<ShortcutsModel> newList) {
        // A snapshot copy, so the background diff compares against the list as it was when the
        // update started, even if roomPropertyModel changes in the meantime.
        final List<ShortcutsModel> oldList = new ArrayList<>(roomPropertyModel);
        // Created on the calling thread, which must have a Looper because the no-argument Handler
        // constructor throws otherwise; the diff result is posted back to that thread.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                        new ShortcutAdapterDiffUtil(oldList, newList)
                );
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        applyDiffResult(newList, diffResult);
                    }
                });
            }
        }).start();
    }

    protected void applyDiffResult(List<ShortcutsModel> newList, DiffUtil.DiffResult diffResult) {
        // Removes the queue head, expected to be the list being applied. ArrayDeque.remove throws
        // NoSuchElementException on an empty queue, so a list must be enqueued before
        // updateItemsInternal is called.
        pendingUpdates.remove();
        dispatchUpdates(newList, diffResult);
        // check if we have more updates to dispatch
        if (pendingUpdates.size() > 0) {
            // peek leaves the next list in the queue until its own diff is applied and removed, so
            // queued updates run one at a time in order.
            updateItemsInternal(pendingUpdates.peek());
        }
    }

    /**
     * Dispatches updates to adapter and replaces the old list with updated list
     */
    protected void dispatchUpdates(List<ShortcutsModel> newList, DiffUtil.DiffResult diffResult) {
        // The diff is dispatched before the list is replaced, and then the add tile is appended
        // again, as in the other list updates.
        diffResult.dispatchUpdatesTo(this);
        roomPropertyModel.clear();
        roomPropertyModel.addAll(newList);
        addRoomShortcutIfLess(roomPropertyModel);

    }

    public String getId() {
        return id;
    }

    /**
     * Only stores and logs the id without rebinding; click handlers read the field when they fire,
     * so a new id applies to the next tap.
     */
    public void setId(String id) {
        this.id = id;
        LogHelper.d("call_from_onbind" + ": " + id);
    }

    @NonNull
    @Override
    public RoomShortcutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is fetched once from the first parent's context and reused for every later
        // holder.
        if (inflater == null) {
            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Passing false for attachToRoot lets the RecyclerView attach the item view itself, while
        // the parent still supplies the layout params.
        View view = inflater.inflate(R.layout.room_shortcut_view, parent, false);
        RoomShortcutViewHolder holder = new RoomShortcutViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RoomShortcutViewHolder holder, final int position) {
        // Holders are recycled, so the spinner is hidden on every bind and shown again below only
        // for models that are in progress.
        holder.progressBar.setVisibility(View.INVISIBLE);
        Log.i(TAG, "on click pos " + holder.progressBar.toString());

        // A position outside the list leaves the recycled views exactly as they were.
        if (roomPropertyModel != null && roomPropertyModel.size() > 0 && position >= 0 && position < roomPropertyModel.size()) {
            // Reset on every bind: the FAB frame shows and the scene image hides, and case 3 below
            // swaps both back for scenes.
            holder.addNewShortCutParent.setVisibility(View.VISIBLE);
            holder.sceneImageView.setVisibility(View.GONE);
            ShortcutsModel model = roomPropertyModel.get(position);
            if (model != null) {
                // The temp add tile hides the name and the status dot, and shows a plus icon
                // tinted with the theme color.
                if (model.isTemp()) {
                    holder.shortCutName.setVisibility(View.INVISIBLE);
                    holder.status_dot.setVisibility(View.INVISIBLE);

                    Drawable resDr = DrawableUtil.initIcon(holder.addNewShortcut, R.drawable.ic_add_white_24dp);
                    holder.addNewShortcut.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.add_shortcut_bg)));
                    try {
                        // If color is not a valid color string, the exception is logged and the
                        // plus icon is left untinted.
                        resDr.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY));
                    } catch (IllegalArgumentException e) {
                        Log.d("color_error", "onBindViewHolder " + "IllegalArgumentException: ");
                    }
                    // The icon drawable is handed to Picasso as its placeholder, which fills the
                    // FAB while the request for the storage directory runs; every icon below uses
                    // the same pattern.
                    Picasso.with(mContext).load(android.os.Environment.getExternalStorageDirectory()).placeholder(resDr).fit().centerInside().into(holder.addNewShortcut);

                    holder.addNewShortcut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Bundle params = new Bundle();
                            params.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.ADD_ROOM_SHORTCUT_EXECUTED);
                            LogEventCustomAnalytics.getInstance(mContext).logEventCustom(FirebaseConstants.ADD_ROOM_SHORTCUT_EXECUTED, params);
                            // Fetches the devices of room id and filters them against the current
                            // shortcuts before the multi-select dialog opens.
                            ArrayList<ShortcutsDeviceModel> shortcutsDeviceModelList = Utils.getroomAllDevices(id, 0);
                            shortcutsDeviceModelList = Utils.getFilteredObjects(shortcutsDeviceModelList, roomPropertyModel);
                            showDialog(shortcutsDeviceModelList);
                        }

                    });
                    // A recycled holder may still carry a long-press listener from a real
                    // shortcut, so the listener is cleared for the add tile.
                    holder.addNewShortcut.setOnLongClickListener(null);
                } else {

                    holder.shortCutName.setVisibility(View.VISIBLE);


                    // A non-temp model without an object type is drawn as a plain Add tile instead
                    // of a device.
                    if (model.getObjectType() != null) {
                        Log.i(TAG, "on click pos bind view" + holder.getAdapterPosition() + " " + holder.progressBar.toString());
                        holder.addNewShortcut.setBackgroundTintList(ColorStateList.valueOf(manipulateColorLighten(Color.parseColor(color), 0.9f)));
                        // The spinner follows model.isInProgress, so a command that is still
                        // running keeps it visible across rebinds.
                        if (model.isInProgress())
                            holder.progressBar.setVisibility(View.VISIBLE);
                        else
                            holder.progressBar.setVisibility(View.INVISIBLE);
                        holder.status_dot.setVisibility(View.VISIBLE);
                        LogHelper.d("tmp_model_obj_type" + ": " + model.getObjectType());
                        // Object type 1 draws switch-style tiles, 2 draws remote tiles and 3 draws
                        // scene images; any other value leaves whatever icon the recycled holder
                        // had.
                        switch (model.getObjectType()) {
                            case 1:

                                if (model.getImageType() != null) {

                                    // Image types 1, 2 and 5 each load their own icon and share
                                    // setSwitchState, 6 goes to setSwitchStateCurtain and 4 to
                                    // setSwitchStateRGB; any other value draws no icon.
                                    if (model.getImageType().intValue() == 1) {

                                        // getaSwitch must be non-null for image types 1, 2 and 5,
                                        // since this log line and setSwitchState both read its
                                        // fields.
                                        Log.i(TAG, "name adapter 1 " + model.getaSwitch().name + " progress value " + model.getaSwitch().isInProgress);
                                        Drawable tmpIcon = DrawableUtil.initIcon(holder.addNewShortcut, R.drawable.ic_bulb_off_24dp);
                                        setSwitchState(holder, model, tmpIcon);
                                    } else if (model.getImageType().intValue() == 2) {
                                        Log.i(TAG, "name adapter 4 " + model.getaSwitch().name + " progress value " + model.getaSwitch().isInProgress);
                                        Drawable tmpIcon = DrawableUtil.initIcon(holder.addNewShortcut, R.drawable.ic_fan_white_shortcut);
                                        setSwitchState(holder, model, tmpIcon);
                                    }
                                    //if image type is for motion sensor//
                                    else if (model.getImageType().intValue() == 5) {
                                        Log.i(TAG, "name adapter 5 " + model.getaSwitch().name + " progress value " + model.getaSwitch().isInProgress);
                                        Drawable tmpIcon = DrawableUtil.initIcon(holder.addNewShortcut, R.drawable.motionsensor_white);
                                        setSwitchState(holder, model, tmpIcon);
                                    } else if (model.getImageType().intValue() == 6) {
                                        Drawable tmpIcon = DrawableUtil.initIcon(holder.addNewShortcut, R.drawable.ic_curtain_white_shortcut);
                                        setSwitchStateCurtain(holder, model, tmpIcon);
                                    } else if (model.getImageType().intValue() == 4) {
                                        Drawable tmpIcon = DrawableUtil.initIcon(holder.addNewShortcut, R.drawable.ic_rgb_white_shortcut);
                                        setSwitchStateRGB(holder, model, tmpIcon);
                                    }
                                }
                                break;
                            case 2:
                                // The set-top box icon is the default, so a null image type or any
                                // value other than 7 or 8 keeps it; for example 9, 10 and 3 all
                                // show it.
                                int imageUri = R.drawable.ic_set_top_box_remote_white_shortcut;
                                if (model.getImageType() != null) {
                                    if (model.getImageType().intValue() == 7) {
                                        imageUri = R.drawable.ic_air_conditioner_white_shortcut;
                                    } else if (model.getImageType().intValue() == 8) {
                                        imageUri = R.drawable.ic_tv_white_shortcut;
                                    } else if (model.getImageType().intValue() == 9 || model.getImageType().intValue() == 10) {
                                        imageUri = R.drawable.ic_set_top_box_remote_white_shortcut;
                                    }
                                }
                                // Remote tiles have no on/off state, so in this branch they get
                                // the lightened theme background.
                                holder.addNewShortcut.setBackgroundTintList(ColorStateList.valueOf(manipulateColorLighten(Color.parseColor(color), 0.9f)));
                                PicassoSingleton.getInstance(mContext).getPicasso();
                                Picasso.with(mContext).load(android.os.Environment.getExternalStorageDirectory()).placeholder(imageUri).fit().centerInside().into(holder.addNewShortcut);

                                break;
                            case 3:

                                // Scenes hide the FAB frame and show the scene image instead, with
                                // no status dot.
                                holder.addNewShortCutParent.setVisibility(View.INVISIBLE);
                                holder.sceneImageView.setVisibility(View.VISIBLE);
                                // imageData must parse as an integer index into the scene image
                                // array; a non-numeric string throws NumberFormatException and an
                                // out-of-range number throws ArrayIndexOutOfBoundsException.
                                int tmpImageUri = sceneImageUtil.getImages()[(Integer.parseInt(model.getImageData()))];
                                Drawable defaultIcon = DrawableUtil.initIcon(holder.sceneImageView, tmpImageUri);
                                holder.status_dot.setVisibility(View.GONE);
                                PicassoSingleton.getInstance(mContext).getPicasso();
                                Picasso.with(mContext).load(android.os.Environment.getExternalStorageDirectory()).placeholder(defaultIcon).fit().centerInside().into(holder.sceneImageView);

                                break;
                        }

                        // Names of 10 or more characters show at 8sp, 5 to 9 characters at 10sp
                        // and shorter names at 12sp. For example, "Fan" shows at 12sp and
                        // "Living Room Lamp" at 8sp.
                        if (!TextUtils.isEmpty(model.getName())) {
                            if (model.getName().length() >= 10) {
                                holder.shortCutName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
                            } else if (model.getName().length() >= 5) {
                                holder.shortCutName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                            } else {
                                holder.shortCutName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                            }

                            holder.shortCutName.setText(model.getName());
                        } else
                            holder.shortCutName.setText("Test");

                        // With no network the dot shows offline. With a negative switch state,
                        // Polar and RGB devices still show their connection state while other
                        // devices show updating; otherwise the connection state picks the dot. For
                        // example, state -1 on a device of another type shows the updating dot.
                        Drawable networkState;
                        if (Manager.currentAppNetConnState != NetworkUtils.ConnectionType.NoNetwork) {
                            if (model.getSwitchState() < 0) {
                                // Because && binds tighter than ||, this reads as (non-null and
                                // Polar) or RGB controller; instanceof is false for null, so a
                                // null device takes the updating branch.
                                if (model.getDevice() != null && model.getDevice() instanceof EldaraPolar || model.getDevice() instanceof EldaraRGBController) {
                                    networkState = holder.status_dot.getResources().getDrawable(Utils.getConnectionStateDotIcon(model.getConnectionState()));
                                } else {
                                    networkState = holder.status_dot.getResources().getDrawable(R.drawable.dot_updating);
                                }
                            } else {
                                networkState = holder.status_dot.getResources().getDrawable(Utils.getConnectionStateDotIcon(model.getConnectionState()));
                            }
                        } else {
                            networkState = holder.status_dot.getResources().getDrawable(R.drawable.dot_offline);
                        }
                        PicassoSingleton.getInstance(mContext).getPicasso();
                        Picasso.with(mContext).load(android.os.Environment.getExternalStorageDirectory()).placeholder(networkState).fit().centerInside().into(holder.status_dot);
                    } else {
                        holder.addNewShortcut.setBackgroundTintList(ColorStateList.valueOf(manipulateColorLighten(Color.parseColor(color), 0.9f)));
                        PicassoSingleton.getInstance(mContext).getPicasso();
                        Picasso.with(mContext).load(android.os.Environment.getExternalStorageDirectory()).placeholder(R.drawable.ic_add_white_24dp).fit().centerInside().into(holder.addNewShortcut);
                        // Only a non-temp model without an object type reaches this branch; its
                        // label is fixed text rather than the model's name.
                        holder.shortCutName.setText("Add");
                    }


                    // The listener captures the position at bind time, so a long press made after
                    // items shift but before the rebind acts on that stored index.
                    holder.addNewShortcut.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            performLongClick(position);
                            // Returning true consumes the long press, so no click follows when
                            // the finger lifts.
                            return true;
                        }
                    });

                    holder.addNewShortcut.setOnClickListener(v -> {
                        int position1 = holder.getAdapterPosition();
                        Log.i(TAG, "on click pos " + position1);
                        LogHelper.d("session_token" + ": " + Manager.sessionToken);
                        LogHelper.d("short_cuts_roomid2" + ": " + id);

                        // position1 from getAdapterPosition is only logged; performClick receives
                        // the position captured at bind time.
                        performClick(holder, position);

                    });

                    // Scene tiles receive their taps here because the FAB frame is hidden for
                    // them; both views route to the same performClick.
                    holder.sceneImageView.setOnClickListener(v -> {
                        int position1 = holder.getAdapterPosition();
                        Log.i(TAG, "on click pos " + position1);
                        LogHelper.d("session_token" + ": " + Manager.sessionToken);
                        LogHelper.d("short_cuts_roomid2" + ": " + id);

                        performClick(holder, position);

                    });

                    holder.sceneImageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            performLongClick(position);
                            return true;
                        }
                    });
                }
            }

        }
    }

    /**
     * Logs the analytics event, runs executeConditions, then redraws bulb and fan tiles at once.
     * executeSwitch flips the switch state before its thread starts, so setSwitchState here draws
     * the new state; for example, a bulb at 0 is redrawn as on at 60 before the device answers.
     */
    private void performClick(RoomShortcutViewHolder holder, int position1) {
        if (roomPropertyModel != null &&
                roomPropertyModel.size() > 0 &&
                position1 < roomPropertyModel.size() && position1 >= 0) {
            Bundle params = new Bundle();
            params.putString(FirebaseConstants.BUTTON_CLICKED, FirebaseConstants.ROOM_SHORTCUT_EXECUTED);
            LogEventCustomAnalytics.getInstance(mContext).logEventCustom(FirebaseConstants.ROOM_SHORTCUT_EXECUTED, params);

            ShortcutsModel model1 = roomPropertyModel.get(position1);
            executeConditions(model1);
            if (model1.getImageType() != null) {
                if (model1.getImageType().intValue() == 1) {
                    Drawable tmpIcon = DrawableUtil.initIcon(holder.addNewShortcut, R.drawable.ic_bulb_off_24dp);
                    setSwitchState(holder, model1, tmpIcon);

                    // The spinner is shown only when the device is neither notConnected nor
                    // updating, while executeConditions treats updating as reachable, so an
                    // updating bulb still gets its command but no spinner.
                    if (model1.getConnectionState() != Device.ConnectionState.notConnected && model1.getConnectionState() != Device.ConnectionState.updating) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }
                } else if (model1.getImageType().intValue() == 2) {
                    Drawable tmpIcon = DrawableUtil.initIcon(holder.addNewShortcut, R.drawable.ic_fan_white_shortcut);
                    setSwitchState(holder, model1, tmpIcon);

                    if (model1.getConnectionState() != Device.ConnectionState.notConnected && model1.getConnectionState() != Device.ConnectionState.updating) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }

        } else {
            Log.i(RoomShortcutsAdapter.class.getSimpleName(), "not found");
        }
    }

    /**
     * Records the current room id in roomIdCheck, then opens the bottom sheet for the pressed
     * item; a position at or past the list size is ignored.
     */
    private void performLongClick(int position) {
        Log.i(TAG, " long press pos " + position);
        if (position < roomPropertyModel.size()) {
            ShortcutsModel obj = roomPropertyModel.get(position);
            LogHelper.d("delete_shortcut_id" + ": " + obj.getId());
            roomIdCheck = id;
            showShortcutBottomSheet(obj, position);

        }
    }

    /**
     * Opens the multi-select dialog titled HintConstants.ADD_SHORTCUTS with the filtered devices
     * from the add tile's click handler, using HomeActivity's fragment manager.
     */
    private void showDialog(ArrayList<ShortcutsDeviceModel> shortcutsDeviceModelList) {

        RoomShortcutMultiSelectDialogFragment roomShortcutMultiSelectDialogFragment = RoomShortcutMultiSelectDialogFragment.newInstance(mContext, HintConstants.ADD_SHORTCUTS, shortcutsDeviceModelList);
        roomShortcutMultiSelectDialogFragment.show(mContext.getSupportFragmentManager(), CustomInputDialogFragment.TAG);

    }

    /**
     * A tile looks on only when the switch state is above zero and the connection is cloud or
     * local, which gives a lightened theme background and a white icon. Otherwise, for example
     * state 60 while updating or state 0 on cloud, it gets the R.color.back background and an icon
     * tinted with the theme color.
     */
    private void setSwitchState(@NonNull RoomShortcutViewHolder holder, ShortcutsModel model1, Drawable resDr) {
        if (model1.getSwitchState() > 0 && (model1.getConnectionState().equals(Device.ConnectionState.cloud) || model1.getConnectionState().equals(Device.ConnectionState.local))) {
            holder.addNewShortcut.setBackgroundTintList(ColorStateList.valueOf(manipulateColorLighten(Color.parseColor(color), 0.9f)));
            try {
                // This local color shadows the theme color field inside the try block.
                int color = holder.addNewShortcut.getResources().getColor(R.color.white);
                resDr.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
            } catch (IllegalArgumentException e) {
                Log.d("color_error", "onBindViewHolder " + "IllegalArgumentException: ");
            }
            PicassoSingleton.getInstance(mContext).getPicasso();
            Picasso.with(mContext).load(android.os.Environment.getExternalStorageDirectory()).placeholder(resDr).fit().centerInside().into(holder.addNewShortcut);
        } else {
            holder.addNewShortcut.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(holder.addNewShortcut.getContext(), R.color.back)));
            try {
                resDr.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY));
            } catch (IllegalArgumentException e) {
                Log.d("color_error", "onBindViewHolder " + "IllegalArgumentException: ");
            }
            PicassoSingleton.getInstance(mContext).getPicasso();
            Picasso.with(mContext).load(android.os.Environment.getExternalStorageDirectory()).placeholder(resDr).fit().centerInside().into(holder.addNewShortcut);
        }
        Log.i(TAG, "name adapter 2" + model1.getaSwitch().name + " progress value " + model1.getaSwitch().isInProgress);
    }

    private void setSwitchStateCurtain(@NonNull RoomShortcutViewHolder holder, ShortcutsModel model1, Drawable resDr) {
        if (model1.getSwitchState() == 0 && (model1.getSwitchState() == 1) && (model1.getConnectionState().equals(Device.ConnectionState.cloud) || model1.getConnectionState().equals(Device.ConnectionState.local))) {
            holder.addNewShortcut.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(holder.addNewShortcut.getContext(), R.color.white)));
            try {

                resDr.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY));
            } catch (IllegalArgumentException e) {
                Log.d("color_error", "onBindViewHolder " + "IllegalArgumentException: ");
            }
            PicassoSingleton.getInstance(mContext).getPicasso();
            Picasso.with(mContext).load(android.os.Environment.getExternalStorageDirectory()).placeholder(resDr).fit().centerInside().into(holder.addNewShortcut);
        } else {
            // Lightened theme background with a white icon, the same look that setSwitchStateRGB
            // gives a light that is off.
            holder.addNewShortcut.setBackgroundTintList(ColorStateList.valueOf(manipulateColorLighten(Color.parseColor(color), 0.9f)));
            try {
                int color = ContextCompat.getColor(holder.addNewShortcut.getContext(), R.color.white);
                resDr.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
            } catch (IllegalArgumentException e) {
                Log.d("color_error", "onBindViewHolder " + "IllegalArgumentException: ");
            }
            PicassoSingleton.getInstance(mContext).getPicasso();
            Picasso.with(mContext).load(android.os.Environment.getExternalStorageDirectory()).placeholder(resDr).fit().centerInside().into(holder.addNewShortcut);
        }
    }

    /**
     * An RGB light that is on (state above zero, connection cloud or local) uses its stored color
     * for both the background and the icon tint, so stored values 255, 0, 0 give a red tile.
     * Otherwise it gets the lightened theme background and a white icon.
     */
    private void setSwitchStateRGB(@NonNull RoomShortcutViewHolder holder, ShortcutsModel model1, Drawable resDr) {

        if (model1.getSwitchState() > 0 && (model1.getConnectionState().equals(Device.ConnectionState.cloud) || model1.getConnectionState().equals(Device.ConnectionState.local))) {
            int color = getColorRGB(model1);
            holder.addNewShortcut.setBackgroundTintList(ColorStateList.valueOf(color));
            try {
                resDr.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
            } catch (IllegalArgumentException e) {
                Log.d("color_error", "onBindViewHolder " + "IllegalArgumentException: ");
            }
            PicassoSingleton.getInstance(mContext).getPicasso();
            Picasso.with(mContext).load(android.os.Environment.getExternalStorageDirectory()).placeholder(resDr).fit().centerInside().into(holder.addNewShortcut);
        } else {
            holder.addNewShortcut.setBackgroundTintList(ColorStateList.valueOf(manipulateColorLighten(Color.parseColor(color), 0.9f)));
            try {
                int color = ContextCompat.getColor(holder.addNewShortcut.getContext(), R.color.white);
                resDr.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
            } catch (IllegalArgumentException e) {
                Log.d("color_error", "onBindViewHolder " + "IllegalArgumentException: ");
            }
            PicassoSingleton.getInstance(mContext).getPicasso();
            Picasso.with(mContext).load(android.os.Environment.getExternalStorageDirectory()).placeholder(resDr).fit().centerInside().into(holder.addNewShortcut);
        }
    }

    /**
     * Builds an opaque color from the first three entries of the RGB state, reading null entries
     * as 0; the list needs at least three entries or get throws. For example, [0, null, 200] gives
     * Color.rgb(0, 0, 200).
     */
    private int getColorRGB(ShortcutsModel model1) {
        ColorDataHolder colorDataHolder = new ColorDataHolder();
        if (model1.getRgbColorState().get(0) != null)
            colorDataHolder.red = (model1.getRgbColorState().get(0));
        else
            colorDataHolder.red = 0;
        if (model1.getRgbColorState().get(1) != null)
            colorDataHolder.green = (model1.getRgbColorState().get(1));
        else
            colorDataHolder.green = 0;
        if (model1.getRgbColorState().get(2) != null)
            colorDataHolder.blue = (model1.getRgbColorState().get(2));
        else
            colorDataHolder.blue = 0;
        int color = Color.rgb(colorDataHolder.red, colorDataHolder.green, colorDataHolder.blue);
        return color;
    }


    @Override
    public int getItemCount() {
        // Includes the add tile, so seven shortcuts report eight items.
        return (roomPropertyModel == null) ? 0 : roomPropertyModel.size();
    }

    private void sortlist() {
        Manager.getIntance().getRoomObjectForId(id);
        List<RoomPropertyModel> listOfModels = User.getInstance().getRoomProperties();
        for (RoomPropertyModel roomPropertyModel : listOfModels) {
            if (roomPropertyModel.getId().equals(id)) {
                roomPropertyModel.getShortcuts();
                break;
            }

        }
    }

    /**
     * Seeds the color wheel from the stored red, green and blue, with nulls as 0. White, at index
     * 3, and rgbType are kept for the selection callback, so the state list needs at least four
     * entries.
     */
    private void showRGBBottomsheet(ShortcutsModel model) {
        LogHelper.d("error_rbg_bottom_device_before" + ": " + new Gson().toJson(model.getDevice()));
        final ColorDataHolder colorDataHolder = new ColorDataHolder();
        if (model.getRgbColorState().get(0) != null)
            colorDataHolder.red = (model.getRgbColorState().get(0));
        else
            colorDataHolder.red = 0;
        if (model.getRgbColorState().get(1) != null)
            colorDataHolder.green = (model.getRgbColorState().get(1));
        else
            colorDataHolder.green = 0;
        if (model.getRgbColorState().get(2) != null)
            colorDataHolder.blue = (model.getRgbColorState().get(2));
        else
            colorDataHolder.blue = 0;
        if (model.getRgbColorState().get(3) != null) {
            colorDataHolder.white = (model.getRgbColorState().get(3));
        } else
            colorDataHolder.white = 0;
        colorDataHolder.rgbType = (model.getRgbType());

        ColorWheelDialog colorWheelDialog = new ColorWheelDialog(mContext,
                Color.rgb(colorDataHolder.red, colorDataHolder.green, colorDataHolder.blue),
                new ColorWheelDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int colors) {
                        // For rgbType 2, picking 128, 128, 128 sends red, green and blue as 0 with
                        // white 128. Any other pick, and every pick for other types, sends the
                        // picked color with white 0.
                        if (colorDataHolder.rgbType == 2) {
                            boolean isRGB = true;
                            // a grey selection is sent as white only
                            if (Color.red(colors) == Color.blue(colors) && Color.green(colors) == Color.blue(colors)) {
                                isRGB = false;
                                executeRBG(0, 0, 0, Color.red(colors), model);
                            }

                            if (isRGB) {
                                executeRBG(Color.red(colors),
                                        Color.green(colors),
                                        Color.blue(colors),
                                        0,
                                        model);
                            }

                        } else {
                            executeRBG(Color.red(colors),
                                    Color.green(colors),
                                    Color.blue(colors),
                                    0,
                                    model);
                        }
                    }
                });


        colorWheelDialog.show();


    }


    /**
     * Passes the room id under "shortcut_room_id", the same key as HintConstants.SHORTCUT_ROOM_ID,
     * hands over the model through setParams, and makes the sheet cancelable.
     */
    private void showCurtainBottomsheet(ShortcutsModel model) {
        Bundle bundle = new Bundle();
        bundle.putString("shortcut_room_id", id);

        CurtainBottomSheetDialogFragment bottomSheetDialogFragment = new CurtainBottomSheetDialogFragment();
        bottomSheetDialogFragment.setParams(model);
        bottomSheetDialogFragment.setArguments(bundle);
        bottomSheetDialogFragment.setCancelable(true);
        bottomSheetDialogFragment.show(mContext.getSupportFragmentManager(),
                bottomSheetDialogFragment.getTag());
    }

    /**
     * Hands the sheet the pressed model, the whole list including the add tile, the room id and
     * the position, both through newInstance and as the roomId and pos bundle arguments.
     */
    private void showShortcutBottomSheet(ShortcutsModel model, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("roomId", id);
        bundle.putInt("pos", position);

        ShortcutsBottomSheetDialogFragment bottomSheetDialogFragment = ShortcutsBottomSheetDialogFragment.newInstance(model, roomPropertyModel);
        bottomSheetDialogFragment.setArguments(bundle);
        bottomSheetDialogFragment.setCancelable(true);
        bottomSheetDialogFragment.newInstance(mContext, model, roomPropertyModel, id, position);
        bottomSheetDialogFragment.show(mContext.getSupportFragmentManager(),
                bottomSheetDialogFragment.getTag());
    }

    /**
     * Gathers the shortcuts of every room property whose room id equals roomIdCheck, so it depends
     * on a long press having set that field; when nothing matches, the list is empty.
     */
    private ArrayList<ShortcutsModel> updateShortcutsList() {
        User user = User.getInstance();
        List<RoomPropertyModel> roomPropertyModels = user.getRoomProperties();
        ArrayList<ShortcutsModel> roomPropertyModelArrayList = new ArrayList<>();
        for (RoomPropertyModel roomPropertyModel : roomPropertyModels) {

            if (roomIdCheck.equals(roomPropertyModel.getRoomId())) {
                roomPropertyModelArrayList.addAll(roomPropertyModel.getShortcuts());
            }
        }
        return roomPropertyModelArrayList;
    }

    /**
     * Dispatches a tap by object type. Every device branch first needs a non-null connection state
     * other than notConnected and otherwise shows "Device is offline"; updating counts as
     * reachable. Scenes (type 3) skip that check, and types 1 and 2 need a non-null image type
     * because intValue is called on it.
     */
    private void executeConditions(ShortcutsModel model1) {
        if (model1 != null && model1.getObjectType() != null) {
            switch (model1.getObjectType()) {
                case 1:
                    if (model1.getImageType().intValue() == 1) {
                        if (model1.getConnectionState() != null && !model1.getConnectionState().equals(Device.ConnectionState.notConnected)) {
                            executeSwitch(model1);
                        } else {
                            Utils.operationFeedback("Device is offline", -1, -1, mContext, false, 0);
                        }
                    } else if (model1.getImageType().intValue() == 2) {
                        if (model1.getConnectionState() != null && !model1.getConnectionState().equals(Device.ConnectionState.notConnected)) {
                            executeSwitch(model1);
                        } else {
                            Utils.operationFeedback("Device is offline", -1, -1, mContext, false, 0);
                        }
                    } else if (model1.getImageType().intValue() == 5) {
                        if (model1.getConnectionState() != null && !model1.getConnectionState().equals(Device.ConnectionState.notConnected)) {
                            // nothing to execute for a connected motion sensor
                        } else {
                            Utils.operationFeedback("Device is offline", -1, -1, mContext, false, 0);
                        }
                    } else if (model1.getImageType().intValue() == 6) {
                        if (model1.getConnectionState() != null && !model1.getConnectionState().equals(Device.ConnectionState.notConnected)) {
                            showCurtainBottomsheet(model1);
                        } else {
                            Utils.operationFeedback("Device is offline", -1, -1, mContext, false, 0);
                        }
                    } else if (model1.getImageType().intValue() == 4) {
                        if (model1.getConnectionState() != null && !model1.getConnectionState().equals(Device.ConnectionState.notConnected)) {
                            showRGBBottomsheet(model1);
                        } else {
                            Utils.operationFeedback("Device is offline", -1, -1, mContext, false, 0);
                        }
                    }
                    break;
                case 2:
                    if (model1.getConnectionState() != null && !model1.getConnectionState().equals(Device.ConnectionState.notConnected)) {

                        // Image type 7 opens the AC remote, 8 and 9 open the TV/set-top dialog,
                        // and 10 starts the custom remote activity; any other value does nothing.
                        if (model1.getImageType().intValue() == 7) {
                            executePolarAC(model1);
                        } else if (model1.getImageType().intValue() == 8 ||
                                model1.getImageType().intValue() == 9) {
                            executePolarTVSetupBox(model1);
                        } else if (model1.getImageType().intValue() == 10) {

                            executeCustomRemote(model1);

                        }

                    } else {
                        Utils.operationFeedback("Device is offline", -1, -1, mContext, false, 0);
                    }
                    break;
                case 3:
                    executeScence(model1);
                    break;
            }

        }

        LogHelper.d("Image_type_model" + ": " + model1.getImageType());

    }

    /**
     * The device must be a EldaraPolar, or the cast throws. A new dialog is created only when
     * none exists or the previous one is no longer visible, so repeated taps do not stack copies.
     */
    private void executePolarTVSetupBox(ShortcutsModel model1) {
        // The remote is looked up by node id before the guard below, so the cast and the lookup
        // run even when the dialog is then skipped.
        EldaraPolar device = (EldaraPolar) model1.getDevice();
        PolarRemote polarRemote = device.getPolarRemoteById(model1.getNodeId());
        if (mContext != null && !mContext.isFinishing() &&
                model1.getDeviceId() != null &&
                model1.getNodeId() != null &&
                id != null) {


            if ((dialogTV != null && !dialogTV.isVisible()) || (dialogTV == null)) {
                dialogTV = new TVSTBRemoteDialog();
                dialogTV.setParams(device, model1.getNodeId(), polarRemote);
                dialogTV.show(mContext.getSupportFragmentManager(), TVSTBRemoteDialog.TAG);
            }


        }
    }

    /**
     * The device must be an EldaraPolar or the cast throws. An empty polar id or node id returns
     * with no feedback; otherwise the activity is started with both ids as extras keyed by string
     * resources.
     */
    private void executeCustomRemote(ShortcutsModel model1) {
        EldaraPolar polar = (EldaraPolar) model1.getDevice();

        if (TextUtils.isEmpty(polar.id) || TextUtils.isEmpty(model1.getNodeId())) {
            return;
        }
        Intent intent = new Intent(mContext, CustomRemoteActivity.class);
        intent.putExtra(
                mContext.getString(R.string.polarId),
                polar.id);
        intent.putExtra(mContext.getString(R.string.nodeId), model1.getNodeId());
        mContext.startActivity(intent);
    }

    /**
     * Shows the AC remote only while the activity is not finishing and the device id, node id and
     * room id are all set; the dialog gets them as arguments under the polarId, nodeId and room_id
     * string-resource keys.
     */
    private void executePolarAC(ShortcutsModel model1) {

        if (mContext != null && !mContext.isFinishing() &&
                model1.getDeviceId() != null &&
                model1.getNodeId() != null &&
                id != null) {


            // As with the TV dialog, a new instance is made only when none exists or the last one
            // is not visible, so repeated taps do not stack dialogs.
            if ((dialogAC == null) || (dialogAC != null && !dialogAC.isVisible())) {
                dialogAC = FullACRemoteDialog.newInstance();
                Bundle bundle = new Bundle();

                bundle.putString(mContext.getString(R.string.polarId),
                        model1.getDeviceId());
                bundle.putString(mContext.getString(R.string.nodeId), model1.getNodeId());
                bundle.putString(mContext.getString(R.string.room_id), id);
                dialogAC.setArguments(bundle);
                dialogAC.setCancelable(true);
                // Show DialogFragment
                dialogAC.show(mContext.getSupportFragmentManager(), TVSTBRemoteDialog.TAG);
            }


        }

    }

    /**
     * Toggles between 0 and 60, so any nonzero state, for example 30, goes to 0. The model is
     * changed on the calling thread before the command runs, and the previous state is restored
     * on failure. Both callbacks refresh the list and the room devices on the UI thread.
     */
    private void executeSwitch(ShortcutsModel model) {
        final int previousState = model.getSwitchState();
        if (model.getSwitchState() == 0)
            model.setSwitchState(60);
        else
            model.setSwitchState(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Built on the worker thread from the switch state that was already flipped, so
                // the command carries the target value, 60 or 0.
                EldaraBasicActionCommand eldaraBasicActionCommand = new EldaraBasicActionCommand(model.getDevice(), model.getaSwitch().port, model.getSwitchState());
                // Marks the switch as busy before the command is sent.
                model.getaSwitch().isInProgress = true;
                eldaraBasicActionCommand.execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object successResponse, String message) {
                        // Both callbacks return early when there is no activity to post to.
                        if (mContext == null) {
                            return;
                        }
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rebinds every tile so the new state and spinner are drawn, then
                                // refreshes the room's devices and fires modelUpdated for other
                                // listeners.
                                notifyDataSetChanged();
                                if (tmpRoomid != null)
                                    Utils.updateDevicesInRoom(tmpRoomid);
                                Manager.getIntance().modelUpdated.fire(true);
                            }
                        });

                    }

                    @Override
                    public void onFailure(Object failureResponse, String message) {
                        if (mContext == null) {
                            return;
                        }
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Restores the state captured before the toggle, so the rebind
                                // draws the tile's old look.
                                model.setSwitchState(previousState);
                                notifyDataSetChanged();
                                if (tmpRoomid != null)
                                    Utils.updateDevicesInRoom(tmpRoomid);
                                Manager.getIntance().modelUpdated.fire(true);
                                Utils.operationFeedback("Switch is not executed successfully", -1, -1, mContext, false, 0);
                            }
                        });

                    }
                }, CommonDeviceHelper.TransportPath.auto);
            }
        }).start();

    }

    /**
     * Runs off the UI thread: the room is looked up by the current id and the scene is run by its
     * name, so a missing room or a null name does nothing.
     */
    private void executeScence(ShortcutsModel model1) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Room roomObjectForId = com.eldara.manager_old.Manager.getIntance().getRoomObjectForId(id);
                if (model1 != null && roomObjectForId != null && model1.getName() != null) {
                    roomObjectForId.executeScene(model1.getName(), mContext);
                }
            }
        }).start();
    }

    /**
     * Brightens by dividing each channel by factor, caps each at 255 and sets alpha to 200
     * whatever the input alpha was. With the default color and 0.9, red 3 stays 3, green 143
     * becomes 159 and blue 132 becomes 147; a factor above 1 would darken instead.
     */
    public static int manipulateColorLighten(int color, float factor) {
        int a = Color.alpha(color);
        int r = Math.round(Color.red(color) / factor);
        int g = Math.round(Color.green(color) / factor);
        int b = Math.round(Color.blue(color) / factor);
        return Color.argb(200, Math.min(r, 255), Math.min(g, 255),
                Math.min(b, 255));
    }

    /**
     * The device must be a EldaraRGBController, or the cast throws. On success only entries
     * that were non-null are overwritten, so a null white slot stays null.
     */
    private void executeRBG(final int red, final int green, final int blue, final int white, ShortcutsModel model) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cast and the command run on the new thread, so a device of another type
                // throws ClassCastException there rather than on the caller's thread.
                EldaraRGBController eldaraRGBController = (EldaraRGBController) model.getDevice();
                EldaraRGBMultipleActionCommand eldaraRGBMultipleActionCommand = new EldaraRGBMultipleActionCommand(eldaraRGBController, red, green, blue, white);
                eldaraRGBMultipleActionCommand.execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object successResponse, String message) {
                        // The success path only updates the stored color list and does not rebind,
                        // so the tile shows the new color on its next bind.
                        List<Integer> list = model.getRgbColorState();
                        if (list.get(0) != null) {
                            list.set(0, red);
                        }
                        if (list.get(1) != null) {
                            list.set(1, green);
                        }
                        if (list.get(2) != null) {
                            list.set(2, blue);
                        }
                        if (list.get(3) != null) {
                            list.set(3, white);
                        }
                        model.setRgbColorState(list);
                    }

                    @Override
                    public void onFailure(Object failureResponse, String message) {
                        // The failure message goes through runOnUiThread so it is shown from the
                        // UI thread.
                        mContext.runOnUiThread(() -> Utils.operationFeedback("RBG not executed successfully", -1, -1, mContext, false, 0));
                    }
                }, CommonDeviceHelper.TransportPath.auto);
            }
        }).start();
    }

    /**
     * Holds the views of one tile and reports its measured height once, after layout.
     */
    public class RoomShortcutViewHolder extends RecyclerView.ViewHolder {

        FloatingActionButton addNewShortcut;
        ProgressBar progressBar;
        ImageView sceneImageView;
        FrameLayout addNewShortCutParent;
        TextView shortCutName;
        ImageView status_dot;
        LinearLayout parent;
        /**
         * Starts at 0 for each holder, so the first nonzero measurement replaces it.
         */
        int cardHeight = 0;

        RoomShortcutViewHolder(View itemView) {
            super(itemView);

            addNewShortCutParent = itemView.findViewById(R.id.fl_add_room_shortcuts_button);
            addNewShortcut = itemView.findViewById(R.id.add_room_shortcuts_button);
            progressBar = itemView.findViewById(R.id.pr_add_room_shortcuts_button);
            sceneImageView = itemView.findViewById(R.id.iv_sceneImage);
            Log.i("he", "on click pos start " + progressBar.toString());
            shortCutName = itemView.findViewById(R.id.shortcut_image_name);
            status_dot = itemView.findViewById(R.id.status_dot);
            parent = itemView.findViewById(R.id.ll_roomShortcutParent);
            // post runs after the view is laid out, so getHeight returns the real height. It is
            // padded by 16, so 120 becomes 136, and the value is sent to cardSizeListener even
            // when it has not grown.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    int height1 = parent.getHeight();
                    if (cardHeight < height1)
                        cardHeight = height1 + 16;
                    if (cardSizeListener != null)
                        cardSizeListener.cardSize(cardHeight);
                }
            });
        }
    }

    /**
     * Titles and bundle keys for the shortcut dialogs; ADD_SHORTCUTS titles the multi-select
     * dialog opened from the add tile, and SHORTCUT_ROOM_ID matches the key the curtain sheet
     * receives.
     */
    public interface HintConstants {
        String ADD_SHORTCUT = "Add Shortcut";
        String EDIT_SHORTCUT = "Edit Shortcut";
        String LEARNT_REMOTES = "Add Learnt Remote";
        String SHORTCUT_ROOM_POS = "shortcut_room_pos";
        String SHORTCUT_ROOM_ID = "shortcut_room_id";
        String SHORTCUT_HOME_ACT_INST = "shortcut_home_pos";
        String SHORTCUT_MODEL_DATA = "shortcut_model";
        String SHORTCUT_ALL_MODEL_DATA = "shortcut_model_all";
        String ACTION_ADD = "action_add";
        String ACTION_EDIT = "action_edit";
        String ACTION_DEL = "action_delete";
        String ADD_SHORTCUTS = "Add Shortcuts";

    }

    /**
     * Receives the padded card height from each view holder, once for each holder created.
     */
    public interface CardSizeListener {
        public void cardSize(int cardSize);
    }
}
