/*
 * A dialog that lists saved commands, given as a name-to-command map in its arguments, and hands
 * the map back to a listener when it is destroyed. onCreateView reads the map and the DataUpdated
 * listener from the arguments, collects the map's keys on a background thread, then attaches the
 * adapter on the UI thread.
 */
package com.eldara.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldara.CustomInterface_old.DataUpdated;
import com.eldara.adapters_old.CommandListAdapter;
import com.eldara.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommandListFragment extends DialogFragment {

    RecyclerView rvCommandList;
    CommandListAdapter commandListAdapter;
    DataUpdated dataUpdated;
    HashMap<String,String> nameAndCommands =new HashMap<>();
    ArrayList<String> names = new ArrayList<>();
    String TAG = CommandListFragment.class.getName();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.dialog_fragment_saved_commands_list, container, false);
        // getArguments must be non-null and carry both the map and the listener under the keys
        // named by these string resources.
        nameAndCommands = (HashMap<String, String>) getArguments().getSerializable(getString(R.string.string_hashmap_object));
        rvCommandList = view.findViewById(R.id.rv_command_list);

        dataUpdated = (DataUpdated) getArguments().getSerializable(getString(R.string.string_listener));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvCommandList.setLayoutManager(layoutManager);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Names follow HashMap iteration order, which is not fixed, so the list order need
                // not match insertion order.
                for (Map.Entry<String,String> name : nameAndCommands.entrySet()) {
                    names.add(name.getKey());
                }

                // RecyclerView may only be touched on the UI thread, so the adapter is created and
                // attached there once the keys are collected.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        commandListAdapter = new CommandListAdapter(nameAndCommands,names);
                        rvCommandList.setAdapter(commandListAdapter);
                    }
                });

            }
        }).start();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG," destroy executed ");
        // Passes back the same map object that was read from the arguments and given to the
        // adapter.
        dataUpdated.dataUpdated(nameAndCommands);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle("Saved commands");
        return dialog;
    }

}
