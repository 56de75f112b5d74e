/*
 * Builds the concrete Device subclass for a type code given as a string, with "1" to "5" mapping
 * to basic, polar, RGB controller, energy monitoring and curtain devices. Any other code yields
 * null, so callers must check the result before use.
 */
package com.eldara.protocol_old;

import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.curtain.EldaraCurtain;
import com.eldara.protocol_old.energy.EldaraEnergyMonitoring;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.rgb.EldaraRGBController;

import org.json.JSONObject;

public class DeviceFactory {

    public static Device createDeviceFromJSON(JSONObject allDetails){
        // A missing deviceType key defaults to "1", so JSON without a type becomes an EldaraBasic;
        // the whole object is passed to the chosen constructor.
        String deviceType= allDetails.optString("deviceType", "1");
        switch (deviceType){
            case "1":
                    return new EldaraBasic(allDetails);
            case "2":
                    return new EldaraPolar(allDetails);
            case "3":
                    return new EldaraRGBController(allDetails);
            case "4":
                    return new EldaraEnergyMonitoring(allDetails);
            case "5":
                    return new EldaraCurtain(allDetails);
        }
        return null;

    }

    public static Device createDeviceFromInformation(String id, String deviceType, String secondaryInformation){
        // Same mapping as createDeviceFromJSON but with no default; a null deviceType makes the
        // String switch throw a NullPointerException.
        switch (deviceType){
            case "1":
                return new EldaraBasic(id, secondaryInformation);
            case "2":
                return new EldaraPolar(id, secondaryInformation);
            case "3":
                return new EldaraRGBController(id, secondaryInformation);
            case "4":
                return new EldaraEnergyMonitoring(id, secondaryInformation);
            case "5":
                return new EldaraCurtain(id,secondaryInformation);
        }
        return null;

    }
}
