/*
 * Hosts the fragments of the quick routine flow in one container, passing the room from the
 * launching intent to each fragment it swaps in. On a fresh start with action 1 it places the
 * first-time fragment on the back stack; later fragments come through replaceFragment. Back steps
 * through the stack until one entry is left, and then closes the activity instead of leaving the
 * container empty.
 */
package com.eldara.activities_old;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.eldara.activities_old.common.ExtendedActivity;
import com.eldara.app.R;
import com.eldara.fragments.CreateRoutineFirstTimeFragment;
import com.eldara.fragments.FragmentChangeListener;
import com.eldara.protocol_old.room.Room;

public class CreateQuickRoutineActivity extends ExtendedActivity implements FragmentChangeListener {

    FrameLayout frameLayout;

    int action;

    CreateRoutineFirstTimeFragment createRoutineFirstTimeFragment;

    Room room;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_routineactivity);
        frameLayout = (FrameLayout) findViewById(R.id.container_fragment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The launching intent must carry extras holding "action"; without extras this line fails.
        action=getIntent().getExtras().getInt("action");
        room = (Room) getIntent().getSerializableExtra(getString(R.string.string_room_object));
        // The savedInstanceState check keeps a restored activity from adding a second copy of the
        // first fragment.
        if (action==1 && savedInstanceState == null)
        {
            Bundle b=new Bundle();
            createRoutineFirstTimeFragment = new CreateRoutineFirstTimeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, createRoutineFirstTimeFragment, CreateRoutineFirstTimeFragment.class.getName()).addToBackStack(CreateRoutineFirstTimeFragment.class.getName()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){

        // With one entry left the activity finishes, so popping never shows an empty container.
        if(getSupportFragmentManager().getBackStackEntryCount()>1){
            getSupportFragmentManager().popBackStack();
        }else{
            finish();
        }
    }

    @Override
    public void replaceFragment(Fragment fragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // Each swapped-in fragment gets the room as its arguments, replacing any arguments it
        // already had.
        bundle.putSerializable(getString(R.string.string_room_object), room);
        fragment.setArguments(bundle);
        // The fragment's toString is used as both tag and back-stack name.
        transaction.replace(R.id.container_fragment, fragment, fragment.toString());
        transaction.addToBackStack(fragment.toString());
        transaction.commit();
    }
}
