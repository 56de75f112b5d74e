/*
 * Integer codes for device types, basic-device extension types and remote types. Codes repeat
 * across groups, since 1 is basic device, light extension and AC remote, so a code means something
 * only within its group.
 */
package com.eldara.utilities_old;

public interface DeviceConstants {
    int EldaraBasicDeviceType = 1;
    int EldaraPolarDeviceType = 2;
    int EldaraRGBControllerDeviceType = 3;
    int EldaraEnergyMonitoringDeviceType = 4;
    int EldaraCurtainDeviceType = 5;

    int EldaraBasicLightExtensionType = 1;
    int EldaraBasicFanExtensionType = 2;
    int EldaraBasicMotionSensorExtensionType = 5;

    int EldaraPolarACRemote = 1;
    int EldaraPolarTVRemote = 2;
    int EldaraPolarCustomRemote = 3;
    int EldaraPolarSTBRemote = 4;
}
