package com.eldara.adapters_old;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.app.R;

/**
 * Base of the device card view holders: each subclass binds its own data holder in updateView.
 */
public abstract class CustomDeviceViewHolder extends RecyclerView.ViewHolder {

    /**
     * Line under the row; null when the layout has none. Adapters hide it on the last row.
     */
    public View divider;

    public CustomDeviceViewHolder(View itemView) {
        super(itemView);
        divider = itemView.findViewById(R.id.divider);
    }

    public abstract void updateView(BaseDataHolder dataHolder);

    /**
     * Card styling shared by every device type: a disabled holder (e.g. a device not selected
     * for this list) is drawn dimmed.
     */
    protected void setupCommonView(BaseDataHolder dataHolder, View card) {
        card.setAlpha(dataHolder.disable ? 0.5f : 1f);
    }
}
