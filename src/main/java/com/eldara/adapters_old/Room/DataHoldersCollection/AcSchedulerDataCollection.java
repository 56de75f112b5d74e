/*
 * Groups AC and TV/STB scheduler holders into one BaseDataHolder so a single list row can carry
 * both; both lists start empty.
 */
package com.eldara.adapters_old.Room.DataHoldersCollection;

import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Scheduler.DataHolders.ACSchedulerDataHolder;
import com.eldara.adapters_old.Scheduler.DataHolders.TvSTBSchedulerDataHolder;

import java.util.ArrayList;

public class AcSchedulerDataCollection extends BaseDataHolder{
    public ArrayList<ACSchedulerDataHolder> acSchedulerDataHolders=new ArrayList<>();
    public ArrayList<TvSTBSchedulerDataHolder>tvSchedulerDataHolders=new ArrayList<>();

}
