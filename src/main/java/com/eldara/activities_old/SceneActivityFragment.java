/*
 * Supplies the scene screen's content by inflating fragment_scene, and holds no state of its own.
 */
package com.eldara.activities_old;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldara.app.R;

public class SceneActivityFragment extends Fragment {

    /**
     * Android needs a public no-argument constructor to re-create the fragment.
     */
    public SceneActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_scene, container, false);
        return view;
    }
}
