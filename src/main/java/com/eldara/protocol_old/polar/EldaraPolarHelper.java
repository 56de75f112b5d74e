/*
 * An empty DeviceHelperInterface implementation; EldaraPolar.getDeviceHelper creates a new one on
 * each call.
 */
package com.eldara.protocol_old.polar;

import com.eldara.CustomInterface_old.DeviceHelperInterface;

public class EldaraPolarHelper implements DeviceHelperInterface{
}
