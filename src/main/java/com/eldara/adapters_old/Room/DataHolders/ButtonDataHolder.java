package com.eldara.adapters_old.Room.DataHolders;

import android.view.View;

/**
 * Both buttons start absent with empty names and no listeners; a caller turns each one on.
 */
public class ButtonDataHolder extends BaseDataHolder {

    //--------------------------------------------------------------------
    //PUBLIC VARIABLES
    //--------------------------------------------------------------------

    public ButtonDataHolder(){

    }
    /**
     * Icon type is the type of different icon functionality onButton
     */
    public int iconType = 0;
    /**
     * Name string shown for the button
     */
    public String name = "";
    /**
     * If true button1(left button) is present
     */
    public boolean isButton1Present = false;
    /**
     * If true button2 is present
     */
    public boolean isButton2Present = false;
    /**
     * Name for button1
     */
    public String button1Name = "";
    /**
     * Name for button2
     */
    public String button2Name = "";
    /**
     * If false icon is hidden
     */
    public boolean showIcon = true;
    /**
     * Listener for on click of button1
     */
    public View.OnClickListener onButton1ClickListener;
    /**
     * Listener for on click of button2
     */
    public View.OnClickListener onButton2ClickListener;

    //--------------------------------------------------------------------
    //PUBLIC FUNCTIONS
    //--------------------------------------------------------------------

    public void setOnClickListener1(View.OnClickListener listener){
        // Passing null clears the listener; the holder itself never calls it.
        onButton1ClickListener = listener;
    }

    /**
     * Replaces any earlier button2 listener; only one listener is kept per button.
     */
    public void setOnClickListener2(View.OnClickListener listener) {
        onButton2ClickListener = listener;
    }


}
