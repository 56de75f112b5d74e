/*
 * Holds the PolarRemote, EldaraPolar object, command list, ids and name of one scheduler row; the
 * empty constructor leaves every field null until the caller assigns it.
 */
package com.eldara.adapters_old.Scheduler.DataHolders;

import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.model.CommandsObject;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class TvSTBSchedulerDataHolder extends BaseDataHolder{

    public PolarRemote polarRemote;
    public EldaraPolar eldaraPolar;
    public ArrayList<CommandsObject> tvCommandsList;
    public String polarId;
    public String nodeId;
    public String roomId;
    public String name;

    public TvSTBSchedulerDataHolder(){

    }

}
