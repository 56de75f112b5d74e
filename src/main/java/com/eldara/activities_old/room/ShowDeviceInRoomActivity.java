/*
 * Shows the details of one device in a RecyclerView through DeviceDetailAdapter. The device is
 * found by the "deviceId" extra. When a "roomid" extra names a known room,
 * Utils.updateDevicesInRoom refreshes that room's devices. On success, the list is redrawn on the
 * UI thread by looking the device up again by deviceId. A failed refresh leaves the list as it
 * was.
 */
package com.eldara.activities_old.room;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.adapters_old.DeviceDetailAdapter;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.room.Room;
import com.eldara.utilities_old.Utils;

import java.util.ArrayList;

public class ShowDeviceInRoomActivity extends ExtendedActivity {
    private String roomId;
    private RecyclerView rv;
    private TextView noDevice;
    private Room room;
    /**
     * Always holds at most one device, the one shown.
     */
    private ArrayList<Device> devicesArrayList;
    private String deviceId;
    private DeviceDetailAdapter deviceDetailAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_device);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Devices Details");
        noDevice = findViewById(R.id.tv_empty);
        rv = findViewById(R.id.rv_devices);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The empty view is shown only when there is no intent at all, not when the extras are
        // missing.
        if (getIntent() != null) {

            if (getIntent().hasExtra("roomid")) {
                roomId = getIntent().getStringExtra("roomid");
                room = Manager.getIntance().getRoomObjectForId(roomId);
            }
            if(getIntent().hasExtra("deviceId")) {
                deviceId = getIntent().getStringExtra("deviceId");
                // If the Manager has no device for this id, null is passed. updateDeviceList then
                // repeats the same lookup, finds nothing and shows the empty view.
                Device device = Manager.getIntance().getDeviceObjectForId(deviceId);
                updateDeviceList(device);
            }
        }
        else
        {
            noDevice.setVisibility(View.VISIBLE);
        }
        // The refresh runs only when the roomid extra resolved to a room.
        if (room != null) {
            Utils.updateDevicesInRoom(room, new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object data, String from) {
                    // Posted to the UI thread because updateDeviceList changes views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // null makes updateDeviceList look the device up again, so it shows
                            // the refreshed object.
                            updateDeviceList(null);
                        }
                    });
                }

                @Override
                public void onFailure(Object data, String from) {

                }
            });
        }

    }

    /**
     * A given device creates a new adapter holding just that device. With null, the device is
     * fetched again by deviceId and the adapter is updated, or created if none exists yet. If no device is found, the
     * empty view is shown.
     */
    private void updateDeviceList(Device device) {
        if (device == null) {
            device = Manager.getIntance().getDeviceObjectForId(deviceId);
            if (device == null) {
                rv.setVisibility(View.GONE);
                noDevice.setVisibility(View.VISIBLE);
            } else {
                rv.setVisibility(View.VISIBLE);
                noDevice.setVisibility(View.GONE);
                if (devicesArrayList == null) {
                    devicesArrayList = new ArrayList<>();
                }
                // Clearing before adding keeps the list at exactly one device on each refresh.
                devicesArrayList.clear();
                devicesArrayList.add(device);
                if (deviceDetailAdapter == null) {
                    deviceDetailAdapter = new DeviceDetailAdapter(this, devicesArrayList);
                    rv.setAdapter(deviceDetailAdapter);
                } else {
                    // Reuses the existing adapter and gives it the updated list instead of
                    // creating a new one.
                    deviceDetailAdapter.setDeviceArrayList(devicesArrayList);
                }

            }
        } else {
            rv.setVisibility(View.VISIBLE);
            devicesArrayList = new ArrayList<>();
            devicesArrayList.add(device);
            deviceDetailAdapter = new DeviceDetailAdapter(this, devicesArrayList);
            rv.setAdapter(deviceDetailAdapter);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes this activity. The result returned still comes from the
                // superclass.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
