/*
 * Caches the icon, battery, status and text views of one node cell. They are looked up once when
 * the cell is created, so an adapter can fill them directly on each bind; the class has no binding
 * logic of its own.
 */
package com.eldara.adapters_old.Room.ViewHolders;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldara.app.R;

public class ViewHolderPolarCustomSingleItem extends RecyclerView.ViewHolder {
    /**
     * This public field hides the inherited itemView and is set to the same view in the
     * constructor.
     */
    public View itemView;
    public ImageView imageViewSmall, imageViewLarge, batteryView;
    public ImageView statusDot;
    public TextView name, details, status;


    public ViewHolderPolarCustomSingleItem(@NonNull View itemView) {
        super(itemView);
        this.itemView = itemView;
        imageViewSmall = (ImageView) itemView.findViewById(R.id.icon_image_small);
        imageViewLarge = (ImageView) itemView.findViewById(R.id.icon_image_large);
        batteryView = (ImageView) itemView.findViewById(R.id.batteryImg);
        statusDot = (ImageView) itemView.findViewById(R.id.status_dot);
        name = (TextView) itemView.findViewById(R.id.node_name);
        details = (TextView) itemView.findViewById(R.id.node_details);
        status = (TextView) itemView.findViewById(R.id.node_status);

    }

}
