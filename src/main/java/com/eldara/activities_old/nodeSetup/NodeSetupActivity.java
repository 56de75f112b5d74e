/*
 * Hosts NodeDiscoveryFragment for one device inside a room screen. It reads the device and room
 * ids from the intent extras, puts the room's name in the header, and adds the fragment to
 * container_fragment, with the up arrow acting as back.
 */
package com.eldara.activities_old.nodeSetup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.room.Room;

public class NodeSetupActivity extends ExtendedActivity
{

    TextView roomNametv;
    private ImageView imageViewParallax;
    private Device device;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_activity);

        roomNametv = (TextView) findViewById(R.id.room_name);
        imageViewParallax = (ImageView) findViewById(R.id.imageViewParallax);

        // The extras are read with getSerializableExtra and cast to their expected types.
        String deviceId = (String)getIntent().getSerializableExtra("deviceId");
        String roomId = (String)getIntent().getSerializableExtra("roomId");
        // Unboxing to boolean throws NullPointerException when the caller leaves out the
        // "nodeConfig" extra, so every caller must supply it.
        boolean isFromNodeConfig = (Boolean) getIntent().getSerializableExtra("nodeConfig");

        if (Manager.getIntance() != null)
        {
            // The room lookup result is used without a null check, so roomId must match a known
            // room.
            Room currentRoomObject =  Manager.getIntance().getRoomObjectForId(roomId);
            roomNametv.setText(currentRoomObject.getName());
        }
        NodeDiscoveryFragment fragment = new NodeDiscoveryFragment();
        Device device1 = Manager.getIntance() != null ? Manager.getIntance().getDeviceObjectForId(deviceId) : null;
        // The device is set on the fragment before the transaction commits, so it is ready when
        // the fragment's view is created.
        fragment.newInstance(deviceId);
        getSupportFragmentManager().beginTransaction().add(R.id.container_fragment,fragment).commit();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Home goes straight to super.onBackPressed, so the up arrow and the back key both close this
     * screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
