/*
 * Holds two parallel four-slot arrays, which the constructor fills with empty strings and false.
 */
package com.eldara.adapters_old.Room.DataHolders.TestAcRemoteMode;

public class tempTemperatureData
{
    public String[] code;
    public boolean[] fanSpeedPosition;

    public tempTemperatureData() {

        code = new String[]{"","","",""};
        fanSpeedPosition = new boolean[]{false,false,false,false};


    }
}
