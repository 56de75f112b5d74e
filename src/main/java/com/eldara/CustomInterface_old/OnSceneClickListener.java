/*
 * Click callback that receives the SceneInformation and the view passed as imageView.
 */
package com.eldara.CustomInterface_old;

import android.view.View;

import com.eldara.adapters_old.Room.DataHolders.SceneInformation;

public interface OnSceneClickListener {
    void onSceneClick(SceneInformation data, View imageView);
}
