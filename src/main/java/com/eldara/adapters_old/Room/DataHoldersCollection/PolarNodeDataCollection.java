/*
 * Wraps the PolarNodeDataHolder list as one BaseDataHolder; PolarNodeCollectionViewHolder shows
 * its size and builds a grid from it.
 */
package com.eldara.adapters_old.Room.DataHoldersCollection;

import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.PolarNodeDataHolder;

import java.util.ArrayList;

public class PolarNodeDataCollection extends BaseDataHolder {
    public ArrayList<PolarNodeDataHolder> polarNodeDataHolderArrayList = new ArrayList<>();


}
