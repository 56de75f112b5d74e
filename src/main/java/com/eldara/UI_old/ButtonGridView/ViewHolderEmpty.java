/*
 * Holder for blank grid cells; it binds nothing, and its empty onClick is not attached to the view
 * here.
 */
package com.eldara.UI_old.ButtonGridView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolderEmpty extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ViewHolderEmpty(View view)
    {
        super(view);
    }

    @Override
    public void onClick(View v) {

    }
}
