/*
 * Screen for composing a routine. A toggle switches the routine name between an editable field and
 * the toolbar title, and a RecyclerView lists routine steps through AddRoutineStepsAdapter, which
 * is seeded with two placeholder entries and the Room passed in the launching Intent. A TourGuide
 * overlay first points at the toggle. Tapping the toggle or the field cleans it up, and on the
 * first check the tour is replayed on the name field. The home arrow finishes the activity.
 */
package com.eldara.activities_old.room;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.adapters_old.AddRoutineStepsAdapter;
import com.eldara.app.R;
import com.eldara.protocol_old.room.Room;

import java.util.ArrayList;

import org.json.JSONObject;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class AddCompleteRoutineActivity extends ExtendedActivity {
    ToggleButton routineNameEditButton;
    EditText routineName;
    /**
     * mTourGuideHandler1 is reassigned when the tour moves to the name field, so later cleanUp
     * calls act on the newest overlay.
     */
    TourGuide mTourGuideHandler1,mTourGuideHandler2;
    RecyclerView recyclerView;
    AddRoutineStepsAdapter routineAdapter;
    /**
     * Holds the name read from the field when the toggle is unchecked. It stays empty until then,
     * and an empty value keeps the placeholder title.
     */
    String routineNameText = "";
    Room room;
    /**
     * True only until the first toggle click. It is set false at the end of every click, so the
     * name-field tour plays at most once.
     */
    boolean firstTime = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addroutineactivity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The Room arrives as a Serializable extra under the key from R.string.string_room_object
        // and is handed to the adapter.
        room = (Room) getIntent().getSerializableExtra(getString(R.string.string_room_object));
        routineNameEditButton = findViewById(R.id.routineNameEditButton);
        routineName = findViewById(R.id.routineName);

        recyclerView = findViewById(R.id.routine_line);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        ArrayList<JSONObject> jsonObjects = new ArrayList<>();
        JSONObject json = new JSONObject();
        // The same empty JSONObject instance is added twice, so the adapter starts with two
        // entries that share one object.
        jsonObjects.add(json);
        jsonObjects.add(json);
        // The step-added listener has an empty body, so clicks reported through it cause no action
        // here.
        routineAdapter = new AddRoutineStepsAdapter(jsonObjects, this, room, new AddRoutineStepsAdapter.RoutineStepAddedListener() {
            @Override
            public void onItemClicked(View v) {

            }
        });
        recyclerView.setAdapter(routineAdapter);

        mTourGuideHandler1 = TourGuide.init(this).with(TourGuide.Technique.Click)
                .setPointer(new Pointer())
                .setToolTip(new ToolTip().setDescription("Let's add a name to your Routine"))
                .setOverlay(new Overlay())
                .playOn(routineNameEditButton);

        routineName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTourGuideHandler1.cleanUp();
            }
        });
        routineNameEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTourGuideHandler1.cleanUp();
                // Checked means edit mode: the title is cleared and the field is shown. Unchecked
                // means the typed name is taken.
                if(routineNameEditButton.isChecked()){
                    setTitle("");
                    mTourGuideHandler1.cleanUp();
                    routineName.setVisibility(View.VISIBLE);
                    if(firstTime) {
                        mTourGuideHandler1 = TourGuide.init(AddCompleteRoutineActivity.this).with(TourGuide.Technique.Click)
                                .setPointer(new Pointer())
                                .setToolTip(new ToolTip().setDescription("Let's add a name to your Routine"))
                                .setOverlay(new Overlay())
                                .playOn(routineName);
                    }
                }
                else {
                    // Example: typing "Morning" and unchecking sets the title to Morning and calls
                    // the adapter with 0. Leaving the field blank shows "Set Routine Name" and
                    // skips the adapter call. Either way the field is hidden.
                    routineNameText = routineName.getText().toString();
                    if(routineNameText.equals("")){
                        setTitle("Set Routine Name");
                    }
                    else {
                        setTitle(routineNameText);
                        routineAdapter.notifyDatasetChanged(0);
                    }
                    routineName.setVisibility(View.GONE);

                }
                firstTime = false;
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
