package com.eldara.adapters_old.Room.DataHolders;

import com.eldara.adapters_old.Room.DeviceAdapter;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Used to have same properties across the list of all the device types for the room tool
 * Everything should have name, activate, showState and stripcolor
 */

public class BaseDataHolder implements Serializable {

    //--------------------------------------------------------------------
    //PUBLIC VARIABLES
    //--------------------------------------------------------------------

    /**
     * device name shown in textView
     */
    public String name;
    /**
     * If true, device activated
     * if false, device deactivated
     */
    public boolean activate = false;
    /**
     * if true, device change icon according to activation else icon always active
     */
    public boolean showState = true;
    /**
     * different types of strip color healthiness of device
     * Red:not connected,green:local,blue:cloud,black:updating
     */
    public DeviceAdapter.StripColor stripColor = DeviceAdapter.StripColor.RED;
    /**
     * unique id by which object identifies for specific callback like switch on or off , scene or brightness change
     */
    public String _id;
    /**
     * hashmap of string and tag object. this is used to take any variable to the adapter class or device list
     */
    private HashMap<String,Object> TAG = new HashMap<>();
    /**
     * signal strength of the device
     */
    public int countPB = 4;
    /**
     * if true rotate progressbar gif
     */
    public boolean animatePB = false;
    /**
     * if true, device is disabled
     */
    public boolean disable = false;
    /**
     * updating gif color
     */
    public DeviceAdapter.StripColor spinColor = DeviceAdapter.StripColor.BLACK;

    //--------------------------------------------------------------------//

    public void addTAG(String key,Object object){

        // A second put with the same key replaces the earlier value; a null key is allowed by
        // HashMap.
        TAG.put(key, object);
    }
    //--------------------------------------------------------------------//
    public Object getTAG( String key){
        // Returns null both for a missing key and for a key stored with a null value.
        return TAG.get(key);
    }
    //--------------------------------------------------------------------//
    public HashMap<String,Object> getAllTAGS(){
        // Returns the live map, so changes made through it change this holder's tags.
        return TAG;
    }
    //--------------------------------------------------------------------//




}
