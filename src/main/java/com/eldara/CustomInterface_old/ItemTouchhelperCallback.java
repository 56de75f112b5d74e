/*
 * ItemTouchHelper callback that passes drag moves and swipes to an ItemTouchHelperInterface as
 * adapter positions. It declares vertical drag and horizontal swipe. Long-press drag and item-view
 * swipe are both switched off, so neither gesture starts from a plain touch on an item. A drag has
 * to be started through the ItemTouchHelper.
 */
package com.eldara.CustomInterface_old;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ItemTouchhelperCallback extends ItemTouchHelper.Callback {

    ItemTouchHelperInterface itemTouchHelperInterface;

    GestureDetector gestureDetector;
    String TAG = ItemTouchhelperCallback.class.getName();

    public ItemTouchhelperCallback(ItemTouchHelperInterface itemTouchHelperInterface) {
        this.itemTouchHelperInterface = itemTouchHelperInterface;

        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {

                Log.i(TAG, "click single tap");

                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {

                Log.i(TAG, "click on single tap confirmed");

                return true;
            }


        });
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // UP|DOWN allows reordering in a vertical list. START|END makes swipe follow the layout
        // direction.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The interface's boolean is returned unchanged; true tells ItemTouchHelper the item was
        // moved.
        return itemTouchHelperInterface.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        itemTouchHelperInterface.onItemSwipe(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swipe flags are still declared, but with this false no swipe begins from touching an
        // item view.
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
