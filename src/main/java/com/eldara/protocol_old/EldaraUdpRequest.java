/*
 * Records one UDP request waiting for a reply: its reminder key, the JSON and piggyback bytes to
 * resend, the target device and the command to notify. CommunicationCenter creates it when
 * sending, resends it from eventHappened while retries is above zero, and finds it by id when a
 * reply arrives.
 */
package com.eldara.protocol_old;

import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.protocol_old.common.Device;

import org.json.JSONObject;

public class EldaraUdpRequest {
    private int retries;
    private JSONObject object;
    private DeviceCommandInterface command;
    private Device device;
    String id;
    private byte[] piggyback;


    EldaraUdpRequest(String id, int retries, DeviceCommandInterface command, JSONObject object, Device device, byte[] piggyback){
        this.id = id;
        this.retries = retries;
        this.object = object;
        this.command = command;
        this.device = device;
        this.piggyback = piggyback;
    }
    
    public JSONObject getObject() {
        return object;
    }
    
    public Device getDevice() {
        return device;
    }
    
    public DeviceCommandInterface getCommand() {
        return command;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public String getId() {
        return id;
    }
    
    public byte[] getPiggyback() {
        return piggyback;
    }
}
