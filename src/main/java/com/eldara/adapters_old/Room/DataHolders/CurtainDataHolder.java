/*
 * Keeps a curtain row's icon type, state, progress flag and pause visibility, and forwards
 * requested state changes to one listener set beforehand. If no listener is set, requests are
 * dropped.
 */
package com.eldara.adapters_old.Room.DataHolders;

import com.eldara.CustomInterface_old.OnDataChangeListener;

public class CurtainDataHolder extends BaseDataHolder {

    //--------------------------------------------------------------------
    //PUBLIC VARIABLES
    //--------------------------------------------------------------------

    public CurtainDataHolder(){
    }
    public int iconType ;
    public int state ;
    public boolean inProgress;
    //if true, the pause control is hidden
    public boolean hidePause = false;
    private OnDataChangeListener<Integer> switchBtnOnClickListener = null;

    //--------------------------------------------------------------------
    //PUBLIC FUNCTIONS
    //--------------------------------------------------------------------

    public void setStateChangeListener(OnDataChangeListener<Integer> switchBtnOnClickListener){
        this.switchBtnOnClickListener = switchBtnOnClickListener;
    }

    /**
     * Only reports the requested state to the listener and never writes the state field, so the
     * caller must update state itself if the row should show the new value.
     */
    public void changeState(int state){
        if(switchBtnOnClickListener != null){
            switchBtnOnClickListener.onDataChange(state);
        }
    }



}
