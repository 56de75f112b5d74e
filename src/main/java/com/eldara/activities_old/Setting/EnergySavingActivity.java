/*
 * Shows energy-saving settings by hosting a settings fragment in a container view and handing it
 * the room id, edit flag and cycling rule from the launching intent as arguments. Activity results
 * are forwarded to that fragment.
 */
package com.eldara.activities_old.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.fragments.EnergySavingSettingsFragment;

public class EnergySavingActivity extends ExtendedActivity{

    EnergySavingSettingsFragment energySavingSettingsFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_saving);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        energySavingSettingsFragment=(EnergySavingSettingsFragment)getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        // A fragment already in the container, as after recreation, keeps its earlier arguments,
        // so returning here avoids adding a second copy.
        if (energySavingSettingsFragment != null) {
            return;
        }
        energySavingSettingsFragment=new EnergySavingSettingsFragment();
        Bundle bn=new Bundle();
        bn.putString("roomid",getIntent().getStringExtra("roomid"));
        bn.putBoolean("ISEDIT",getIntent().getBooleanExtra("ISEDIT",false));
        bn.putString("CYCLINGRULE",getIntent().getStringExtra("CYCLINGRULE"));
        energySavingSettingsFragment.setArguments(bn);
        getSupportFragmentManager().beginTransaction().add(R.id.container_fragment,energySavingSettingsFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both onCreate paths assign the field, so results reach the fragment either way.
        energySavingSettingsFragment.onActivityResult(requestCode,resultCode,data);
    }
}
