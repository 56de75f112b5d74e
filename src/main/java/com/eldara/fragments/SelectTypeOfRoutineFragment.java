/*
 * Offers a choice of routine type for one room. Tapping the create card opens
 * AddCompleteRoutineActivity and forwards the Room read from this fragment's arguments.
 */
package com.eldara.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldara.CustomInterface_old.ItemClickInterface;
import com.eldara.activities_old.room.AddCompleteRoutineActivity;
import com.eldara.app.R;
import com.eldara.protocol_old.room.Room;

public class SelectTypeOfRoutineFragment extends Fragment implements ItemClickInterface {
    /**
     * The room is read from the arguments in onCreateView and forwarded to the routine editor.
     */
    Room room;

    public SelectTypeOfRoutineFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment for the host's options-menu callbacks.
        setHasOptionsMenu(true);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_typeof_routine_fragment, container, false);
        CardView suggestRoutineCard = view.findViewById(R.id.suggestRoutine);
        CardView createRoutineCard = view.findViewById(R.id.createRoutine);
        // Requires an arguments bundle that holds the room under the string_room_object key.
        // Without arguments, getArguments() returns null and this line throws.
        room = (Room) getArguments().get(getString(R.string.string_room_object));

        suggestRoutineCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Opens the routine editor, passing the room under the key it reads (string_room_object).
        // Room must therefore be storable in an Intent extra.
        createRoutineCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AddCompleteRoutineActivity.class);
                i.putExtra(getString(R.string.string_room_object), room);
                startActivity(i);

            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    @Override
    public void setInitialSavedState(SavedState state) {
        super.setInitialSavedState(state);

    }

    @Override
    public void onItemLongPress(View view, int pos) {


    }

    @Override
    public void onItemClick(View view, int pos) {
    }
}
