package com.eldara.CustomInterface_old;

public interface ItemTouchHelperInterface {
    /**
     * Return true only if the item was actually moved between positions.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemSwipe(int position);
}
