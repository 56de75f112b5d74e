package com.eldara.activities_old.polar;

import android.os.Bundle;
import android.view.MenuItem;

import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.fragments.RemoteLearnerTypeFragment;
import com.eldara.manager_old.Manager;

/**
 * Chooses or learns a remote for an IR node. Hosts RemoteLearnerTypeFragment in
 * R.id.container_fragment, where the following steps replace it.
 */
public class RemoteLearnerActivity extends ExtendedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_fragment_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A fragment the system restored gets the room, node and device again, as its fields are not saved.
        RemoteLearnerTypeFragment fragment = savedInstanceState == null ? new RemoteLearnerTypeFragment()
                : (RemoteLearnerTypeFragment) getSupportFragmentManager().findFragmentByTag(RemoteLearnerTypeFragment.class.getName());
        fragment.newInstance(Manager.getIntance().getRoomObjectForId(getIntent().getStringExtra(getString(R.string.room_id))),
                getIntent().getStringExtra(getString(R.string.string_node_id)),
                Manager.getIntance().getDeviceObjectForId(getIntent().getStringExtra("deviceId")));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_fragment, fragment, RemoteLearnerTypeFragment.class.getName()).commit();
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
