/*
 * Bundles curtain, color and energy holders as one BaseDataHolder; OtherCollectionViewHolder adds
 * the three list sizes together for its heading count.
 */
package com.eldara.adapters_old.Room.DataHoldersCollection;

import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.adapters_old.Room.DataHolders.ColorDataHolder;
import com.eldara.adapters_old.Room.DataHolders.CurtainDataHolder;
import com.eldara.adapters_old.Room.DataHolders.EnergyDataHolder;

import java.util.ArrayList;

public class OtherDevicesCollection extends BaseDataHolder {
    public  ArrayList<CurtainDataHolder>curtainDataHolders = new ArrayList<>();
    public ArrayList<ColorDataHolder> colorDataHolders = new ArrayList<>();
    public ArrayList<EnergyDataHolder> energyDataHolders = new ArrayList<>();
}
