/*
 * Caches a scene item's name text, progress bar, image view and MaterialRippleLayout wrapper as
 * public fields for a RecyclerView adapter to bind.
 */
package com.eldara.adapters_old.Room.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.eldara.app.R;

public class ViewHolderSceneCustomSingleItem extends RecyclerView.ViewHolder {
    public TextView sceneName;
    public ProgressBar pb;
    public ImageView sceneImage;
    public MaterialRippleLayout materialRippleLayout;

    public ViewHolderSceneCustomSingleItem(View itemView) {
        super(itemView);
        sceneName = itemView.findViewById(R.id.scenename);
        pb = itemView.findViewById(R.id.progressBar);
        sceneImage = itemView.findViewById(R.id.sceneimg);
        // The ripple wrapper is exposed alongside the content views. If the inflated layout lacks
        // one of these ids, the matching field stays null.
        materialRippleLayout = itemView.findViewById(R.id.ripple);
    }
}
