/*
 * Holds a custom remote's name, its button labels and the label last picked in the scheduler
 * spinner, which the view holder reselects while it is still in the list.
 */
package com.eldara.adapters_old.Scheduler.DataHolders;

import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class CustomRemoteDataHolder extends BaseDataHolder{

    public String name = "";
    public String selectedButton = "";
    public ArrayList<String> buttons ;

    public CustomRemoteDataHolder(){
        buttons = new ArrayList<>();
    }

}
