/*
 * Keeps a ready flag on a RecyclerView that is cleared while the list is dragged or settling and
 * set once scrolling returns to idle, and at that point calls a registered listener if there is
 * one. The flag exists so outside code can hold back data changes until the list is still. A
 * second flag for a custom animation is only stored and returned to callers; scroll handling never
 * touches it. A listener is attached with the setter and removed with clearUpdateRecyclerView.
 */
package com.eldara.UI_old.CustomRecyclerView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that tracks whether it is ready for updates
 * and notifies a listener once scrolling has stopped.
 */
public class CustomAnimRecyclerView extends RecyclerView {

    private UpdateRecyclerViewListener updateRecyclerViewListener;
    private boolean isCustomAnimGoingOn=false;
    /**
     * Starts false, so isReadyForUpdate() reports false until the first scroll reaches idle, even
     * if the list never scrolled.
     */
    private boolean isReadyForUpdate=false;

    public CustomAnimRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CustomAnimRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAnimRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isCustomAnimGoingOn() {
        return isCustomAnimGoingOn;
    }

    public void setCustomAnimGoingOn(boolean customAnimGoingOn) {
        isCustomAnimGoingOn = customAnimGoingOn;
    }

    public boolean isReadyForUpdate() {
        return isReadyForUpdate;
    }

    public void setReadyForUpdate(boolean readyForUpdate) {
        isReadyForUpdate = readyForUpdate;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Only the three scroll states are handled; any other value leaves the flag as it was.
        switch(state){
            case RecyclerView.SCROLL_STATE_DRAGGING:
                System.out.println("Scrolling now");
                setReadyForUpdate(false);
                break;

            case RecyclerView.SCROLL_STATE_SETTLING:
                System.out.println("Scroll Settling");
                setReadyForUpdate(false);
                break;

            case RecyclerView.SCROLL_STATE_IDLE:
                System.out.println("The RecyclerView is not scrolling");
                // The flag is set before the listener runs, so the listener sees
                // isReadyForUpdate() return true.
                setReadyForUpdate(true);
                // With no listener, for example after clearUpdateRecyclerView, idle still sets the
                // flag but nothing is called.
                if (updateRecyclerViewListener != null)
                    updateRecyclerViewListener.updateRecyclerViewData();
                break;
        }
    }

    public UpdateRecyclerViewListener getUpdateRecyclerViewListener() {
        return updateRecyclerViewListener;
    }

    public void setUpdateRecyclerViewListener(UpdateRecyclerViewListener updateRecyclerViewListener) {
        this.updateRecyclerViewListener = updateRecyclerViewListener;
    }

    public void clearUpdateRecyclerView(){
        this.updateRecyclerViewListener=null;
    }

    /**
     * Called when the RecyclerView moves
     * into SCROLL_STATE_IDLE.
     */
    public interface UpdateRecyclerViewListener{
        void updateRecyclerViewData();
    }
    
}
