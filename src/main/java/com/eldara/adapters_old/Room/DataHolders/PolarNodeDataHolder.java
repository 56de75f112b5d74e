package com.eldara.adapters_old.Room.DataHolders;

import android.view.View;

/**
 * Long press uses View.OnClickListener too, so both events are forwarded through onClick.
 */
public class PolarNodeDataHolder extends BaseDataHolder{

    //--------------------------------------------------------------------
    //PUBLIC VARIABLES
    //--------------------------------------------------------------------
    /**
     * name of polar Node show in tv
     */
    public String name = "";
    /**
     * Hide battery image if true
     */
    public boolean hideBatteryImg = true;
    /**
     * polar internal node name
     */
    public String polarName;
    /**
     * icon type of polar node
     */
    public int iconType = 1;
    /**
     * battery image of polar nodes
     */
    public int batteryImg = -1;
    /**
     * status of polar nodes, used for statusicon animation
     */
    public String status;
    /**
     * description of polar nodes
     */
    public String description;
    /**
     * onClick listener
     */
    public View.OnClickListener listener = null;
    /**
     * onLongClick listener
     */
    public View.OnClickListener longlistener = null;

    //--------------------------------------------------------------------
    //PUBLIC FUNCTIONS
    //--------------------------------------------------------------------

    public void setOnClickListner(View.OnClickListener listener){
        // Only one click listener is kept; a later call replaces it.
        this.listener = listener;
    }
    public void onClick(View view){
        // With no listener set, the click is ignored.
        if(listener!=null){
            listener.onClick(view);
        }
    }

    /**
     * This is separate from the short-click listener; setting one leaves the other unchanged.
     */
    public void setOnLongClickListner(View.OnClickListener listener){
        this.longlistener = listener;
    }
    public void onLongClick(View view){
        // The long press is delivered through onClick of the long listener.
        if(longlistener!=null){
            longlistener.onClick(view);
        }
    }


}
