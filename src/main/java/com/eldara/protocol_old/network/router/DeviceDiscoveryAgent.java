/*
 * Finds and tracks devices on the local network from one endless background thread that the
 * constructor starts. Each pass broadcasts at most every three seconds, then prunes and queries
 * the unconfigured devices and queries the configured local ones over UDP. When there is no
 * network it refreshes every connection state. Replies handled by handleDiscoveryResponse either
 * update a known device or create or refresh an entry in the unconfigured map and the others room.
 * Every write to that map in this class holds deviceLock.
 */
package com.eldara.protocol_old.network.router;

import android.util.Log;

import com.eldara.CustomInterface_old.NetworkStateChanged;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.manager_old.Manager;
import com.eldara.manager_old.NetworkUtils;
import com.eldara.protocol_old.DeviceFactory;
import com.eldara.protocol_old.SyncSource;
import com.eldara.protocol_old.common.CommonDeviceHelper;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.user.User;
import com.eldara.protocol_old.user.api.checkIfDeviceConnectedToServer;
import com.eldara.utilities_old.Utils;

import java.util.HashMap;
import java.util.List;

public class DeviceDiscoveryAgent implements NetworkStateChanged {


    /**
     * Every access to unconfiguredDevice in this class holds this lock, and because the field is
     * public, other code can take the same lock.
     */
    public Object deviceLock = new Object();
    String TAG = DeviceDiscoveryAgent.class.getName();
    /**
     * Holds devices heard with a prefix other than AlivE- that have no existing entry, keyed by
     * id. They are neither queried nor added to the others room.
     */
    HashMap<String, Device> notAccessAddedToRoomDev = new HashMap<>();
    /**
     * The loop has no exit and sleeps about four seconds per pass. An interrupt is only logged,
     * and the loop carries on.
     */
    Runnable localCheckRunnable = new Runnable() {
        @Override
        public void run() {


            while (true) {
                discoverLocalDevices();

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Pruning runs before querying, so a device that now belongs to the user, or that
                // has stopped being local, is not queried as unconfigured in this pass.
                removeDeviceFromUnConfigureIfPresentInPermanent();
                discardLocalDevicesIfNotUpdated();
                queryUnconfiguredDevice();
                queryConfiguredDevices();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // With no network at all, each user device's connection state is recomputed and
                // the model-updated event fires with true.
                if (NetworkUtils.getConnectionType() == NetworkUtils.ConnectionType.NoNetwork) {
                    updateConnectionStateOfDevices();
                    Manager.getIntance().modelUpdated.fire(true);
                }
            }
        }
    };
    Manager manager;
    Thread localCheckThread;
    private HashMap<String, Device> unconfiguredDevice = new HashMap<>();
    /**
     * Epoch milliseconds of the last broadcast. Starting at 0 lets the first pass send at once.
     */
    private long lastSentBroadcastTime = 0;
    private NetworkUtils networkUtils;

    private static String BroadCastMessage = "Quark";
    private static String AliveMessageNotProtected = "AlivE-";
    private static String AliveMessageProtected = "alivE-";
    /**
     * Only this string's length of six characters and its lower-case form are used.
     */
    private static String AliveMessage = "Alive-";

    /**
     * Discovery starts at once, but network-change callbacks arrive only after registerToNetwork
     * is called.
     */
    public DeviceDiscoveryAgent(Manager manager) {
        this.manager = manager;
        networkUtils = NetworkUtils.getInstance();


        localCheckThread = new Thread(localCheckRunnable);
        localCheckThread.start();
    }

    public void registerToNetwork() {
        networkUtils.register(this);
    }

    /**
     * Queries over UDP only those user devices currently in the local state, and the outcome is
     * ignored.
     */
    private void queryConfiguredDevices() {
        List<Device> devices = User.getInstance().getAllDevices();
        for (final Device d : devices) {
            if (d.getConnectionState() == Device.ConnectionState.local)
                d.getQueryCommand().execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object public_api, String message) {

                    }

                    @Override
                    public void onFailure(Object public_api, String message) {
                    }
                }, CommonDeviceHelper.TransportPath.udp);
        }
    }


    /**
     * For each unconfigured device, asks the server whether it is connected and stores the reply,
     * parsed as a long, as its last online time, so the reply must be numeric text.
     */
    private void checkIfDevicesConfigured() {

        synchronized (deviceLock) {
            List<Device> deviceList = Utils.getValuesFromMap(unconfiguredDevice);

            for (final Device device : deviceList) {

                checkIfDeviceConnectedToServer checkIfDeviceConnectedToServerApi = new checkIfDeviceConnectedToServer(device.id);
                checkIfDeviceConnectedToServerApi.execute(new SuccessFailureCallback() {

                    @Override
                    public void onSuccess(Object public_api, String message) {
                        device.setLastOnlineTime(Long.parseLong(String.valueOf(public_api)));
                    }

                    @Override
                    public void onFailure(Object public_api, String message) {
                    }
                });
            }
        }
    }

    private void queryUnconfiguredDevice() {
        synchronized (deviceLock) {
            List<Device> deviceList = Utils.getValuesFromMap(unconfiguredDevice);
            for (final Device device : deviceList) {
                device.getQueryCommand().execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object public_api, String message) {
                    }

                    @Override
                    public void onFailure(Object public_api, String message) {
                    }
                }, CommonDeviceHelper.TransportPath.udp);
            }
        }
    }

    private void discoverLocalDevices() {

        try {

            // Throttles broadcasts: a network change two seconds after the last broadcast sends
            // nothing.
            if (System.currentTimeMillis() - lastSentBroadcastTime > 3 * 1000) {

                // If sending throws, the error is logged and the timestamp keeps its old value, so
                // the next pass tries again.
                String ip = NetworkUtils.getLocalIpAddress();
                manager.sendUdpMessage(BroadCastMessage.getBytes(), ip);
                lastSentBroadcastTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Converts an address stored lowest byte first into dotted form.
    public String intToIp(int i) {
        return ((i & 0xFF) +
                "." +
                ((i >>>= 8) & 0xFF) +
                "." +
                ((i >>>= 8) & 0xFF) +
                "." +
                ((i >>>= 8) & 0xFF));
    }

    public void discardLocalDevicesIfNotUpdated() {
        synchronized (deviceLock) {
            List<Device> deviceList = Utils.getValuesFromMap(unconfiguredDevice);


            for (final Device device : deviceList) {
                // An unconfigured device no longer heard on the local network is discarded, and the
                // others room is rebuilt without it.
                CommonDeviceHelper.updateConnectionState(device);
                // The others room is rebuilt once for each device removed, not once per pass.
                if (device.getConnectionState() != Device.ConnectionState.local) {
                    unconfiguredDevice.remove(device.id);
                    manager.addOrUpdateOthersRoom();

                }
            }
        }
    }

    /**
     * Because of the break, at most one device is dropped per call: the first unconfigured one
     * whose id matches a user device.
     */
    private void removeDeviceFromUnConfigureIfPresentInPermanent() {
        synchronized (deviceLock) {


            if (null != unconfiguredDevice && unconfiguredDevice.size() > 0) {
                List<Device> unconfigureDevicelist = Utils.getValuesFromMap(unconfiguredDevice);
                List<Device> deviceList = User.getInstance().getAllDevices();
                if (null != deviceList && deviceList.size() > 0) {
                    for (final Device device : unconfigureDevicelist) {
                        if (permanentDevicesMethod(deviceList, device.id)) {
                            unconfiguredDevice.remove(device.id);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Does a linear search for the id. An empty list logs an error and returns false.
     */
    private boolean permanentDevicesMethod(List<Device> device, String id) {
        int len = device.size();
        boolean b = false;
        if (len > 0) {
            for (Device k : device) {
                if (k.id.equals(id)) {
                    b = true;
                    break;
                }
            }
        } else {
            Log.e(TAG, "Empty list of permanent device.");
        }

        return b;
    }

    /**
     * Stores the phone's current time, converted to UTC, on Manager before recomputing the states.
     */
    void updateConnectionStateOfDevices() {
        Manager.currentTimeOfPhone = Utils.localToUTC(System.currentTimeMillis());

        List<Device> devices = User.getInstance().getAllDevices();

        for (Device device : devices) {
            CommonDeviceHelper.updateConnectionState(device);
        }
    }

    public void handleDiscoveryResponse(final String message, final String ip) {

        // The id follows the prefix and the two-digit port count, up to an optional NUL.
        if (message == null || message.length() < AliveMessage.length() + 2) {
            Log.e(TAG, "Discovery message too short.");
            return;
        }
        // For example, "AlivE-03abc" gives the id "abc", and "AlivE-03abc\0xyz" also gives "abc".
        // A NUL as the very first character is not trimmed.
        String id1 = message.substring(AliveMessage.length() + 2);
        String id;
        if (id1.indexOf(0) > 0) {
            id = id1.substring(0, id1.indexOf(0));
        } else {
            id = id1;
        }
        final Device device = manager.getDeviceObjectForId(id);

        if (device == null) {
            Device uncfgDev;
            synchronized (deviceLock) {
                uncfgDev = unconfiguredDevice.get(id);
            }
            // The prefix is matched anywhere in the message and with exact case, so only the
            // AlivE- spelling takes this branch.
            if (message.contains(AliveMessageNotProtected)) {
                final int numOfPorts;
                try {
                    // The two characters after the prefix give the port count, e.g. "03" gives 3,
                    // and the device is then built with "4".
                    numOfPorts = Integer.parseInt(message.substring(AliveMessageNotProtected.length(), AliveMessageNotProtected.length() + 2));
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Invalid port count in discovery message.");
                    return;
                }
                if (uncfgDev == null) {
                    // A new entry is made only when none exists, and an existing one keeps its
                    // object and just takes the new address.
                    uncfgDev = DeviceFactory.createDeviceFromInformation(id, String.valueOf(numOfPorts + 1), ip);
                }
                uncfgDev.ip = ip;
                uncfgDev.getQueryCommand().execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object public_api, String message) {
                    }

                    @Override
                    public void onFailure(Object public_api, String message) {
                    }
                }, CommonDeviceHelper.TransportPath.udp);
                // Discovery data is applied without saving to the database, and the entry is then
                // put, or put again, into the map, which also rebuilds the others room.
                manager.updateInformationWithoutSavingToDB(uncfgDev, SyncSource.SOURCE.discovery, message);
                addUnconfiguredDevice(uncfgDev);

            } else if (uncfgDev != null) {
                uncfgDev.setLastLocalTime(0);

            } else {
                // This reads the same offset as for AlivE-, which holds because every prefix is
                // six characters.
                final int numOfPorts;
                try {
                    numOfPorts = Integer.parseInt(message.substring(AliveMessageNotProtected.length(), AliveMessageNotProtected.length() + 2));
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Invalid port count in discovery message.");
                    return;
                }
                // The new device gets the manager's setup address rather than the sender's IP and
                // is stamped as heard now.
                uncfgDev = DeviceFactory.createDeviceFromInformation(id, String.valueOf(numOfPorts + 1), Manager.setupAddress());
                uncfgDev.setLastLocalTime(System.currentTimeMillis());
                notAccessAddedToRoomDev.put(id, uncfgDev);
            }
        } else {
            // A known device takes the sender's address and the discovery data, and is then
            // queried over UDP with the result ignored.
            device.ip = ip;
            manager.updateInformationWithoutSavingToDB(device, SyncSource.SOURCE.discovery, message);
            device.getQueryCommand().execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object public_api, String message) {
                }

                @Override
                public void onFailure(Object public_api, String message) {
                }
            }, CommonDeviceHelper.TransportPath.udp);
        }
    }


    /**
     * Returns "alive-", the lower-case form shared by all three alive prefixes.
     */
    public String getSegregationKeyword() {
        return AliveMessage.toLowerCase();
    }

    @Override
    public void OnNetworkStateChanged() {
        discoverLocalDevices();
    }

    /**
     * Returns the map itself rather than a copy, so use through this reference is not locked
     * unless the caller holds deviceLock.
     */
    public HashMap<String, Device> getUnconfiguredDevice() {
        return unconfiguredDevice;
    }

    /**
     * Adds or replaces the entry by id and rebuilds the others room on every call.
     */
    public void addUnconfiguredDevice(Device device) {
        synchronized (deviceLock) {
            unconfiguredDevice.put(device.id, device);
            manager.addOrUpdateOthersRoom();
        }
    }

    public HashMap<String, Device> getNotAccessAddedToRoomDev() {
        return notAccessAddedToRoomDev;
    }
}
