/*
 * Lets the user pick a scene for a motion sensor in one room, or start creating a new one. A
 * single-choice list holds a fixed "Create New Scene" row followed by the room's scene names. Save
 * either returns the chosen name to the caller as "scenename" with RESULT_OK or, for the first
 * row, opens SceneActivity1 and passes its reply back the same way. onResume refreshes the scene
 * names from User's room list, so a scene added in the meantime appears, and it keeps the current
 * selection when that scene still exists.
 */
package com.eldara.activities_old.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldara.activities_old.SceneActivity1;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.EldaraApp;
import com.eldara.app.R;
import com.eldara.constants.CommonConstants;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.User;

import java.util.ArrayList;
import java.util.List;

public class MotionSensorSceneActivity extends ExtendedActivity implements View.OnClickListener {


    ListView listView;
    ArrayAdapter<String> adapter;
    ImageView back;
    /**
     * The same list object backs the ArrayAdapter, so editing it in onResume changes what the
     * adapter shows once notifyDataSetChanged runs. Index 0 is always the create row.
     */
    List<String> options;
    Button save;
    /**
     * The room shown by this screen. onResume replaces it with the matching object from User
     * whenever one is found.
     */
    Room roomCurrent;

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null adapter means initializeViews has run. The room is refetched here, and the
        // options list is rebuilt from its current scene names.
        if (adapter != null) {
            Room fresh = getRoom(roomCurrent);
            if (fresh != null) {
                roomCurrent = fresh;
                int pos = listView.getCheckedItemPosition();
                // Example: options are [Create New Scene, A, B] with B checked, and the room now
                // has B and C. The list becomes [Create New Scene, B, C] and index 1 is checked.
                // If B were gone, or the create row were checked, index 0 would be checked.
                String checked = (pos > 0 && pos < options.size()) ? options.get(pos) : null;
                options.subList(1, options.size()).clear();
                options.addAll(roomCurrent.getSceneName());
                listView.setItemChecked((checked != null && options.contains(checked)) ? options.indexOf(checked) : 0, true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans User.getInstance().getAllRooms() in order and returns the first room whose id equals
     * rm's id, or null when none matches.
     */
    public Room getRoom(Room rm) {
        List<com.eldara.protocol_old.room.Room> roomMC = User.getInstance().getAllRooms();

        for (Room r : roomMC) {
            if (r.getId().equals(rm.getId()))
                return r;
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motionsensorscene2);
        initializeViews();
    }

    private void initializeViews() {

        Intent intent = getIntent();

        String rid = intent.getStringExtra("roomId");
        // The room comes from Manager, but the scene names are read from the matching room in
        // User's list through getRoom.
        roomCurrent = Manager.getIntance().getRoomObjectForId(rid);

        String selectedScene = intent.getStringExtra("selected_scene");

        back = findViewById(com.camerakit.R.id.back);
        save = findViewById(R.id.save);
        listView = findViewById(R.id.list);

        options = new ArrayList<>();
        options.add("Create New Scene");
        options.addAll(getRoom(roomCurrent).getSceneName());

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, options) {
            @Override
            public @NonNull
            View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Both branches set a colour because rows may be recycled through convertView.
                // Setting only one branch would let a reused view keep the other row's colour.
                TextView view = (TextView) super.getView(position, convertView, parent);
                if (position == 0) {
                    view.setTextColor(ContextCompat.getColor(MotionSensorSceneActivity.this, R.color.blue_gray));
                } else {
                    view.setTextColor(ContextCompat.getColor(MotionSensorSceneActivity.this, R.color.black));
                }
                return view;
            }
        };
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);

        // A "selected_scene" extra preselects that scene when it is in the list. Otherwise the
        // create row is checked.
        if ((selectedScene != null) && (options.contains(selectedScene)))
            listView.setItemChecked(options.indexOf(selectedScene), true);
        else
            listView.setItemChecked(0, true);

        back.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The same code is both the request code and the result code expected back from SceneActivity1. Its
        // "data" extra is passed on as "scenename".
        if (requestCode == CommonConstants.REQUEST_CODE_MOTION_SENSORSCENE_ACTIVITY && resultCode == CommonConstants.REQUEST_CODE_MOTION_SENSORSCENE_ACTIVITY) {
            Intent intent = new Intent();
            intent.putExtra("scenename", data.getStringExtra("data"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.camerakit.R.id.back) {
            onBackPressed();
        } else if (id == R.id.save) {
            // The checked position must lie between 0 and count minus 1. Otherwise a Snackbar asks
            // the user to select a scene.
            if ((listView.getCheckedItemCount() > 0) && ((listView.getCheckedItemPosition() < adapter.getCount()) && (listView.getCheckedItemPosition() >= 0))) {
                // Row 0 is the create row. It opens SceneActivity1 for a result instead of
                // returning a name.
                if (listView.getCheckedItemPosition() == 0) {
                    Intent intent = new Intent(this, SceneActivity1.class);
                    // The new-scene screen gets its room id from EldaraApp.room, not from
                    // roomCurrent.
                    intent.putExtra("roomId", EldaraApp.room.id);
                    startActivityForResult(intent, CommonConstants.REQUEST_CODE_MOTION_SENSORSCENE_ACTIVITY);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("scenename", adapter.getItem(listView.getCheckedItemPosition()));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else
                operationFeedback("Please select a Scene", Snackbar.LENGTH_SHORT);
        }
    }

}
