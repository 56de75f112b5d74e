/*
 * Caches a scene item's name text, progress bar and image view, looked up once by id, so a
 * RecyclerView adapter can bind the item without repeated findViewById calls.
 */
package com.eldara.adapters_old.Room.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldara.app.R;

public class ViewHolderSceneAddSingleItem extends RecyclerView.ViewHolder {
    public TextView sceneName;
    public ProgressBar pb;
    public ImageView sceneImage;

    public ViewHolderSceneAddSingleItem(View itemView) {
        super(itemView);
        sceneName = itemView.findViewById(R.id.scenename);
        pb = itemView.findViewById(R.id.progressBar);
        sceneImage = itemView.findViewById(R.id.sceneimg);
    }
}
