package com.eldara.adapters_old.Room.DataHolders;

import android.text.Spanned;
import android.view.View;

import java.util.HashMap;

/**
 * Not Serializable, unlike the BaseDataHolder types, so its tags and listener are kept in memory
 * only.
 */
public class LogsDataHolder {

    //--------------------------------------------------------------------
    //PUBLIC VARIABLES
    //--------------------------------------------------------------------

    public int port1;
    public int port2;
    public int port3;
    public int port4;

    /**
     * Spanned allows styled text; timeText is a plain string and may stay null.
     */
    public Spanned descriptionText ;
    public String timeText ;
    public boolean isRGB = false;
    /**
     * repeat is a variable to select complete line
     */
    public boolean repeat =false;
    /**
     * repeat button is visible or not
     */
    public boolean repeatButton = false;
    /**
     * repeat weekly button is selected or not
     */
    public boolean repeatWeekly = false;
    /**
     * Only used for repeat weekly button
     */
    public boolean[] daySelections = {false, false, false, false, false, false, false};
    /**
     * This will specify the RGB type (RGB,WCW,RGBW etc.)
     */
    public int rgbType = 1;
    /**
     * This will make a cucular timeline with specific icon. its is only for NonRGB device. if nothing is given then default icon will be use.
     */
    public int timeLineIconType = 0;
    /**
     * To save different required variables
     */
    HashMap<String,Object> TAGS = new HashMap<>();

    /**
     * Long press use with repeat button. this will execute when long presses
     */
    public View.OnLongClickListener listener = null;

    //--------------------------------------------------------------------
    //PUBLIC FUNCTIONS
    //--------------------------------------------------------------------

    public LogsDataHolder(){
    }
    public void addTAG(String key,Object object){

        // The same key replaces the earlier value; getTAG returns null for a missing key.
        TAGS.put(key, object);
    }
    //--------------------------------------------------------------------//
    public Object getTAG( String key){
        return TAGS.get(key);
    }

    //--------------------------------------------------------------------//
    public void setOnLongClickListener(View.OnLongClickListener listener){
        // Only one long-press listener is kept; null removes it.
        this.listener = listener;
    }

}
