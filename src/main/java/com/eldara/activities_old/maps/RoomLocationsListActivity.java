/*
 * Lists the user's rooms that have a stored location so that one can be copied onto the room named
 * by the "roomid" extra. onCreate loads all rooms, pairs them with the user's room properties into
 * MapGeofenceModel rows, and hands that list to the adapter. The save menu item asks the adapter
 * for the selection. The adapter then calls back onClickCallBack, which passes the room id and
 * model to the presenter, or calls onError when nothing is selected. The presenter reports back
 * through operationFeedBackMessage, which shows the message and closes the screen two seconds
 * later.
 */
package com.eldara.activities_old.maps;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.model.MapGeofenceModel;
import com.eldara.model.RoomPropertyModel;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.User;
import com.eldara.utilities_old.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RoomLocationsListActivity extends ExtendedActivity implements IRoomLocationListAdapterCallback, IRoomLocationListView {

    String TAG = RoomLocationsListActivity.class.getSimpleName();

    private List<Room> rooms;
    List<MapGeofenceModel> mapGeofenceModelList;
    RoomLocationListAdapter roomLocationListAdapter;
    User user;
    Room room;
    RoomLocationListPresenter roomLocationListPresenter;

    TextView emptyData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_location_list);

        emptyData = findViewById(R.id.tv_empty_data);
        mapGeofenceModelList = new ArrayList<>();
        rooms = new ArrayList<>();
        user = User.getInstance();
        // This is the room the chosen location will be saved to; its id is passed to the presenter
        // in onClickCallBack.
        room = Manager.getIntance().getRoomObjectForId(getIntent().getStringExtra("roomid"));
        roomLocationListPresenter = new RoomLocationListPresenter(this, this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView roomLocationView = findViewById(R.id.rv_locationList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        roomLocationView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(roomLocationView.getContext(),
                linearLayoutManager.getOrientation());
        roomLocationView.addItemDecoration(dividerItemDecoration);

        // rooms must be loaded before mapGeoFenceProperties runs, because that method only matches
        // against this list.
        rooms = getAllRooms();
        mapGeoFenceProperties();

        // The adapter keeps this same list, so the rows filled above are what it shows.
        roomLocationListAdapter = new RoomLocationListAdapter(this, mapGeofenceModelList, this);
        roomLocationView.setAdapter(roomLocationListAdapter);

        // Checked once here; when rows exist, the message is made INVISIBLE rather than GONE.
        if (mapGeofenceModelList == null || mapGeofenceModelList.size() == 0) {
            emptyData.setVisibility(View.VISIBLE);
        } else {
            emptyData.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds one row for each pair of room property and room whose ids match and whose room has a
     * location. A room with two matching properties therefore appears twice, and a room without a
     * location never appears.
     */
    private void mapGeoFenceProperties() {
        if (this.user.getRoomProperties() != null && this.user.getRoomProperties().size() > 0) {
            for (RoomPropertyModel roomPropertyModel : this.user.getRoomProperties()) {
                if (rooms.size() > 0) {
                    for (Room room : rooms) {
                        LogHelper.d("room_id_map: " + room.id + "" + " \troom_property_id: " + roomPropertyModel.getRoomId() + " \tstatus: " + room.id.equals(roomPropertyModel.getRoomId()) + " \troom_name: " + room.getName());
                        if (room.id.equals(roomPropertyModel.getRoomId()) && room.getLocation() != null) {
                            MapGeofenceModel mapGeofenceModel = new MapGeofenceModel(roomPropertyModel.getId(), roomPropertyModel.getRoomId(), room.getName(), roomPropertyModel.getGeoFencing(), room.getLocation(), room.type);
                            mapGeofenceModelList.add(mapGeofenceModel);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the rooms field from the user; the adapter's rows stay as they were built in
        // onCreate.
        rooms = getAllRooms();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        rooms = getAllRooms();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.geo_fence_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.delete_item:
                return true;

            case R.id.save_item:
                if (roomLocationListAdapter != null) {
                    // The adapter chooses between onClickCallBack and onError, depending on
                    // whether a row is selected.
                    roomLocationListAdapter.setClickListener();
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public List<Room> getAllRooms() {
        Log.i(TAG, "room size " + this.user.getAllRooms().size());
        return this.user.getAllRooms();
    }


    @Override
    public void onClickCallBack(MapGeofenceModel mapGeofenceModel) {
        if (mapGeofenceModel != null) {
            roomLocationListPresenter.callSaveApis(room.getId(), mapGeofenceModel);
        }
    }

    @Override
    public void onError(final String message) {
        // Errors are shown with state -1 on the UI thread and, unlike operationFeedBackMessage,
        // leave the screen open.
        if (!isFinishing()) {
            RoomLocationsListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    operationFeedback(message, -1);
                }
            });
        }
    }

    @Override
    public void operationFeedBackMessage(final String message, final int stateOfOperationFeedback) {
        if (!isFinishing()) {
            RoomLocationsListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    operationFeedback(message, stateOfOperationFeedback);
                    // The delay lets the message be seen before finish runs. Cancelling the timer
                    // inside its own task stops its thread after this single run.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            finish();
                        }
                    }, 2000);
                }
            });
        }
    }
}
