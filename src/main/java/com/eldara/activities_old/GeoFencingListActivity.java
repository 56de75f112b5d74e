/*
 * Lists the rooms that have geofence settings. It joins the user's room property models with the
 * user's rooms by room id and keeps only pairs whose room has a location. The resulting
 * MapGeofenceModel rows are shown through GeofenceAdapter in a RecyclerView. rooms is fetched from
 * User in onCreate and again in onStart and onRestart. The adapter list is built only once, in
 * onCreate, so later fetches do not change the rows shown.
 */
package com.eldara.activities_old;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.gson.Gson;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.adapters_old.GeofenceAdapter;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.model.MapGeofenceModel;
import com.eldara.model.RoomPropertyModel;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.User;
import com.eldara.utilities_old.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class GeoFencingListActivity extends ExtendedActivity {


    RecyclerView geofenceRecylerview;
    GeofenceAdapter geofenceAdapter;
    User user;
    private List<Room> rooms;
    /**
     * The adapter is given this same list object, so rows added to it appear after
     * notifyDataSetChanged.
     */
    List<MapGeofenceModel> mapGeofenceModelList;

    Room room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geo_fencing_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intentExtra = getIntent();
        Gson gson = new Gson();
        Manager.getIntance().getRoomObjectForId(intentExtra.getStringExtra("roomid"));
        geofenceRecylerview = findViewById(R.id.geo_fence_list);
        rooms = new ArrayList<Room>();
        user = User.getInstance();
        mapGeofenceModelList = new ArrayList<>();
        // rooms must be loaded before mapGeoFenceProperties, because that method iterates over it.
        rooms = getAllRooms();

        // The list is filled before the adapter is created, so the first layout already has every
        // row.
        mapGeoFenceProperties();

        geofenceRecylerview.setLayoutManager(new LinearLayoutManager(this));
        geofenceAdapter = new GeofenceAdapter(this,mapGeofenceModelList);
        geofenceRecylerview.setAdapter(geofenceAdapter);

        if (user.getRoomProperties().size()>0)
            LogHelper.d("room_name_geo_user: " + gson.toJson(user.getRoomProperties()));

        // This loop only logs; it does not change the list or the adapter.
        for(Room room: rooms)
        {
            if (room.getName().contains("DOOM")){
                LogHelper.d("room_name_geo_loc: " + room.getLocation().getId());
            }
            else {
                LogHelper.d("room_name_geo:");
            }
        }

        geofenceAdapter.notifyDataSetChanged();

    }

    /**
     * Compares every property with every room. A property produces one row per room with an equal
     * id and a non-null location. For example, with property roomId "r1" and rooms r1 (with
     * location) and r2, it yields one row; if r1 has no location, it yields none.
     */
    private void mapGeoFenceProperties() {
        if (user.getRoomProperties()!=null &&
                user.getRoomProperties().size()>0) {
            for(RoomPropertyModel roomPropertyModel : user.getRoomProperties()) {
                if(rooms.size() > 0){
                    for (Room room: rooms){
                        LogHelper.d("room_id_map: " + room.id + " " +
                                "\troom_property_id: " + roomPropertyModel.getRoomId() +
                                " \tstatus: " + room.id.equals(roomPropertyModel.getRoomId()) +
                                " \troom_name: " + room.getName());


                        if (room.id.equals(roomPropertyModel.getRoomId()) &&
                                room.getLocation()!=null){

                            // The row combines the property's id, roomId and geofence flag with
                            // the room's name, location and type.
                            MapGeofenceModel mapGeofenceModel = new MapGeofenceModel(
                                    roomPropertyModel.getId(),
                                    roomPropertyModel.getRoomId(),
                                    room.getName(),
                                    roomPropertyModel.getGeoFencing(),
                                    room.getLocation(),
                                    room.type
                            );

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
        // Refreshes the room field only; the displayed rows are not rebuilt here.
        rooms = getAllRooms();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        rooms = getAllRooms();
    }

    /**
     * Calls user.getAllRooms twice, once for the log line and once for the return value.
     */
    public List<Room> getAllRooms() {
        Log.i(TAG, "room size "+user.getAllRooms().size());
        return user.getAllRooms();
    }
}
