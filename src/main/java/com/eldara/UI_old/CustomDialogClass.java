/*
 * Shows one of two small dialogs for a device, chosen by the constructor flag. One is a context
 * menu whose schedule and configure entries open SchedulerActivity or SwitchSettingsActivity for
 * the room holding the device. The other is a form that adds the device to a room picked from a
 * spinner, or to a new room named in a text field. onCreate loads the user's rooms and builds the
 * chosen layout, and onClick resolves the target room, acts on the clicked view's id and then
 * dismisses the dialog. Room additions run AddDeviceToRoomAPI on a new thread and report failures
 * through the host activity's UI thread.
 */
package com.eldara.UI_old;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.room.SchedulerActivity;
import com.eldara.activities_old.room.SwitchSettingsActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.room.api.AddDeviceToRoomAPI;
import com.eldara.protocol_old.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * One listener serves the button and both menu entries, and onClick tells them apart by view id.
 */
public class CustomDialogClass extends Dialog implements
        View.OnClickListener {

    public Activity activity;
    public Button enter;
    /**
     * spin, enter and roomname are set only in form mode and stay null in context-menu mode, so
     * onClick checks spin for null to tell the modes apart.
     */
    public Spinner spin;
    public EditText roomname;
    private Device device;
    private List<Room> rooms;
    TextView schedule;
    TextView configure;
    public Manager manager;
    private boolean flag;
    private int port;
    /**
     * flag true selects the context menu layout and false selects the add-to-room form. It is read
     * only in onCreate, so it must be set before the dialog is shown. port is the switch the context
     * menu's schedule and configure screens are for.
     */
    public CustomDialogClass(Activity a, Device device, boolean flag, int port) {

        super(a);
        this.activity = a;
        this.device = device;
        this.flag = flag;
        this.port = port;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android refuses window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Loaded in both modes because onClick looks up the target room in this list either way.
        rooms = User.getInstance().getAllRooms();
        if (flag) {
            setContentView(R.layout.contextmenu);
            schedule = (TextView) findViewById(R.id.schedule);
            configure = (TextView) findViewById(R.id.configure);
            schedule.setOnClickListener(this);
            configure.setOnClickListener(this);
        } else {
            setContentView(R.layout.custom_dialog);
            manager = Manager.getIntance();
            enter = (Button) findViewById(R.id.btn_yes);
            roomname = (EditText) findViewById(R.id.roomname);
            spin = (Spinner) findViewById(R.id.roomList);
            List<String> list = new ArrayList<String>();
            for (Room r : rooms) {
                list.add(r.name);
            }
            // The array is built in the same order as rooms, so spinner position i names
            // rooms.get(i); with rooms Kitchen and Hall, picking Hall gives position 1 and onClick
            // takes rooms.get(1).
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    getContext(), android.R.layout.simple_spinner_item,
                    list.toArray(new String[rooms.size()]));

            spin.setAdapter(dataAdapter);
            enter.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        final Room room;
        // Taken from the clicked view so the background failure callback can still build its toast
        // after the dialog is dismissed.
        final Context context = v.getContext();
        // The form's selected position is mapped straight back to a Room through the matching order
        // built in onCreate; the context menu, which has no spinner, is for the room holding the device.
        int pos = spin != null ? spin.getSelectedItemPosition() : 0;
        while (spin == null && !rooms.get(pos).deviceIdBelongsToRoom(device.id)) pos++;
        // A spinner with no selection, as when the room list is empty, reports -1, which leaves
        // room null.
        room = pos >= 0 ? rooms.get(pos) : null;
        switch (v.getId()) {
            case R.id.btn_yes:
                final String r = roomname.getText().toString();
                // Whitespace-only input counts as empty, so the device goes to the spinner's room
                // instead of a new one.
                if (r.trim().equals("")) {
                    Log.d("Room", "Adding to old room");
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AddDeviceToRoomAPI addDeviceToRoomAPI = new AddDeviceToRoomAPI(room, device);
                            addDeviceToRoomAPI.execute(new SuccessFailureCallback() {
                                @Override
                                public void onFailure(Object result, final String errorMessage) {
                                    // The failure may be reported off the UI thread, so the toast
                                    // is posted to the activity's UI thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess(Object result, String message) {
                                }
                            });
                        }
                    });
                    t.start();
                } else {
                    // user entered a room name: add the device to a new room
                    final Room newRoom = new Room(r);
                    newRoom.name = r;
                    newRoom.id = "";
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AddDeviceToRoomAPI addDeviceToRoomAPI = new AddDeviceToRoomAPI(newRoom, device);
                            addDeviceToRoomAPI.execute(new SuccessFailureCallback() {
                                @Override
                                public void onFailure(Object result, final String errorMessage) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess(Object result, String message) {
                                }
                            });
                        }
                    });
                    t.start();
                }
                // The host activity is closed right after the thread starts, without waiting for
                // the request's result.
                activity.finish();

                Toast.makeText(context, "Your Device is being added to the room....", Toast.LENGTH_SHORT).show();
                break;
            case R.id.configure:
                Intent i = new Intent(context, SwitchSettingsActivity.class);
                i.putExtra("deviceId", device.id);
                i.putExtra("port", port);
                // Uses the room found by the scan above; the key is roomId here but roomid in the
                // scheduler intent, so each receiver must read its own spelling.
                i.putExtra("roomId", room.id);
                context.startActivity(i);
                break;
            case R.id.schedule:
                Intent intent = new Intent(context, SchedulerActivity.class);
                intent.putExtra("deviceId", device.id);
                intent.putExtra("devicetype", "switchboard");
                intent.putExtra("port", port);
                intent.putExtra("roomid", room.id);
                context.startActivity(intent);
                break;
            default:
                break;
        }
        // Runs for every click, including views that fall to the default case.
        dismiss();
    }

    /**
     * Linear scan that returns the first room whose name equals the given one, or null when none
     * matches or the list is empty.
     */
    private Room getRoomFromArrayList(String name, List<Room> rooms) {
        for (Room r : rooms) {
            if (r.getName().equals(name))
                return r;
        }
        return null;
    }

}
