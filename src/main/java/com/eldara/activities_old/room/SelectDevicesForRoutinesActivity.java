/*
 * Shows the devices of a Room, passed as a serializable extra, in a two-stage list driven by
 * SelectedDevicesForRoutinesAdapter. The first Next press with at least one device selected hands
 * the selection back to the adapter and switches it to its next page. After that, the nextPage
 * flag makes Next do nothing.
 */
package com.eldara.activities_old.room;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.adapters_old.Room.SelectedDevicesForRoutinesAdapter;
import com.eldara.app.R;
import com.eldara.protocol_old.room.Room;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectDevicesForRoutinesActivity extends ExtendedActivity {
    Room room;
    RecyclerView recyclerView;
    Button next;

    ArrayList<JSONObject> selectedDevices;
    ArrayList<JSONObject> remainingDevices;

    /**
     * Becomes true after the first successful Next. Once set, the click handler skips all work.
     */
    boolean nextPage = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.deviceselection_forroutines);
        // The extra's key comes from a string resource, so the caller must use the same resource.
        room = (Room)getIntent().getSerializableExtra(getString(R.string.string_room_object));
        recyclerView = findViewById(R.id.devices);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        final SelectedDevicesForRoutinesAdapter adapter = new SelectedDevicesForRoutinesAdapter(room, this);
        recyclerView.setAdapter(adapter);

        next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                if (!nextPage)
                {
                    ArrayList<JSONObject> devices = adapter.getSelectedItems();
                    // With no selection, a toast is shown and the activity stays on the first
                    // page.
                    if (devices.size() > 0)
                    {
                        adapter.setSelectedDevices(devices);
                        adapter.setNextPage(true);
                        nextPage = true;
                        // Redraws the whole list so the adapter can render its next-page state.
                        adapter.notifyDataSetChanged();

                    }
                    else
                    {
                        Toast.makeText(SelectDevicesForRoutinesActivity.this,"Add devices to your routine", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
