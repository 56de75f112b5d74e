package com.eldara.adapters_old.Room.DataHolders;

import java.util.List;

/**
 * holders starts null, so a list must be assigned before listing.
 */
public class PolarDataHolder extends BaseDataHolder {
    /**
     * Name of popup
     */
    public String name;
    /**
     * List of polarNode holders used for listing
     */
    public List<PolarNodeDataHolder> holders;

}
