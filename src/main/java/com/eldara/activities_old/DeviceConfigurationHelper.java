/*
 * Looks up a device in the user's "Others" room and explains why a device being set up cannot be
 * found on the network. getDeviceToAddToRoom reads the user's rooms through getAllRooms and
 * matches a device by a numeric type code and its id. findErrorInConfiguration first checks that
 * the phone is on the expected Wi-Fi network. It then asks the server about the device with
 * checkDeviceIsConfigureToServer and turns the returned flags into a message. Every outcome of
 * findErrorInConfiguration is reported through callback.onFailure with a null response; its
 * onSuccess is never called.
 */
package com.eldara.activities_old;

import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.app.EldaraApp;
import com.eldara.infra.WifiConnectionHandler;
import com.eldara.model.ConfigSSID;
import com.eldara.protocol_old.basic.EldaraBasic;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.curtain.EldaraCurtain;
import com.eldara.protocol_old.energy.EldaraEnergyMonitoring;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.rgb.EldaraRGBController;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.user.User;
import com.eldara.protocol_old.user.UserHelper;
import com.eldara.protocol_old.user.api.checkDeviceIsConfigureToServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceConfigurationHelper {

    /**
     * Reads the room list from the User singleton; it can be null or empty, and
     * getDeviceToAddToRoom checks for both.
     */
    public static List<Room> getAllRooms() {
        return User.getInstance().getAllRooms();
    }

    /**
     * Returns null when nothing matches. Otherwise it returns a two-element list: index 0 holds
     * the List<Device> of matches and index 1 holds the Room they were found in. deviceType uses
     * the codes assigned in the loop below: 1 basic, 2 polar, 3 RGB controller, 4 energy
     * monitoring, 5 curtain.
     */
    public static ArrayList<Object> getDeviceToAddToRoom(int deviceType, String deviceId) {
        //Get all rooms
        List<Room> rooms = getAllRooms();

        //If rooms size is 0 no need to continue with this request
        if(rooms == null || rooms.size() <= 0) return null;

        //Only the first room is searched, and only if it is the "Others" room
        Room room = rooms.get(0);

        if(room == null) return null;
        else {
            if(room.getName().equals("Others")) {

                List<Device> devices = UserHelper.getDevices(room);
                List<Device> queryDevices = new ArrayList<>();
                // key is declared outside the loop, so each device is compared with whatever code
                // the instanceof chain last set.
                int key = 0;
                for(Device device : devices) {
                    // The first matching instanceof branch sets the code. For example, an
                    // EldaraCurtain with id "A" gets key 5, so it is collected only when
                    // deviceType is 5 and deviceId is "A".
                    if(device instanceof EldaraRGBController)
                        key = 3;
                    else if(device instanceof EldaraCurtain)
                        key = 5;
                    else if(device instanceof EldaraBasic)
                        key = 1;
                    else if(device instanceof EldaraEnergyMonitoring)
                        key = 4;
                    else if(device instanceof EldaraPolar)
                        key = 2;

                    if(key == deviceType && device.getId().equals(deviceId)) {
                        queryDevices.add(device);
                    }
                }

                // Every device in the room is checked, so duplicate ids with the same type all end
                // up in queryDevices.
                if(queryDevices.size() < 1) {
                    return null;
                }
                else {
                    ArrayList<Object> list = new ArrayList<>();
                    list.add(0, queryDevices);
                    list.add(1, room);
                    return list;
                }
            }else
                return null;
        }
    }

    public static void findErrorInConfiguration(final String deviceId, final String ssid, int type, final SuccessFailureCallback callback) {
        // Built from the application context, so it does not depend on any activity being alive.
        WifiConnectionHandler wifiConnectionHandler = new WifiConnectionHandler(EldaraApp.getInstance().getApplicationContext());
        String connectedSSID = wifiConnectionHandler.wifiConnected();

        // The connected SSID is stripped of its first and last characters before the comparison,
        // so a quoted value such as "\"Home\"" becomes "Home". This requires a non-null value of
        // at least two characters.
        if(ssid.equals(connectedSSID.substring(1, connectedSSID.length()-1))) {
            List<ConfigSSID> configSSIDS = new ArrayList<>();
            // The server query carries a single entry built from the device id, the expected SSID
            // and the type.
            configSSIDS.add(new ConfigSSID(deviceId, ssid, type));

            new checkDeviceIsConfigureToServer(configSSIDS).execute(new SuccessFailureCallback() {
                @Override
                public void onSuccess(Object response, String message) {
                    JSONObject jsonObject = (JSONObject) response;
                    // Each entry of the "deviceData" array is examined on its own.
                    JSONArray array = jsonObject.optJSONArray("deviceData");
                    // The callback runs once per entry, not once per query. An entry whose
                    // deviceId differs produces its own "Could not find device" failure.
                    for (int i = 0; i<array.length(); i++) {
                        try {
                            JSONObject created = array.getJSONObject(i);
                            if(created != null) {
                                if(created.getString("deviceId").equals(deviceId)) {
                                    // The decision tree first splits on "online" and then on
                                    // "oldDevice". For a newer device it checks
                                    // "connectedToSameWifi" and then "addedToRoom". For example,
                                    // online, not old, on the same Wi-Fi and not in a room gives
                                    // the wireless-isolation message.
                                    if(created.getBoolean("online")) {
                                        if(created.getBoolean("oldDevice")) {
                                            //Old version device that is online
                                            callback.onFailure(null, "Reasons could not find the device on the network\n1. Wireless isolation is enabled on the network\n2. Device is configured on another network\n3. Device is already added to a room");
                                        } else {
                                            if(created.getBoolean("connectedToSameWifi")) {
                                                if(created.getBoolean("addedToRoom")) {
                                                    //Device is already added to some room
                                                    callback.onFailure(null, "Device is already added to a room");
                                                } else {
                                                    //Device is on same Wi-Fi and not yet added to a room
                                                    callback.onFailure(null, "Reasons could not find the device on the network\n1. Wireless isolation is enabled on the network\n2. Device is configured on another network");
                                                }
                                            } else {
                                                //Device is on a different Wi-Fi
                                                callback.onFailure(null, "Device configured to another network");
                                            }
                                        }
                                    } else {
                                        if(created.getBoolean("oldDevice")) {
                                            //Old version device that is offline
                                            callback.onFailure(null, "Could not find device on the network");
                                        } else {
                                            if(created.getBoolean("connectedToSameWifi")) {
                                                if(created.getBoolean("addedToRoom")) {
                                                    //Device is already added to some room
                                                    callback.onFailure(null, "Device is already added to a room");
                                                } else {
                                                    //Device is on same Wi-Fi and not yet added to a room
                                                    callback.onFailure(null, "Device seems to be offline");
                                                }
                                            } else {
                                                //Device is on a different Wi-Fi
                                                callback.onFailure(null, "Device configured to another network and offline");
                                            }
                                        }
                                    }
                                } else {
                                    callback.onFailure(null, "Could not find device on the network");
                                }
                            }
                        } catch (JSONException e) {
                            callback.onFailure(null, "Could not find device on the network");
                        }
                    }
                }

                @Override
                public void onFailure(Object response, String message) {
                    // Any failure of the server request itself becomes the same generic message.
                    callback.onFailure(null, "Could not find device on the network");
                }
            });
        } else {
            // The server is not queried unless the phone is on the expected network.
            callback.onFailure(null, "Please connect to " + ssid + " to continue");
        }


    }
}
