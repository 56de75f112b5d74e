package com.eldara.adapters_old.Room.DataHolders;

/**
 * power starts at zero until the caller sets it.
 */
public class EnergyDataHolder extends BaseDataHolder {
    /**
     * Max energy info of device in engery
     */
    public int power;
}
