/*
 * Bottom sheet for one room shortcut. It shows the shortcut's icon and name, offers a seek bar for
 * dimmable image types 1 and 2, and has edit and delete buttons. The shortcut, the room's shortcut
 * list, the room id and the position come from either newInstance method or from the arguments,
 * and arguments found in onCreateView overwrite those fields. Releasing the seek bar sends a level
 * to the device through EldaraBasicActionCommand. Edit and delete requests go to the host activity
 * through INotifyShortcuts.
 */
package com.eldara.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.activities_old.home.HomeActivity;
import com.eldara.activities_old.room.room_multiselect_dialog_fragment.RoomShortcutMultiSelectDialogFragment;
import com.eldara.app.R;
import com.eldara.model.ShortcutsDeviceModel;
import com.eldara.model.ShortcutsModel;
import com.eldara.protocol_old.basic.commands.EldaraBasicActionCommand;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.utilities_old.LogHelper;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShortcutsBottomSheetDialogFragment extends ExtendedBottomSheetDialogFragment implements View.OnClickListener,
        RoomShortcutMultiSelectDialogFragment.InputDialogShortcutListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Position passed to Utils.getroomAllDevices when gathering devices for editing.
     */
    int position;
    CoordinatorLayout parent_botttom_sheet_view;
    LinearLayout mLinearLayout;
    CustomInputDialogFragment dialogFragment;
    RoomShortcutMultiSelectDialogFragment dialogFragmentMultiSelect;
    private Context mContext;
    private ProgressBar progressBar;
    ImageView iconView;
    TextView iconName;
    private Button editshortcut;
    private Button deleteShortcut;
    HomeActivity homeActivity;
    String roomId;
    /**
     * Initial seek-bar position derived from the shortcut's switch state in onViewCreated.
     */
    int progressState;
    /**
     * The host activity, cast in onCreateView, which receives edit and delete requests.
     */
    INotifyShortcuts iNotifyShortcuts;
    SeekBar seekBar;

    List<ShortcutsModel> shortcuts = new ArrayList<>();
    ShortcutsModel shortcutsModel;

    public ShortcutsBottomSheetDialogFragment() {
        // Required empty public constructor
    }

    /**
     * This factory sets fields directly instead of arguments. It leaves roomId, position and
     * homeActivity unset, and its values are not kept if the fragment is recreated.
     */
    public static ShortcutsBottomSheetDialogFragment newInstance(ShortcutsModel shortcutsModel, ArrayList<ShortcutsModel> shortcuts) {

        ShortcutsBottomSheetDialogFragment fragment = new ShortcutsBottomSheetDialogFragment();
        fragment.shortcutsModel = shortcutsModel;
        fragment.shortcuts = shortcuts;
        return fragment;
    }

    /**
     * Returns the root coordinator layout, which is null until onCreateView has run.
     */
    @Override
    public View getDialogueView() {
        return parent_botttom_sheet_view;
    }

    /**
     * Sets all five fields on an existing instance, including homeActivity, which the
     * executeSwitch callbacks need to report results. Call it before the sheet is shown.
     */
    public void newInstance(HomeActivity homeActivity,ShortcutsModel shortcutsModel, List<ShortcutsModel> shortcuts, String roomId,int pos) {
        this.homeActivity = homeActivity;
        this.shortcutsModel = shortcutsModel;
        this.shortcuts = shortcuts;
        this.roomId = roomId;
        this.position = pos;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mContext = getActivity();
        // Each argument key is read only if present, and a present key replaces the value set
        // through newInstance.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("shortcutModel")) {
                shortcutsModel = (ShortcutsModel) bundle.getSerializable("shortcutModel");
            }
            if (bundle.containsKey("roomPropertyModel")) {
                shortcuts = (ArrayList) bundle.getSerializable("roomPropertyModel");
            }
            if (bundle.containsKey("roomId")) {
                roomId = bundle.getString("roomId");
            }
            if (bundle.containsKey("pos")) {
                position = bundle.getInt("pos");
            }
        }
        View view = inflater.inflate(R.layout.bottomsheet_room_shortcuts_view, container, false);
        if (view != null) {
            iconView = view.findViewById(R.id.shortcut_image_icon);
            iconName = view.findViewById(R.id.shortcut_icon_name);
            mLinearLayout = view.findViewById(R.id.linearLayout);
            seekBar = view.findViewById(R.id.shortcut_seek_bar);
            editshortcut = view.findViewById(R.id.edit_shortcuts_device);
            deleteShortcut = view.findViewById(R.id.delete_shortcuts_device);
            progressBar = view.findViewById(R.id.shortcuts_bottomsheet_progressbar);
            parent_botttom_sheet_view = view.findViewById(R.id.parent_botttom_sheet_view);
            progressBar.setVisibility(View.GONE);
            editshortcut.setOnClickListener(this);
            deleteShortcut.setOnClickListener(this);
            // Throws ClassCastException if the host activity does not implement INotifyShortcuts.
            iNotifyShortcuts = (INotifyShortcuts) getActivity();
            seekBar.setOnSeekBarChangeListener(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Drawable drawable = null;
        if (shortcutsModel != null) {
            // Object type 1 sets up the seek bar and icon by image type, 2 picks an icon by image
            // type, and 3 uses a single icon. Any other type leaves drawable null, so the layout's
            // icon stays.
            switch (shortcutsModel.getObjectType()) {
                case 1:
                    if (shortcutsModel != null && shortcutsModel.getImageType() != null) {
                        mLinearLayout.setVisibility(View.VISIBLE);
                        LogHelper.d("shortcut_bottom_switch_state: " + shortcutsModel.getSwitchState());
                        // Dimmable image type 1 gets a 0–60 range, and the switch state is used
                        // directly as the position.
                        if (shortcutsModel.getImageType() == 1 && shortcutsModel.getaSwitch() != null && shortcutsModel.getaSwitch().dimmable) {
                            seekBar.setVisibility(View.VISIBLE);
                            seekBar.setMax(60);
                            progressState = shortcutsModel.getSwitchState();
                            drawable = getResources().getDrawable(R.drawable.ic_bulb_on_24dp);
                        } else if (shortcutsModel.getImageType() == 1) {
                            seekBar.setVisibility(View.GONE);
                            mLinearLayout.setVisibility(View.GONE);
                            progressState = shortcutsModel.getSwitchState();
                            drawable = getResources().getDrawable(R.drawable.ic_bulb_on_24dp);
                        }  else if (shortcutsModel.getImageType() == 2 && shortcutsModel.getaSwitch() != null && shortcutsModel.getaSwitch().dimmable) {
                            seekBar.setVisibility(View.VISIBLE);
                            seekBar.setMax(5);
                            // Dimmable image type 2 uses steps 0–5, with the switch state divided
                            // by 12 in integer division. For example, state 36 shows step 3 and so
                            // does state 40, and executeConditions multiplies by 12 on the way
                            // back.
                            progressState = (shortcutsModel.getSwitchState()/12);
                            drawable = getResources().getDrawable(R.drawable.ic_fan_black_shortcut);
                        } else if (shortcutsModel.getImageType() == 2) {
                            seekBar.setVisibility(View.GONE);
                            mLinearLayout.setVisibility(View.GONE);
                            drawable = getResources().getDrawable(R.drawable.ic_fan_black_shortcut);
                        } else if (shortcutsModel.getImageType() == 5) {
                            seekBar.setVisibility(View.GONE);
                            drawable = getResources().getDrawable(R.drawable.motionsensor);
                            mLinearLayout.setVisibility(View.GONE);
                       } else if (shortcutsModel.getImageType() == 6) {
                            seekBar.setVisibility(View.GONE);
                            mLinearLayout.setVisibility(View.GONE);
                            drawable = getResources().getDrawable(R.drawable.ic_curtain_black_shortcut);
                        } else if (shortcutsModel.getImageType() == 4) {
                            seekBar.setVisibility(View.GONE);
                            mLinearLayout.setVisibility(View.GONE);
                            drawable = getResources().getDrawable(R.drawable.ic_rgb_black_shortcut);
                        } else {
                            seekBar.setVisibility(View.GONE);
                            mLinearLayout.setVisibility(View.GONE);
                        }
                        // The listener is detached while the initial position is set, so this
                        // programmatic change does not reach onProgressChanged.
                        seekBar.setOnSeekBarChangeListener(null);
                        seekBar.setProgress(progressState);
                        seekBar.setOnSeekBarChangeListener(this);

                    }

                    break;
                case 2:

                    seekBar.setVisibility(View.GONE);
                    if (shortcutsModel.getImageType() == 7) {
                        drawable = getResources().getDrawable(R.drawable.ic_air_conditioner_black_shortcut);
                    } else if (shortcutsModel.getImageType() == 8) {
                        drawable = getResources().getDrawable(R.drawable.ic_tv_black_shortcut);
                    } else if (shortcutsModel.getImageType() == 9) {
                        drawable = getResources().getDrawable(R.drawable.ic_setup_box_remote);
                    } else if (shortcutsModel.getImageType() == 10) {
                        drawable = getResources().getDrawable(R.drawable.ic_set_top_box_remote_black_shortcut);
                    }else if (shortcutsModel.getImageType() == 11) {
                        drawable = getResources().getDrawable(R.drawable.ic_node_add_remote);
                    } else {
                        drawable = getResources().getDrawable(R.drawable.ic_set_top_box_remote_black_shortcut);
                    }
                    break;
                case 3:
                    seekBar.setVisibility(View.GONE);
                    drawable = getResources().getDrawable(R.drawable.ic_scene_black_shortcut);
                    break;
            }
            if (drawable != null) {
                iconView.setImageDrawable(drawable);
            }
            if (shortcutsModel.getName() != null) {
                iconName.setText(shortcutsModel.getName());
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_shortcuts_device:
                editShortcuts();
                // The edit picker is shown on the activity's fragment manager, not as a child of
                // this sheet, and the sheet is dismissed right after.
                dismiss();
                break;
            case R.id.delete_shortcuts_device:
                deleteShortcuts();
                break;
        }
    }

    private void editShortcuts() {

        // Fetches the room's devices for this position and passes them, together with the current
        // shortcuts, through Utils.getFilteredObjects. An empty result shows a message instead of
        // the picker.
        ArrayList<ShortcutsDeviceModel> shortcutsDeviceModel = Utils.getroomAllDevices(roomId, position);
        int count = shortcuts.size();
        count = count > 1 ? count - 1 : 0;
        List<ShortcutsDeviceModel> currentShortcutsDeviceModel = Utils.getroomAllDevices(roomId, count);
        shortcutsDeviceModel = Utils.getFilteredObjects(shortcutsDeviceModel, shortcuts);
        if (shortcutsDeviceModel.size() > 0) {
            showDialog(shortcutsDeviceModel);
        } else
            operationFeedback("No shortcut list available", -1, -1);

    }

    private void executeConditions() {

        // Only object type 1 with image type 1 or 2 sends a command. Type 1 sends the progress as
        // the level, and type 2 scales the step back to a state, so step 4 sends 48.
        int progressSeekBarState = seekBar.getProgress();
        if (shortcutsModel.getObjectType() == 1) {
            if (shortcutsModel.getImageType() == 1) {
                executeSwitch(shortcutsModel, progressSeekBarState);
                LogHelper.d("shortcut_dimable: " + new Gson().toJson(shortcutsModel.getDevice()));
                LogHelper.d("shortcut_bottom_switch_on_stop: " + progressSeekBarState);
            } else if (shortcutsModel.getImageType() == 2) {
                int fanState = 12 * progressSeekBarState;
                executeSwitch(shortcutsModel, fanState);
                LogHelper.d("shortcut_dimable: " + new Gson().toJson(shortcutsModel.getDevice()));
                LogHelper.d("shortcut_bottom_switch_on_stop: " + fanState);

            } else if (shortcutsModel.getImageType() == 5) {

            } else {

            }
        }
    }

    private void showDialog(ArrayList<ShortcutsDeviceModel> shortcutsDeviceModel) {

        // This sheet is passed as the listener, so the picker's choices arrive in
        // onDeviceSelected.
        dialogFragmentMultiSelect = RoomShortcutMultiSelectDialogFragment.newInstance(ShortcutsBottomSheetDialogFragment.this, "Add Shortcuts",
                shortcutsDeviceModel);
        dialogFragmentMultiSelect.show(getActivity().getSupportFragmentManager(), CustomInputDialogFragment.TAG);
    }


    @Override
    public void onDeviceSelected(String modeName, List<ShortcutsDeviceModel> shortcutsDeviceList) {

        // The chosen devices are converted to JSON and sent to the host as an action_edit request
        // for this shortcut and room. Nothing is sent if no host was captured.
        JsonArray shortCutsJsonArray = Utils.convertAlltoJsonArray(shortcutsDeviceList);
        LogHelper.d("callShortcutsApis: " + shortCutsJsonArray);

        if (iNotifyShortcuts != null)
            iNotifyShortcuts.notifyActionShortcuts("action_edit", shortcutsModel, shortCutsJsonArray, roomId);

    }

    private void deleteShortcuts() {
        JsonArray shortCutsJsonArray = new JsonArray();
        // The delete payload is a one-element array holding only this shortcut's id. The sheet
        // closes whether or not a host received the request.
        shortCutsJsonArray.add(shortcutsModel.getId());

        LogHelper.d("delete_shorcut_json: " + shortCutsJsonArray);

        if (iNotifyShortcuts != null)
            iNotifyShortcuts.notifyActionShortcuts("action_delete", shortcutsModel, shortCutsJsonArray, roomId);
        dismiss();
    }

    /**
     * Callback to the host; this class sends type "action_edit" or "action_delete".
     */
    public interface INotifyShortcuts {
        void notifyActionShortcuts(String type, ShortcutsModel shortcutsModel, JsonArray shortCutsJsonArray, String roomId);
    }

    /**
     * Sends the level to the port of the shortcut's switch over the automatic transport path, so
     * getaSwitch() must be non-null. Results come back through the callback, which needs
     * homeActivity; without it, results are ignored.
     */
    private void executeSwitch(ShortcutsModel shortcutsmodel, int level) {

        int levelSeekBar = seekBar.getProgress();
        new EldaraBasicActionCommand
                (
                        shortcutsmodel.getDevice(),
                        shortcutsmodel.getaSwitch().port,
                        level
                )
                .execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object object, String deviceId) {

                        if (homeActivity == null) {
                            return;
                        }
                        homeActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }

                    @Override
                    public void onFailure(Object object, String deviceId) {
                        if (homeActivity == null) {
                            return;
                        }
                        homeActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The failure message is posted on the activity's UI thread, since
                                // the callback may arrive on another thread.
                                Utils.operationFeedback("Switch is not executed successfully", -1, -1, homeActivity, false, 00);
                            }
                        });
                    }
                }, CommonDeviceHelper.TransportPath.auto);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogHelper.d("shortcut_bottom_switch_on_progress: " + seekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        LogHelper.d("shortcut_bottom_switch_on_track: " + seekBar.getProgress());
    }

    /**
     * A device command is sent only when a drag ends, while intermediate progress changes are only
     * logged, so each gesture sends at most one command.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        LogHelper.d("shortcut_bottom_switch_on_stop: " + seekBar.getProgress());
        executeConditions();
    }
}
