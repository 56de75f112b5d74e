package com.eldara.adapters_old.Room.DataHolders;

import android.view.View;

import com.eldara.CustomInterface_old.ColorDataChangeListner;

/**
 * Keeps the slider values and forwards slider, switch and sync events to listeners set by the
 * caller.
 */
public class ColorDataHolder extends BaseDataHolder {
    //--------------------------------------------------------------------
    //PUBLIC VARIABLES
    //--------------------------------------------------------------------
    /**
     * If true, device is on
     */
    public boolean on = false;
    /**
     * If true, white bar slider for wcw device
     */
    public boolean isWhiteSet = false;
    /**
     * showSyncButton support
     */
    public boolean showSyncButton = true;
    /**
     * Shows red value for the color sliderView
     */
    public int red = 0;
    /**
     * Shows blue value for the color sliderView
     */
    public  int blue = 0;
    /**
     * Shows green value for the color sliderView
     */
    public int green = 0;
    /**
     * Shows white value for the color sliderView
     */
    public int white = 0;
    /**
     * attached with sliderview RGB ,RGBW, RGBW2, WCW and RGBDIM
     */
    public int rgbType = 1;
    /**
     * listen the different changes colorChange on sliderView
     */
    private ColorDataChangeListner listner = null;
    /**
     * Listener for switch click
     */
    private View.OnClickListener switchListener;
    /**
     * Listener for sync click
     */
    private View.OnClickListener syncListener = null;
    /**
     * Energy maximum range for color port1
     */
    public float port1ScaleFactor;
    /**
     * Energy maximum range for color port2
     */
    public float port2ScaleFactor;
    /**
     * Energy maximum range for color port3
     */
    public float port3ScaleFactor;

    //--------------------------------------------------------------------
    //PUBLIC FUNCTIONS
    //--------------------------------------------------------------------

    /**
     * @param listner It set the listner and give the interface after the change done
     */
    public void setOnColorDataChangeListener(ColorDataChangeListner listner) {
        // Only one listener is kept, so a later call replaces the earlier one; null disables
        // change callbacks.
        this.listner = listner;
    }

    /**
     * @param switchListener It set the the callback of switch clicks and call the other side
     */
    public void setOnSwitchClickListener(View.OnClickListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * @param listener It set the the callback of ColorData Sync click and call the other side
     */
    public void setOnSyncClickListener(View.OnClickListener listener){
        syncListener = listener;
    }

    //------------------------------------------------------------------
    //call back
    public void onChange(int red,int blue,int green,int white){
        // Values are passed in the order red, blue, green, white, the same order as the
        // parameters, not RGB order.
        if(listner!=null)
            listner.OnColorDataChange(red,blue,green,white);
    }
    //-----------------------------------------------------------------

    public void onCheckChange(View view) {
         // With no switch listener set, the click is dropped silently.
         if(switchListener!=null)
             switchListener.onClick(view);
    }

    /**
     * Sync clicks are dropped when no listener is set; showSyncButton only controls visibility.
     */
    public void onSync(View view) {
        if(syncListener!=null)
            syncListener.onClick(view);
    }
}
