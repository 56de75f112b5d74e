/*
 * Base class for one command sent to a Device. Subclasses build the UDP JSON body and the cloud
 * parameter map and URL, and parse replies from either path. execute stores the callback and
 * passes the command to CommunicationCenter with a transport path and an event id, which is -1
 * when none is given; it returns that call's int result. The class also keeps reply bookkeeping
 * for callers: a working list of timeouts taken from the front, a backup copy of that list, and a
 * count of expected replies, which restoreMultipleReplyProperties resets.
 */
package com.eldara.CustomInterface_old;

import com.eldara.protocol_old.CommunicationCenter;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.common.Device;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class DeviceCommandInterface {

    public int replyCount = 0;
    /**
     * Expected reply count as last set by setMultipleReplies; restoreMultipleReplyProperties
     * copies it back into noOfReplies.
     */
    public int totalNoOfReplies = 1;
    /**
     * Full timeout list that removeLastTimeOut leaves untouched, so the working list can be
     * rebuilt from it.
     */
    public ArrayList<Integer> replyTimeoutBackUpArray = new ArrayList<>();
    public Device device;
    protected SuccessFailureCallback callback;
    private int noOfReplies = 1;
    private int numberOfRetries = 3;
    private ArrayList<Integer> replyTimeout = new ArrayList<>();

    public DeviceCommandInterface(Device device) {
        this.device = device;

        // A zero interval on the device counts as unset: 10000 goes into both lists and is written
        // back to device.udpRetryInterval, so the passed Device is changed.
        if (device.udpRetryInterval == 0) {
            replyTimeout.add(10000);
            replyTimeoutBackUpArray.add(10000);
            device.udpRetryInterval = 10000;
        }
        else {
            replyTimeout.add(device.udpRetryInterval);
            replyTimeoutBackUpArray.add(device.udpRetryInterval);
        }
    }

    public abstract void handleUdpResponse(JSONObject response);

    public abstract void handleCloudResponse(JSONObject response);

    public abstract JSONObject requestJSONForUdp();

    public abstract HashMap<String, String> requestJSONForCloud();

    public abstract String getCloudURL();

    public byte[] getPiggyback(){
        return new byte[0];
    }

    public int execute(SuccessFailureCallback callback, CommonDeviceHelper.TransportPath transportPath) {
        this.callback = callback;
        return CommunicationCenter.getInstance().executeCommand(this, device, transportPath, -1);
    }

    public int execute(int eventId, SuccessFailureCallback callback, CommonDeviceHelper.TransportPath transportPath) {
        this.callback = callback;
        return CommunicationCenter.getInstance().executeCommand(this, device, transportPath, eventId);
    }

    /**
     * The working list and the backup are both replaced with the given timeouts.
     */
    public void setMultipleReplies(int count, ArrayList<Integer> timeoutArray){
        noOfReplies = count;
        totalNoOfReplies = count;
        replyTimeout.clear();
        replyTimeout.addAll(timeoutArray);
        replyTimeoutBackUpArray.clear();
        replyTimeoutBackUpArray.addAll(timeoutArray);
    }

    public void setReplyTimeout(ArrayList<Integer> timeoutArray){
        replyTimeout.clear();
        replyTimeout.addAll(timeoutArray);
        replyTimeoutBackUpArray.clear();
        replyTimeoutBackUpArray.addAll(timeoutArray);
    }

    public Integer removeLastTimeOut(){

        // Takes the front entry, so timeouts are used in the order given: for [5000, 2000] the
        // first call returns 5000. On an empty list ArrayList.remove(0) throws
        // IndexOutOfBoundsException.
        Integer timeout = replyTimeout.remove(0);
        return timeout;
    }

    public  int getNoOfReplies(){
        return noOfReplies;
    }

    public void setNoOfReplies(int replies){
        noOfReplies = replies;
    }

    /**
     * With a backup of [5000, 2000, 2000], the working list becomes [2000, 2000] and noOfReplies
     * goes back to the total. An empty backup makes subList(1, 0) throw.
     */
    public void restoreMultipleReplyProperties(){
        // Copies the backup without its first entry, which the pending request's timer already
        // uses, so later removals leave the backup intact.
        replyTimeout = new ArrayList<>(replyTimeoutBackUpArray.subList(1, replyTimeoutBackUpArray.size()));
        noOfReplies = totalNoOfReplies;
    }

    /**
     * Only execute sets callback, so this requires execute to have run first.
     */
    public void failed(Object data, String message) {
        callback.onFailure(data, message);
    }

    public int getNumberOfRetries(){
        return numberOfRetries;
    }

    public void setNumberOfRetries(int numberOfRetries){
        this.numberOfRetries = numberOfRetries;
    }
}
