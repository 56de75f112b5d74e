/*
 * Holds a room's scene list and routes short clicks, long presses and add-scene taps to three
 * separate listeners. Each on method forwards only when its listener has been set, and otherwise
 * the event is ignored. A short-click listener does not also receive long presses.
 */
package com.eldara.adapters_old.Room.DataHolders;

import android.view.View;

import com.eldara.CustomInterface_old.OnAddSceneClickListener;
import com.eldara.CustomInterface_old.OnSceneClickListener;

import java.util.ArrayList;

public class SceneDataHolder extends BaseDataHolder {

    //--------------------------------------------------------------------
    //PUBLIC VARIABLES
    //--------------------------------------------------------------------
    /**
     * It contains scene detail of type sceneInformation
     */
    public ArrayList<SceneInformation> scenes = new ArrayList<>();
    /**
     * click listener for listen short click
     */
     private OnSceneClickListener listener ;
    /**
     * longClick listener for listen long click
     */
     private OnSceneClickListener listenerLong ;
    /**
     * addSceneCallback
     */
    private OnAddSceneClickListener addSceneClickListener;

    //--------------------------------------------------------------------
    //PUBLIC FUNCTIONS
    //--------------------------------------------------------------------

    public void setOnAddClickListener(OnAddSceneClickListener add)
    {
        addSceneClickListener = add;
    }
    /**
     * Passes no scene or view, so the listener learns only that the add control was tapped.
     */
    public void onAddClick(){
        if(addSceneClickListener!=null){
            addSceneClickListener.onSceneClick();
        }
    }
    public void addSceneClicked(){

    }
    public void setOnSceneClickListener(OnSceneClickListener listener){
        this.listener = listener;
    }

    public void onSceneClick(SceneInformation sceneData, View view){
        if(listener!=null){
            listener.onSceneClick(sceneData, view);
        }
    }

    public void setOnSceneLongPressListener(OnSceneClickListener listener){
        this.listenerLong = listener;
    }

    /**
     * Long presses reuse the OnSceneClickListener type and call its onSceneClick, so the call
     * alone does not show it was a long press. Keeping it in a separate field is what keeps the
     * two kinds of press apart.
     */
    public void onSceneLongPress(SceneInformation sceneData ,View view){
        if(listenerLong!=null){
            listenerLong.onSceneClick(sceneData,view);
        }
    }


}
