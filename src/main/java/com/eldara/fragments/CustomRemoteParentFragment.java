/*
 * Declares a support-library fragment with a RecyclerView field and a view field, and returns the
 * view field from onCreateView.
 */
package com.eldara.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CustomRemoteParentFragment extends Fragment {

    RecyclerView recyclerViewParent;

    View view;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }


}
