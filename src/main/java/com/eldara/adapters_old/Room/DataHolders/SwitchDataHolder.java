package com.eldara.adapters_old.Room.DataHolders;

import com.eldara.CustomInterface_old.OnDataChangeListener;

/**
 * The slider steps by sliderDivision up to maxState; with the defaults 60 / 5 this gives 12 steps.
 */
public class SwitchDataHolder extends BaseDataHolder{
    //--------------------------------------------------------------------
    //PUBLIC VARIABLES
    //--------------------------------------------------------------------

    public SwitchDataHolder(){

    }

    /**
     * Show gif motion
     */
    public boolean inProgress;
    /**
     * different types of switches
     */
    public int iconType;
    /**
     * Active switches position
     */
    public int state;
    /**
     * If true animate for onOFF button . for swingle it always true except extension
     */
    public boolean armed;
    /**
     * This is for swingle button, if true its slider type
     */
    public boolean slider;
    /**
     * Maximum state value
     */
    public int maxState = 60;
    /**
     * listener for state changes
     */
    private OnDataChangeListener<Integer> switchBtnOnClickListener = null;
    /** Division value for slider if max state 60 and its slider then division will be 5, state  will change by 5 on dropListener
     * default is 5*/
    public int sliderDivision = 5;
    /**
     * This is variable used for switch board
     */
    public int switchExtensionType;
    /**
     * To hide control and show time update on middle
     */
    public boolean hideControls = false;

    //--------------------------------------------------------------------
    //PUBLIC FUNCTIONS
    //--------------------------------------------------------------------


    public void setStateChangeListener(OnDataChangeListener<Integer> switchBtnOnClickListener){
        // Only one listener is kept; null makes changeState do nothing.
        this.switchBtnOnClickListener = switchBtnOnClickListener;
    }

    /**
     * Does not update the state field itself; with no listener the request is dropped.
     */
    public void changeState(int state){
        if(switchBtnOnClickListener != null){
            switchBtnOnClickListener.onDataChange(state);
        }
    }

}
