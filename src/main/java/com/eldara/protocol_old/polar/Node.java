/*
 * Holds one node's identifiers and its last reported state: last IR data sent, battery level and
 * check times, last-online time, node type, frequency and an optional PolarRemote reference.
 * EldaraPolar fills these fields during sync and keeps Nodes in a list where contains, indexOf and
 * remove rely on equality by nodeId alone.
 */
package com.eldara.protocol_old.polar;

import android.util.Log;

import java.io.Serializable;

public class Node implements Serializable {

    /**
     * nodeId is the only value equals uses; _id is stored separately and plays no part in
     * equality.
     */
    public String nodeId = "";
    private String lastIRDATASent = "";
    private String lastIRDATAOnOffSent = "";
    public String _id;
    private String freq="";
    /**
     * Timestamps and battery default to -1, meaning not yet reported.
     */
    private long lastCheckedBatteryLifeTime=-1,lastCheckedBatteryLifeTimeUTC=-1;
    private PolarRemote polarRemote;
    private int battery = -1;
    private long lastOnline = -1;
    private int nodeType;


    public Node(String id){
        this.nodeId = id;
    }

    public Node(String id,String _id){
        this.nodeId = id;
        this._id=_id;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Drops the first three characters of the stored value, so "abcdef" returns "def". A value
     * shorter than three characters reads as empty, as does one of exactly three, since
     * substring(3) is then empty.
     */
    public String getLastIRDATASent() {
        if(lastIRDATASent.equals("") || lastIRDATASent.length()<3){
            return "";
        }
        return lastIRDATASent.substring(3);
    }

    public void setLastIRDATASent(String lastIRDATASent) {
        this.lastIRDATASent = lastIRDATASent;
    }

    /**
     * Uses the same three-character trimming as getLastIRDATASent.
     */
    public String getLastIRDATAOnOffSent() {
        if(lastIRDATAOnOffSent.equals("") || lastIRDATAOnOffSent.length()<3){
            return "";
        }
        return lastIRDATAOnOffSent.substring(3);
    }

    public void setLastIRDATAOnOffSent(String lastIRDATAOnOffSent) {
        this.lastIRDATAOnOffSent = lastIRDATAOnOffSent;
    }

    public void setLastOnline(long lastOnline) {
        this.lastOnline = lastOnline;
    }

    public long getLastOnline(){
        return lastOnline;
    }


    public long getLastCheckedBatteryLifeTime() {
        return lastCheckedBatteryLifeTime;
    }

    public void setLastCheckedBatteryLifeTime(long lastCheckedBatteryLifeTime) {
        this.lastCheckedBatteryLifeTime = lastCheckedBatteryLifeTime;
    }

    public long getLastCheckedBatteryLifeTimeUTC() {
        return lastCheckedBatteryLifeTimeUTC;
    }

    public void setLastCheckedBatteryLifeTimeUTC(long lastCheckedBatteryLifeTimeUTC) {
        this.lastCheckedBatteryLifeTimeUTC = lastCheckedBatteryLifeTimeUTC;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    /**
     * Two Nodes are equal when their nodeIds match, even if their _id or other state differ. Every
     * comparison also writes a log line.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
        {
            return false;
        }
        if(obj instanceof Node){

            Node node = (Node) obj;

            Log.i(Node.class.getName(),"equal method using"+nodeId.equals(node.nodeId));


            return nodeId.equals(node.nodeId);


        }else {
            return false;
        }

    }

    public String getFreq() {
        return freq;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public PolarRemote getPolarRemote() {
        return polarRemote;
    }

    public void setPolarRemote(PolarRemote polarRemote) {
        this.polarRemote = polarRemote;
    }

    public void setNodeType(int type) {
        this.nodeType = type;
    }

    public int getNodeType() {
        return this.nodeType;
    }
}
