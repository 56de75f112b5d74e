/*
 * Wraps a list of PolarDataHolder items as one BaseDataHolder, so the group travels as a single
 * row item.
 */
package com.eldara.adapters_old.Room.DataHoldersCollection;

import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.PolarDataHolder;

import java.util.ArrayList;

public class PolarDataCollection  extends BaseDataHolder {
    public ArrayList<PolarDataHolder> polarDataHolders = new ArrayList<>();

}
