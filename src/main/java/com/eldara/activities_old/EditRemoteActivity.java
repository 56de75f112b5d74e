/*
 * Opens an editor for one remote of a Polar device. onCreate reads the room, device and node ids
 * from the intent extras and resolves the room and device through Manager. It then places either a
 * model-details fragment (remote version above 1) or a custom learner fragment into
 * R.id.editRemote. Both fragments get the same details bundle. The action-bar Up button acts as
 * Back.
 */
package com.eldara.activities_old;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.fragments.CustomRemoteLearnerFragment;
import com.eldara.fragments.RemoteModelDetailsFragment;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.room.Room;

public class EditRemoteActivity extends ExtendedActivity
{
    /**
     * onCreate reads the extras into local variables with the same names, so these fields are not
     * assigned there.
     */
    String roomId;
    String remoteId;
    String deviceId;
    String nodeId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_remote);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Intent intentExtra = getIntent();
        String roomId = intentExtra.getExtras().getString("roomId");
        String deviceId = intentExtra.getExtras().getString("deviceId");
        String nodeId = intentExtra.getExtras().getString("nodeId");
        // The remoteId extra is read, but its value is not kept.
        intentExtra.getExtras().getString("remoteId");

        Room room = Manager.getIntance().getRoomObjectForId(roomId);
        Device device = Manager.getIntance().getDeviceObjectForId(deviceId);
        // Requires deviceId to belong to a EldaraPolar; any other device type throws
        // ClassCastException here.
        PolarRemote remote = ((EldaraPolar)device).getPolarRemoteById(nodeId);

        // When the remote reports noRemote, no fragment is added and the screen stays empty.
        if(!remote.noRemote) {
            Bundle details = new Bundle();
            // The name replaces the company only when company is non-null and empty; a null
            // company is passed on as null. The model value on the next lines follows the same
            // rule.
            details.putString(getString(R.string.string_remote_company_name),(remote.company != null && remote.company.isEmpty()) ? remote.name : remote.company);
            details.putInt(getString(R.string.string_remote_swing),remote.swingType);
            details.putString(getString(R.string.string_remote_model_name),(remote.model != null && remote.model.isEmpty()) ? remote.name : remote.model);

            // Version 2 and above get the model-details editor; version 1 and below get the
            // learner editor.
            if((remote.getRemoteVersion() > 1)) {
                RemoteModelDetailsFragment remoteDetailsFragment = new RemoteModelDetailsFragment();
                // The remote type is carried over by position, taking the PolarRemote.RemoteType
                // constant at the same ordinal.
                remoteDetailsFragment.newInstance(room, nodeId, device, PolarRemote.RemoteType.values()[remote.getRemoteType().ordinal()],true);
                remoteDetailsFragment.setArguments(details);
                getSupportFragmentManager().beginTransaction().replace(R.id.editRemote, remoteDetailsFragment).commit();
            }
            else {
                CustomRemoteLearnerFragment customRemoteLearnerFragment = new CustomRemoteLearnerFragment();
                customRemoteLearnerFragment.newInstance(room, nodeId, device, PolarRemote.RemoteType.values()[remote.getRemoteType().ordinal()],true);
                customRemoteLearnerFragment.setArguments(details);
                getSupportFragmentManager().beginTransaction().replace(R.id.editRemote, customRemoteLearnerFragment).commit();
            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow is handled like the Back key; all other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }
}
