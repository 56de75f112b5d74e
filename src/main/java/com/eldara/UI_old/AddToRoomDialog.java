/*
 * Lets the user put a device into a room, chosen from a two-entry list whose labels come from
 * resources. The first entry picks from the user's non-temporary rooms and the second takes a
 * typed room name. Next opens a CustomInputDialogFragment for that choice, and its result comes
 * back through onSave. onSave finds or builds a Room and calls AddDeviceToRoomAPI on a background
 * thread, then shows a toast and finishes the host activity. A worker thread started in
 * onCreateView fills rooms and roomNames, which onClick and onSave read later on the main thread.
 */
package com.eldara.UI_old;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.UI_old.inputdialog.CustomInputDialogFragment;
import com.eldara.UI_old.inputdialog.InputDialogListener;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.room.api.AddDeviceToRoomAPI;
import com.eldara.protocol_old.user.User;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

public class AddToRoomDialog extends DialogFragment implements InputDialogListener, View.OnClickListener, AdapterView.OnItemClickListener {
    public static String TAG = "AddToRoomDialog";
    private Device device;
    /**
     * Receives the input dialog's result. It is this dialog unless the two-argument factory
     * replaces it, in which case onSave here is not the one called.
     */
    InputDialogListener listener = this;
    CustomInputDialogFragment dialogFragment;
    EditText input;
    TextView hint;
    Button save;
    ImageView back;
    ListView listView;
    String[] options;
    ArrayAdapter<String> adapter;
    /**
     * Written once by the loader thread and read on the main thread; volatile so a reader that
     * sees the list sees it fully built.
     */
    volatile ArrayList<String> roomNames;
    String action;
    /**
     * Every room the user has, temporary ones included, so it can be longer than roomNames. It is
     * set just before roomNames, so a thread that has read a non-null roomNames also sees it.
     */
    List<Room> rooms;

    /**
     * The device is held in a field, and by id in the arguments; it is the device onSave sends
     * with the room.
     */
    public static AddToRoomDialog newInstance(Device instance) {
        AddToRoomDialog dialog = new AddToRoomDialog();
        dialog.device = instance;
        Bundle args = new Bundle();
        args.putString("deviceId", instance.id);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Neither value goes into the arguments, so a dialog rebuilt by the system gets listener back
     * as itself and action as null, and has no device id to look up.
     */
    public static AddToRoomDialog newInstance(InputDialogListener listener, String action) {
        AddToRoomDialog dialog = new AddToRoomDialog();
        dialog.listener = listener;
        dialog.action = action;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the MATCH_PARENT window size set in onStart, so the dialog fills the screen.
        setStyle(0, R.style.FullScreenDialogStyle);
        Paper.init(getActivity());
        // Rebuilt by the system, e.g. on rotation, the dialog finds its device again by id, among
        // the user's devices or the unconfigured ones.
        if (device == null && getArguments() != null) {
            String deviceId = getArguments().getString("deviceId");
            device = Manager.getIntance().getDeviceObjectForId(deviceId);
            if (device == null)
                device = Manager.getIntance().getDeviceDiscoveryAgent().getUnconfiguredDevice().get(deviceId);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_input_dialog_layout, container);
        back = view.findViewById(R.id.back);
        save = view.findViewById(R.id.save);
        // The shared layout's save button serves as Next here, because the value is entered in a
        // second dialog.
        save.setText("Next");
        input = view.findViewById(R.id.input_value);
        hint = view.findViewById(R.id.hint);
        listView = view.findViewById(R.id.list);
        // This screen only picks an option; typed input happens in the follow-up dialog.
        input.setVisibility(View.GONE);

        options = getResources().getStringArray(R.array.add_to_room_options);
        hint.setText(getString(R.string.add_to_room_hint));
        // onClick and onSave index options[0] and options[1], so the array needs at least two
        // entries.
        if (options != null) {
            listView.setVisibility(View.VISIBLE);
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, options);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            // Preselects the first option, so getCheckedItemCount is already 1 and Next works
            // without a tap.
            listView.setItemChecked(0, true);
        }
        save.setOnClickListener(this);
        back.setOnClickListener(this);
        // Runs off the main thread. Until it finishes, roomNames is null, and
        // Next on option 0 does nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getAvailableRooms();
            }
        }).start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only marks the row while the dialog is on screen.
        if(this.isVisible()) {
            listView.setItemChecked(position, true);
        }
    }

    @Override
    public void onSave(String type, String input) {
        // type is compared with the option labels that onClick passes to
        // CustomInputDialogFragment, so the labels must stay distinct.
        if (type.equals(options[0])) {
            // Maps the picked name back to a Room. A name that is not found falls back to the
            // first entry of rooms, which may be a temporary room.
            Room room = getRoomObj(input, rooms);
            // The API call runs off the main thread. Both callbacks hop back with runOnUiThread
            // before touching the UI.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new AddDeviceToRoomAPI(room, device).execute(new SuccessFailureCallback() {
                        @Override
                        public void onSuccess(Object obj, final String msg) {
                            // Skips the toast when the dialog has lost its activity or the
                            // activity is already closing.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "Device added to Room", Toast.LENGTH_SHORT).show();
                                        // On success and on failure alike this closes the whole
                                        // host activity, not just this dialog.
                                        getActivity().finish();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Object obj, final String msg) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    }
                                });
                            }
                        }
                    });
                }
            }).start();

        }
        else if (type.equals(options[1])) {
            // Built from the typed name rather than taken from rooms; the input is passed on as
            // typed.
            Room r = new Room(input);
            r.name = input;
            r.id = "";

            new Thread(new Runnable() {
                @Override
                public void run() {
                    new AddDeviceToRoomAPI(r, device).execute(new SuccessFailureCallback() {
                        @Override
                        public void onSuccess(Object obj, final String msg) {
                            // Unlike the first branch, this checks only for a detached activity,
                            // not for one that is finishing.
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "Device added to Room", Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                }
                            });
                        }

                        @Override
                        public void onFailure(Object obj, final String msg) {
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                }
                            });
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Does a linear search for the first exact, case-sensitive name match. With rooms [Kitchen,
     * Hall], "Hall" returns Hall and "Attic" returns Kitchen. A duplicate name returns the earlier
     * room, and an empty list makes get(0) throw IndexOutOfBoundsException.
     */
    Room getRoomObj(String name, List<Room> rooms){
        for(Room room: rooms){
            if(room.name.equals(name)){
                return room;
            }
        }
        return rooms.get(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.save: {
                // Next does nothing unless the list has entries and one is checked.
                if(adapter != null && adapter.getCount() > 0 && listView.getCheckedItemCount() > 0){
                    switch (listView.getCheckedItemPosition()){
                        case 0: {
                            // Silently does nothing while the rooms are still loading, or when
                            // every room is temporary.
                            if (roomNames != null && !roomNames.isEmpty()) {
                                // The first room name is the default value, and the same list
                                // object is handed over as the choices.
                                dialogFragment = CustomInputDialogFragment.newInstance(listener, CustomInputDialogFragment.InputType.LIST, options[0], roomNames.get(0), roomNames);
                                if (action != null) {
                                    dialogFragment.setAction(action);
                                }

                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                dialogFragment.show(fragmentManager, CustomInputDialogFragment.TAG);
                            }
                        }break;
                        case 1:{
                            // Starts the typed room name empty.
                            dialogFragment = CustomInputDialogFragment.newInstance(listener, CustomInputDialogFragment.InputType.TEXT, options[1], "");
                            if(action !=null){
                                dialogFragment.setAction(action);
                            }

                            FragmentManager fragmentManager= getActivity().getSupportFragmentManager();
                            dialogFragment.show(fragmentManager, CustomInputDialogFragment.TAG);
                        }
                    }
                }
            }break;
            case R.id.back: {
                // Back closes only this dialog and leaves the activity open.
                this.dismiss();
            }break;
        }
    }

    /**
     * Runs on the worker thread from onCreateView. It fills a local list and publishes it with one
     * assignment, so readers never see a half-built list. For rooms [Kitchen, temp, Hall], where
     * temp is temporary, roomNames becomes [Kitchen, Hall] while rooms keeps all three.
     */
    private void getAvailableRooms(){
        ArrayList<String> names = new ArrayList<>();
        names.clear();
        List<Room> allRooms = User.getInstance().getAllRooms();
        for(Room room: allRooms){
            if(!room.isTemporary()) {
                names.add(room.name);
            }
        }
        // rooms must be assigned before the volatile roomNames, so that seeing roomNames
        // guarantees rooms is visible too.
        rooms = allRooms;
        roomNames = names;
    }
}
