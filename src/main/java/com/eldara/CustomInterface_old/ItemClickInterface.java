package com.eldara.CustomInterface_old;

import android.view.View;

public interface ItemClickInterface {
    /**
     * Click and long press are reported separately, each with the touched view.
     */
    void onItemClick(View v, int position);

    void onItemLongPress(View v, int itemPosition);
}
