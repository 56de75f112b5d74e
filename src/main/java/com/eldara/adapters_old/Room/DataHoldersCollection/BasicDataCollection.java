/*
 * Wraps the switch holders as one BaseDataHolder, so a whole group of switches fills a single row.
 */
package com.eldara.adapters_old.Room.DataHoldersCollection;

import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.SwitchDataHolder;

import java.util.ArrayList;

public class BasicDataCollection extends BaseDataHolder {
    public ArrayList<SwitchDataHolder> switchDataHolders = new ArrayList<>();

}
