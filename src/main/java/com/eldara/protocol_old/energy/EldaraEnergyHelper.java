package com.eldara.protocol_old.energy;

import com.eldara.CustomInterface_old.DeviceHelperInterface;

/**
 * Helper returned by EldaraEnergyMonitoring.getDeviceHelper; it declares no methods of its own.
 */
public class EldaraEnergyHelper implements DeviceHelperInterface {
}
