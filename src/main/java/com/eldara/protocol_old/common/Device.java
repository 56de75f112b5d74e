/*
 * Base model for a controllable device: identity, network address, times of last local and cloud
 * contact, firmware and Wi-Fi details, and the Encryptor used for its packets. Subclasses supply
 * the query, helper and broadcast command objects that the protocol code uses for each concrete
 * device type. Both constructors, the three contact-time setters and the JSON update call
 * CommonDeviceHelper.updateConnectionState, so connectionState is recomputed when its inputs
 * change. Transient fields such as connectionState and manager are not serialized;
 * getConnectionState reports updating while connectionState is null.
 */
package com.eldara.protocol_old.common;

import com.eldara.CustomInterface_old.DeviceBroadcastCommandInterface;
import com.eldara.CustomInterface_old.DeviceCommandInterface;
import com.eldara.CustomInterface_old.DeviceHelperInterface;
import com.eldara.CustomInterface_old.StrategySyncableModel;
import com.eldara.manager_old.Manager;
import com.eldara.utilities_old.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class Device implements Serializable, StrategySyncableModel {
    //******************* Common Device Data Structure Starts ***********************//
    public String id;
    public String ip = "0.0.0.0";
    public int udpRetryInterval = 10000;
    public boolean inprogress = false;
    private transient ConnectionState connectionState = ConnectionState.notConnected;
    /**
     * -1 means no cloud contact is known yet.
     */
    private transient long lastOnlineTime = -1;
    private transient long lastOnlineUTCTime = -1;
    /**
     * Stored in UTC: setLastLocalTime converts before saving, matching the UTC phone clock it is
     * compared with.
     */
    private long lastLocalTime = 0;
    private long lastServerTime = 0;
    public transient AccessType accessType;
    public String wifi_ssid = "";
    public String rssi = "";
    public int version;
    public int firmwareVersion;
    public String deviceName;

    private String objectId;
    //******************* Common Device Data Structure Ends*************************//

    //************* Message Payload Encryption ***********//
    private static String Encryption_Default_IV = "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0";
    public static String Encryption_Default_key = "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0";
    /**
     * Every device starts with the default key and IV; the JSON constructor, setEncryptor or the
     * JSON update can replace them with a per-device key.
     */
    public Encryptor encryptor = new Encryptor(Encryption_Default_key.getBytes(), Encryption_Default_IV.getBytes());

    protected transient Manager manager;

    public enum ConnectionState {
        local,
        cloud,
        notConnected,
        updating,
    }

    public enum AccessType {
        publicAccess,
        privateAccess,
    }

    /**
     * Runs updateConnectionState at once, so a new device is judged with lastLocalTime 0 and
     * lastOnlineTime -1.
     */
    public Device(String id, String ip) {
        this.ip = ip;
        this.id = id;
        this.lastLocalTime =  0;
        this.lastOnlineTime = -1;
        this.manager = Manager.getIntance();
        CommonDeviceHelper.updateConnectionState(this);
    }

    public Device(JSONObject jsonObject) {
        // A missing deviceId becomes "-1", and the IP starts as 0.0.0.0.
        this(jsonObject.optString("deviceId", "-1"), "0.0.0.0");
        objectId = jsonObject.optString("_id", "no-objectId");
        String key = jsonObject.optString("key", null);
        // An empty or absent key keeps the default encryptor; a key whose byte length is not 32
        // makes Encryptor throw IllegalArgumentException out of this constructor.
        if (key != null && !key.isEmpty()) {
            encryptor = new Encryptor(key.getBytes(), Encryption_Default_IV.getBytes());
        }
        this.version = jsonObject.optInt("version", 1);
    }

    public abstract DeviceCommandInterface getQueryCommand();

    public abstract DeviceHelperInterface getDeviceHelper();

    public abstract DeviceBroadcastCommandInterface getBroadcastCommand();

    public String getObjectId() {
        return objectId;
    }

    public long getLastOnlineTime() {
        return lastOnlineTime;
    }

    public void setLastOnlineTime(long time) {
        this.lastOnlineTime = time;
        CommonDeviceHelper.updateConnectionState(this);
    }

    public long getLastLocalTime() {
        return lastLocalTime;
    }

    public void setLastLocalTime(long time) {
        this.lastLocalTime = Utils.localToUTC(time);
        CommonDeviceHelper.updateConnectionState(this);
    }

    public long getLastOnlineUTCTime() {
        return lastOnlineUTCTime;
    }

    public long getLastServerTime() {
        return lastServerTime;
    }

    public void setLastServerTime(long time){
        this.lastServerTime = time;
        CommonDeviceHelper.updateConnectionState(this);
    }

    public void setEncryptor(String key) {
        // Pairs the key with the default IV; the same 32-byte key rule applies.
        encryptor = new Encryptor(key.getBytes(), Encryption_Default_IV.getBytes());
    }

    public void setEncryptor(String key, String iv) {
        encryptor = new Encryptor(key, iv);
    }

    protected void updateCommonDevicePropertiesFromJSON(JSONObject jsonObject) {
        String key = jsonObject.optString("key", null);
        // A non-empty key also marks the device privateAccess; an empty one sets the default key
        // but leaves accessType as it was.
        if (key != null && !key.isEmpty()) {
            this.setEncryptor(key);
            this.accessType = AccessType.privateAccess;
        } else {
            this.setEncryptor(Encryption_Default_key);
        }
        // Both times parse the same lastOnline string, one as local time and one as UTC; the state
        // is recomputed right after, before the version fields are read.
        this.lastOnlineTime = Utils.stringToDate(jsonObject.optString("lastOnline", ""));
        this.lastOnlineUTCTime = Utils.stringToDateUTC(jsonObject.optString("lastOnline", ""));
        CommonDeviceHelper.updateConnectionState(this);
        this.version = jsonObject.optInt("version", 1);
        // firmwareVersion arrives as a string; a non-numeric value throws NumberFormatException
        // here, after the encryptor and times have already changed.
        this.firmwareVersion = Integer.parseInt(jsonObject.optString("firmwareVersion", "-1"));
        wifi_ssid = jsonObject.optString("wifi_ssid");
        rssi= jsonObject.optString("RSSI");
    }

    public ConnectionState getConnectionState() {
        if (connectionState == null) {
            return ConnectionState.updating;
        } else {
            return connectionState;
        }
    }

    public void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    /**
     * Records local contact at the current time, which also recomputes the connection state.
     */
    public void updateDeviceLastOnlineTime() {
        this.setLastLocalTime(System.currentTimeMillis());
    }

    public String getId() {
        return id;
    }
}
