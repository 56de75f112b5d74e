/*
 * RecyclerView touch listener that turns gestures into item clicks and long presses and reports
 * them to an ItemClickInterface. Intercepted events over a child go through a GestureDetector.
 * When the detector reports a tap as handled, onItemClick gets that child and its adapter
 * position. Long presses are handled inside the detector and call onItemLongPress unless a child
 * asked the list not to intercept since the last long press. The listener never intercepts, so
 * children still receive every event.
 */
package com.eldara.CustomInterface_old;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ItemClickhelperCallback implements RecyclerView.OnItemTouchListener {

    ItemClickInterface itemClickInterface;
    GestureDetector gestureDetector;
    /**
     * The tag comes from ItemTouchhelperCallback, so both classes log under the same tag.
     */
    String TAG = ItemTouchhelperCallback.class.getName();

    /**
     * Set by a disallow-intercept request. It suppresses the next long press and is cleared after
     * that press.
     */
    boolean isButtonExecuted = false;

    public ItemClickhelperCallback(final ItemClickInterface adapter, final RecyclerView recyclerView) {

        this.itemClickInterface = adapter;

        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {

                Log.i(TAG, "click single tap");

                return true;
            }

            @Override
            public boolean onContextClick(MotionEvent e) {
                return super.onContextClick(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {

                Log.i(TAG, "click on single tap confirmed");

                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                super.onLongPress(event);

                if (!isButtonExecuted) {

                    Log.i(TAG, " click on long info " + event.getAction() + " getAction  " + event.getAction() + " index " + event.getActionIndex() + " downtime " + event.getDownTime() + " event time " + event.getEventTime() + " SOURCE " + event.getSource() + " " + event.getPressure() + " size " + event.getSize());

                    // The item is looked up from the press coordinates, because no view is passed
                    // into the long-press callback.
                    View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                    int childAdapterPosition = recyclerView.getChildAdapterPosition(child);
                    Log.i(TAG, "click Long position " + childAdapterPosition);
                    itemClickInterface.onItemLongPress(child, childAdapterPosition);
                }

                // Reset unconditionally, so one disallow request skips only one long press.
                isButtonExecuted = false;

            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        Log.i(TAG, "click on intercept touch event");

        // Because of short-circuit order, the detector only sees events over a child, and only
        // while a listener is set.
        if (child != null && itemClickInterface != null && gestureDetector.onTouchEvent(motionEvent)) {
            itemClickInterface.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }

        // Returning false means this listener never takes over the gesture, so onTouchEvent below
        // is not used to deliver clicks.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        Log.i(TAG, "click on touch event");

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
        Log.i(TAG, "click on disallow event");

        isButtonExecuted = true;
    }


}
