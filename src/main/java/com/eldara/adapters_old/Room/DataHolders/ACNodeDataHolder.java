/*
 * Adds integer-keyed remote data and a mode to the shared holder.
 */
package com.eldara.adapters_old.Room.DataHolders;

import java.util.HashMap;

public class ACNodeDataHolder extends BaseDataHolder{
    public HashMap<Integer,ACIRRemoteData> data = new HashMap<>();
    public int mode;
}
