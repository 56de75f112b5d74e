/*
 * Shows a full-screen dialog that lists devices grouped by room under sticky section headers, and
 * hands the user's pick back through OnDeviceSelectedListener. The hint, button label, selection
 * mode and starting list come from the fields set by newInstance. Any "hint", "action",
 * "multiSelection" or "data" argument present when the view is built takes the place of the
 * matching field. When the "API" argument names FetchTrashedDataAPI, the list is then replaced in
 * the background with each room's deleted devices. The action button either delivers the selection
 * at once or asks for confirmation first, depending on the button label.
 */
package com.eldara.UI_old.deviceselector;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.bottomdialog.BlackBottomSheetDialog;
import com.eldara.adapters_old.DevicesListAdapter;
import com.eldara.adapters_old.Room.DataHolders.DeviceDataHolder;
import com.eldara.adapters_old.Room.DataHolders.DeviceListDataHolder;
import com.eldara.app.R;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.room.api.FetchTrashedDataAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class DeviceSelectionDialogFragment extends DialogFragment implements View.OnClickListener {

    public static String TAG = DeviceSelectionDialogFragment.class.getSimpleName();

    ImageView back;
    Button actionButton;
    TextView tv_hint;
    RecyclerView recyclerView;

    /**
     * One entry per room section, holding that room's id, name and device rows; it seeds the
     * adapter and may be replaced by arguments or by loadData.
     */
    ArrayList<DeviceListDataHolder> deviceListDataHolders;
    /**
     * hint is shown above the list and returned as the first callback argument; action labels the
     * button and also decides whether a confirmation step is shown.
     */
    String hint, action;
    boolean multipleSelection;
    DevicesListAdapter devicesListAdapter;
    OnDeviceSelectedListener listener;


    /**
     * Stores the settings straight in fields and sets no arguments, so instances built here never
     * start the trashed-device fetch.
     */
    public static DeviceSelectionDialogFragment newInstance(OnDeviceSelectedListener listener, ArrayList<DeviceListDataHolder> deviceListDataHolders, String hint, String action, boolean multipleSelection){
        DeviceSelectionDialogFragment deviceSelectionDialogFragment = new DeviceSelectionDialogFragment();
        deviceSelectionDialogFragment.listener = listener;
        deviceSelectionDialogFragment.deviceListDataHolders = deviceListDataHolders;
        deviceSelectionDialogFragment.hint = hint;
        deviceSelectionDialogFragment.action = action;
        deviceSelectionDialogFragment.multipleSelection = multipleSelection;

        return deviceSelectionDialogFragment;
    }

    /**
     * Same as the other factory, plus an "API" argument; when it equals FetchTrashedDataAPI.TAG,
     * onCreateView starts loadData once the adapter is set up.
     */
    public static DeviceSelectionDialogFragment newInstance(OnDeviceSelectedListener listener, ArrayList<DeviceListDataHolder> deviceListDataHolders, String hint, String action, boolean multipleSelection, String api){
        DeviceSelectionDialogFragment deviceSelectionDialogFragment = new DeviceSelectionDialogFragment();
        deviceSelectionDialogFragment.listener = listener;
        deviceSelectionDialogFragment.deviceListDataHolders = deviceListDataHolders;
        deviceSelectionDialogFragment.hint = hint;
        deviceSelectionDialogFragment.action = action;
        deviceSelectionDialogFragment.multipleSelection = multipleSelection;

        Bundle bundle = new Bundle();
        bundle.putString("API", api);
        deviceSelectionDialogFragment.setArguments(bundle);

        return deviceSelectionDialogFragment;
    }

    /**
     * If the host activity implements OnDeviceSelectedListener, it replaces the listener given to
     * newInstance; otherwise the failed cast is swallowed and the earlier listener stays in use.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnDeviceSelectedListener) activity;
        } catch (Exception e){

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style is set here, before the dialog is created, so that the full-screen theme
        // applies; onStart then also stretches the window.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_device_selection, container);

        back = view.findViewById(R.id.back);
        actionButton = view.findViewById(R.id.action_button);
        recyclerView = view.findViewById(R.id.deviceList);
        tv_hint = view.findViewById(R.id.hint);

        // Only keys that are present override the field values. For example, arguments holding
        // just "hint" change the hint text and keep the action, mode and list that newInstance
        // set.
        if(getArguments() != null){
            if(getArguments().containsKey("hint"))
                hint = getArguments().getString("hint");
            if(getArguments().containsKey("action"))
                action = getArguments().getString("action");
            if(getArguments().containsKey("multiSelection"))
                multipleSelection = getArguments().getBoolean("multiSelection");
            if(getArguments().containsKey("data"))
                deviceListDataHolders = (ArrayList<DeviceListDataHolder>) getArguments().getSerializable("data");
        }

        tv_hint.setText(hint);
        actionButton.setText(action);

        // The adapter first shows the given list; loadData later swaps its contents with setList.
        devicesListAdapter = new DevicesListAdapter(deviceListDataHolders, multipleSelection);
        recyclerView.setAdapter(devicesListAdapter);
        StickyHeaderLayoutManager layoutManager = new StickyHeaderLayoutManager();
        recyclerView.setLayoutManager(layoutManager);

        back.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        // A missing "API" key falls back to a default, so equals is never called on null.
        if(getArguments()!=null && getArguments().getString("API","").equals(FetchTrashedDataAPI.TAG)){
            loadData();
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The window exists only once the dialog is shown, so the size is set here; both
        // dimensions become MATCH_PARENT.
        if (dialog != null && dialog.getWindow() != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * The sign of color picks the background: positive uses the on-button color, negative the
     * off-button color, and zero keeps the Snackbar default. The empty-selection message passes
     * -1, so it appears in the off-button color.
     */
    private void showFeedback(String message, int color){
        Snackbar snackbar = Snackbar.make((ViewGroup) tv_hint.getParent(), message, Snackbar.LENGTH_SHORT);
        if (color > 0)
            snackbar.getView().setBackgroundResource(R.color.color_on_button);
        else if (color < 0)
            snackbar.getView().setBackgroundResource(R.color.color_off_button);
        snackbar.show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                dismiss();
                break;

            case R.id.action_button:
                // The adapter is null until onCreateView has run, so a click before then does
                // nothing.
                if(devicesListAdapter!=null){
                    List<DeviceListDataHolder> selectedRoomsAndDevices = devicesListAdapter.getSelectedRoomsAndDevices();

                    if(selectedRoomsAndDevices!=null && !selectedRoomsAndDevices.isEmpty()){
                                            // The test ignores case: a label such as "Select
                                            // devices" delivers the selection and closes at once.
                                            // A label such as "Delete" first shows "Are you sure
                                            // you want to delete selected devices?" and delivers
                                            // only on Yes.
                                            if (action.toLowerCase().contains("select")) {
                                                listener.onRoomsAndDeviceSelected(hint, selectedRoomsAndDevices);
                                                dismiss();
                                            }else{
                                                new BlackBottomSheetDialog.Builder(getActivity(), String.format("Are you sure you want to %s selected devices?",action.toLowerCase()))
                                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // The list was read when the action button was
                                                                // pressed, so the result is what was selected at
                                                                // that moment, not when Yes is tapped.
                                                                listener.onRoomsAndDeviceSelected(hint, selectedRoomsAndDevices);
                                                                dialog.dismiss();
                                                                dismiss();
                                                            }
                                                        })
                                                        .build()
                                                        .show();
                                            }


                    }else{
                        showFeedback("Please select a device", -1);
                    }
                }
                break;
        }
    }

    /**
     * Fetches rooms with FetchTrashedDataAPI and turns each room into one section of its deleted
     * devices. The sections are built on whichever thread runs the callback, then handed to the
     * adapter on the UI thread, and all sections are refreshed. If the activity is gone or
     * finishing, the result is dropped and the list keeps its earlier contents.
     */
    public void loadData(){
        new FetchTrashedDataAPI().execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object data, String info) {
                List<Room> list = (List<Room>) data;
                final List<DeviceListDataHolder> listDataHolders = new ArrayList<>();
                for (Room room : list) {
                    DeviceListDataHolder listDataHolder = new DeviceListDataHolder();
                    List<DeviceDataHolder> devices = new ArrayList<>();
                    Map<String, Device> recentlyDeletedDevices = room.getDeletedDevices();
                    // Only the map's values become rows; the keys are not used. A room with an
                    // empty map still gets a section with no rows.
                    for (Map.Entry<String, Device> entry : recentlyDeletedDevices.entrySet()) {
                        devices.add(new DeviceDataHolder(entry.getValue(),false));
                    }
                    listDataHolder.roomId = room.id;
                    listDataHolder.roomName = room.name;
                    listDataHolder.devices = devices;
                    listDataHolders.add(listDataHolder);
                }
                if(getActivity()!=null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            devicesListAdapter.setList(listDataHolders);
                            devicesListAdapter.notifyAllSectionsDataSetChanged();
                        }
                    });
                }
            }


            @Override
            public void onFailure(Object data, String info) {

            }
        });
    }

}
