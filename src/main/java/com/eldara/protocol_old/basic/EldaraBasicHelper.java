package com.eldara.protocol_old.basic;

import com.eldara.CustomInterface_old.DeviceHelperInterface;

/**
 * Declares no members of its own. EldaraBasic.getDeviceHelper returns a new one each call.
 */
public class EldaraBasicHelper implements DeviceHelperInterface {

}
