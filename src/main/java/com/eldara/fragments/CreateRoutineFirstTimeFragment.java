/*
 * Shows the routine info layout with one button that moves on to choosing a routine type. The
 * click creates a SelectTypeOfRoutineFragment and passes it to the host activity's
 * replaceFragment.
 */
package com.eldara.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eldara.CustomInterface_old.ItemClickInterface;
import com.eldara.app.R;

/**
 * The ItemClickInterface callbacks do nothing here.
 */
public class CreateRoutineFirstTimeFragment extends Fragment implements ItemClickInterface {



    @Override
    public void onItemClick(View v, int position) {
    }

    @Override
    public void onItemLongPress(View v, int position) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts in to options-menu callbacks, though no menu methods are overridden in this class.
        this.setHasOptionsMenu(true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_routine_info, container, false);

        Button creatRoutineButton = rootView.findViewById(R.id.makeRoutine);

        creatRoutineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The host activity is cast to FragmentChangeListener without a check, so a host
                // that does not implement it makes this click throw ClassCastException.
                SelectTypeOfRoutineFragment selectTypeOfRoutineFragment = new SelectTypeOfRoutineFragment();

                // Let the hosting activity switch to the routine type selection
                FragmentChangeListener fragmentChangeListener = (FragmentChangeListener) getActivity();
                fragmentChangeListener.replaceFragment(selectTypeOfRoutineFragment);
            }
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This override and setInitialSavedState only delegate to the superclass and add no state
        // of their own.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setInitialSavedState(SavedState state) {
        super.setInitialSavedState(state);
    }

}
