/*
 * Lets the user pick devices in a room and returns them to the caller as JSON. onCreate reads the
 * room id and selection options from the intent and adds a SwitchesSelectionFragment, passing it
 * the same devices list that the Done handler later scans for isSelected entries. Select All
 * delegates to the fragment. Done requires at least one selection unless the NODEVICE extra is
 * set, and in specific-device mode returns the JSON array built by makeJsonObjectForSwitches as
 * the activity result.
 */
package com.eldara.activities_old;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.adapters_old.Scheduler.DevicesSelectionAdapter;
import com.eldara.app.R;
import com.eldara.manager_old.Manager;
import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.room.Room;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchSelectionActivity extends ExtendedActivity {
    Button selectAll, done, next;
    TextView textView;
    int page = 1;
    SwitchesSelectionFragment sceneSwitchesSelectionFragment;
    Room roomCurrent;
    View divider;
    boolean isForSpecificDevice = false;
    int deviceType = -1;
    int deviceExtensionType = -1;
    /**
     * Shared with the fragment through newInstance; the Done handler and makeJsonObjectForSwitches
     * read the isSelected flags from it.
     */
    ArrayList<DevicesSelectionAdapter.DeviceList> devices = new ArrayList<>();
    /**
     * Earlier selection passed in under ENERGYSELECTEDDEVICES; when the extra is absent it parses
     * to an empty array.
     */
    JSONArray jsonArraySelectedDevice = new JSONArray();
    /**
     * Set to false when the NODEVICE extra is present, which lets Done finish with nothing
     * selected.
     */
    boolean isDeviceSelectionNecessary = true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        selectAll = (Button) findViewById(R.id.selectAll);
        done = (Button) findViewById(R.id.done);
        textView = (TextView) findViewById(R.id.textView);
        next = (Button) findViewById(R.id.next);
        divider = findViewById(R.id.divider);
        String currentRoomId = (String) getIntent().getSerializableExtra("roomId");
        roomCurrent = Manager.getIntance().getRoomObjectForId(currentRoomId);
        try {
            // Defaults to the JSON text of an empty array. A malformed string throws
            // JSONException, which skips the rest of the try block, so the later extras keep their
            // defaults.
            jsonArraySelectedDevice = new JSONArray(getIntent().getExtras().getString("ENERGYSELECTEDDEVICES",new JSONArray().toString()));
            isForSpecificDevice = getIntent().getExtras().getBoolean("SPECIFICDEVICE",false);
            // The type filters are read only in specific-device mode; otherwise both stay at -1.
            if(isForSpecificDevice) {
                deviceType = getIntent().getExtras().getInt("DEVICETYPE", -1);
                deviceExtensionType = getIntent().getExtras().getInt("DEVICEEXTENSIONTYPE", -1);
            }
            if(getIntent().hasExtra("NODEVICE")){
                isDeviceSelectionNecessary=false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sceneSwitchesSelectionFragment = new SwitchesSelectionFragment();
        if(isForSpecificDevice){
            setTitle("Select devices");
        }
        else{
            setTitle("Create a new Scene");
        }
        // newInstance is called on the fragment created above, before that fragment is added to
        // the container.
        sceneSwitchesSelectionFragment.newInstance(roomCurrent,jsonArraySelectedDevice,devices,isForSpecificDevice,deviceType,deviceExtensionType);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment,sceneSwitchesSelectionFragment, SwitchesSelectionFragment.class.getName()).commit();

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sceneSwitchesSelectionFragment.selectAll();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isAnyDeviceSelected=false;
                for(DevicesSelectionAdapter.DeviceList de:devices){
                    if(de.isSelected){
                        isAnyDeviceSelected=true;
                        break;
                    }
                }

                if(!isAnyDeviceSelected && isDeviceSelectionNecessary){
                    Toast.makeText(SwitchSelectionActivity.this, "You need to select atleast 1 appliance", Toast.LENGTH_SHORT).show();
                }
                else {
                    if (isForSpecificDevice) {
                        Intent intent = new Intent();
                        // The result extra is set only when something is selected, so with
                        // NODEVICE and nothing chosen the caller gets RESULT_OK without a result
                        // extra.
                        if(isAnyDeviceSelected)
                        intent.putExtra("result",makeJsonObjectForSwitches(devices).toString());
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Builds one JSON object for each selected entry. Switches get deviceType "1" with port and
     * switchType; Polar remotes get "2" with nodeId and remoteType 1. A selected entry of any
     * other type adds an empty object, and a JSONException skips only that entry.
     */
    JSONArray makeJsonObjectForSwitches(ArrayList<DevicesSelectionAdapter.DeviceList> devices){
        JSONArray jsonArray = new JSONArray();
        for(DevicesSelectionAdapter.DeviceList d :devices){
            if(d.isSelected) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    if (d.internalDevice instanceof Switch) {
                        Switch aSwitch1 = (Switch) d.internalDevice;
                        jsonObject.put("deviceId", d.device.id);
                        jsonObject.put("deviceType", "1");
                        jsonObject.put("name", aSwitch1.name);
                        jsonObject.put("port", aSwitch1.port);
                        jsonObject.put("switchType",aSwitch1.switchExtensionType);
                    } else if (d.internalDevice instanceof PolarRemote) {
                        PolarRemote polarRemote = (PolarRemote) d.internalDevice;
                        jsonObject.put("deviceId", d.device.id);
                        jsonObject.put("deviceType", "2");
                        jsonObject.put("name", polarRemote.name);
                        jsonObject.put("nodeId", polarRemote.nodeId);
                        jsonObject.put("remoteType",1);
                    }
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonArray;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up behaves like Back and consumes the event.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
