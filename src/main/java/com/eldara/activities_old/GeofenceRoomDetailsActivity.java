package com.eldara.activities_old;

import android.os.Bundle;
import android.view.MenuItem;

import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.fragments.GeofencingSettingFragment;

/**
 * Hosts GeofencingSettingFragment for the room in the "roomid" extra; the "room_loc_tag" extra
 * ("new_location", "edit_location" or "set_geo_radius") picks what it edits.
 */
public class GeofenceRoomDetailsActivity extends ExtendedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_fragment_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            GeofencingSettingFragment fragment = new GeofencingSettingFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
