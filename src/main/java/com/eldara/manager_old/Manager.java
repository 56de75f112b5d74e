/*
 * Manager is the single app-wide hub between the phone, its devices and the server. Construction
 * loads stored devices, rooms and room properties into the User and opens a UDP broadcast socket,
 * and init then schedules a sync cycle every 15 seconds on a one-thread scheduler. Each cycle
 * chains user, room and device fetches through callbacks, refreshes the server time offset and
 * replays queued offline requests. Results are written to Paper storage under fixed keys and
 * announced through modelUpdated or broadcast events. init must run before getIntance returns
 * anything, and pauseApp and resumeApp stop and restart the scheduler and UDP listening.
 */
package com.eldara.manager_old;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldara.CustomInterface_old.StrategySyncableModel;
import com.eldara.CustomInterface_old.SuccessFailureCallback;
import com.eldara.app.EldaraApp;
import com.eldara.broadcastReceivers.EventBroadcaster;
import com.eldara.infra.DataStore;
import com.eldara.infra.EldaraCustomEvent;
import com.eldara.infra.EldaraCustomEventListener;
import com.eldara.infra.network.Udp.UDPSocket;
import com.eldara.model.RoomPropertyModel;
import com.eldara.protocol_old.CommunicationCenter;
import com.eldara.protocol_old.DeviceFactory;
import com.eldara.protocol_old.OfflineManager;
import com.eldara.protocol_old.SyncSource;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.eventBroadcasterEvents.SyncingDoneEvent;
import com.eldara.protocol_old.eventBroadcasterEvents.UnconfigDeviceDetected;
import com.eldara.protocol_old.network.router.DeviceDiscoveryAgent;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.server.api.GetTimeOfServerAPI;
import com.eldara.protocol_old.user.User;
import com.eldara.protocol_old.user.api.GetAllDevicesFromServerAPI;
import com.eldara.protocol_old.user.api.GetAllRoomsAPI;
import com.eldara.protocol_old.user.api.GetUserFromServerAPI;
import com.eldara.utilities_old.Utils;

import io.paperdb.Paper;

import java.lang.reflect.Type;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton manager of the backend
 */
public class Manager implements EldaraCustomEventListener<UDPSocket.UDPData> {
    public static final String base = "203.0.113.10";
    public static final String base_url = "https://203.0.113.10/";
    public static final String base2 = "203.0.113.10";
    public static final String base_url2 = "https://203.0.113.10/";
    public static final String baseLocation = "https://203.0.113.10/";
    /**
     * Stays null until init runs, so getIntance returns null before then.
     */
    private static Manager instance = null;
    String TAG = Manager.class.getName();
    public static final String sync_time_server = "https://203.0.113.10/";
    public static final String internet_test_url = "http://clients3.google.com/generate_204";
    public static long currentTimeOfPhone = 0;
    /**
     * Written by syncTimeOfServer as phone milliseconds minus the server time after
     * Utils.localToUTC.
     */
    public static long currentDifferenceTimeOfServer = 0;
    public static NetworkUtils.ConnectionType currentAppNetConnState;
    static boolean inBackground = true;
    public static String sessionToken = "";
    public final String guestUserPassword = "GUEST_PASSWORD_PLACEHOLDER";
    /**
     * Fired with true after the model has been saved or synced, so listeners can refresh.
     */
    public EldaraCustomEvent<Boolean> modelUpdated = new EldaraCustomEvent<>();
    /**
     * Gates syncDevicesFromServer and syncRoomsFromServer; it starts as true.
     */
    public boolean isConnected = true;
    User user;
    UDPSocket udpSocket;
    DeviceDiscoveryAgent deviceDiscoveryAgent;
    /**
     * Shared holder of the room most recently processed by handleSyncedRoom or the room sync loop,
     * so concurrent room handling overwrites it.
     */
    Room room;
    /**
     * Set through setCurrentRoom; it is the only room refreshed when canSyncRooms is false.
     */
    Room currentRoom;
    /**
     * When true, a room sync fetches all rooms from the server; when false, only the devices of
     * currentRoom are refreshed.
     */
    public boolean canSyncRooms = true;
    /**
     * Static and replaced by init and by every resumeApp, because a scheduler that has been shut
     * down cannot be restarted.
     */
    static ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
    Thread overTheAirThread;
    /**
     * Set to true whenever masterSyncAlgo reaches any end of its chain, whether it succeeded or
     * failed.
     */
    Boolean doSync = false;
    /**
     * The one runnable that init and resumeApp schedule every 15 seconds.
     */
    OverTheAirRunnable overTheAirRunnable = new OverTheAirRunnable();
    public static Context context;
    private DataStore ds;
    /**
     * These keys name the stored lists in both Paper and DataStore; renaming one makes earlier
     * stored data unreachable.
     */
    private final String AllRoomPropertiesKey = "allroomproperties";
    private final String AllRoomKey = "allrooms";
    private final String AllDevicesKey = "allDevices";
    private final String AllOfflineJSONReqKey = "allOfflineJSONReqs";
    /**
     * Shared by the device and room syncs, which only ever tryLock it, so a busy lock makes a sync
     * fail or skip instead of wait.
     */
    private Lock syncLock = new ReentrantLock();
    /**
     * The same "SharedPrefNew" file that syncUser fills with the user's profile fields.
     */
    SharedPreferences loginPreferences;

    private Manager(Context context) throws SocketException {
        user = User.getInstance();
        try {
            // Binds port 10000 for broadcasts. A failure is caught, so construction goes on with
            // udpSocket left null, and every use of udpSocket in this class checks for null first.
            udpSocket = new UDPSocket(10000, true, context);
        } catch (SocketException e) {
            e.printStackTrace();
            Log.e("Manager Error", "BroadCast port not available. App won't receive any broadcast messages. All other actions will work");
        }
        Manager.context = context;


        loginPreferences = context.getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);


        // DataStore must be fetched before loading, because the load falls back to it when Paper
        // holds no devices; any load failure is swallowed and leaves the User with whatever was
        // loaded up to that point.
        try {
            ds = DataStore.getInstance();
            loadDevicesAndRoomsFromFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The discovery agent is created last and receives this half-built Manager.
        deviceDiscoveryAgent = new DeviceDiscoveryAgent(this);
    }

    /**
     * Only the first call builds the instance, and later calls are ignored whatever context they
     * pass. The first sync cycle runs at once (delay 0) and then every 15 seconds.
     */
    public static void init(Context context) throws SocketException {
        if (instance == null) {
            instance = new Manager(context);
            scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
            scheduledThreadPoolExecutor.scheduleAtFixedRate(instance.overTheAirRunnable,
                    0, 15, TimeUnit.SECONDS);
            // Register with the router
            if (instance.udpSocket != null) {
                instance.udpSocket.dataReceived.register(instance);
                // Listening and router registration happen only when the UDP socket could be
                // bound.
                getIntance().deviceDiscoveryAgent.registerToNetwork();
            }

        }
    }

    /**
     * Returns the instance or null; it never creates one.
     */
    public static Manager getIntance() {
        if (instance != null) {
            return instance;
        } else return null;
    }


    public String getFirstName() {
        // Falls back to a single space when syncUser has not yet stored a first name.
        String firstName = loginPreferences.getString("firstName", " ");
        return firstName;
    }

    public String getLastName() {
        String lastName = loginPreferences.getString("lastName", " ");
        return lastName;
    }

    /**
     * A null or empty id clears the current room, and an unknown id also ends up as null through
     * getRoomObjectForId.
     */
    public void setCurrentRoom(String currentRoomID) {
        if (currentRoomID == null || currentRoomID.isEmpty())
            currentRoom = null;
        else
            this.currentRoom = getRoomObjectForId(currentRoomID);
    }

    /**
     * Builds a fresh scheduler because pauseApp shut the old one down, then registers for UDP data
     * again; it acts on the static instance, not on this.
     */
    public void resumeApp() {
        scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
        scheduledThreadPoolExecutor.scheduleAtFixedRate(instance.overTheAirRunnable,
                0, 15, TimeUnit.SECONDS);

        if (instance.udpSocket != null) {
            instance.udpSocket.dataReceived.register(instance);
            CommunicationCenter.getInstance().registerObjectReminder();
        }
    }

    public void pauseApp() {

        // After shutdown no further periodic runs start; a run already in progress still
        // completes.
        scheduledThreadPoolExecutor.shutdown();

        if (instance.udpSocket != null) {
            instance.udpSocket.dataReceived.unregister(instance);
            CommunicationCenter.getInstance().unregisterObjectReminder();
        }
    }

    /**
     * Only syncs the model in memory; it neither saves nor fires modelUpdated.
     */
    public void updateInformationWithoutNotification(StrategySyncableModel syncableModel, SyncSource.SOURCE source, Object object) {
        syncableModel.sync(source, object);
    }

    /**
     * Saves devices, rooms and room properties, in that order, and only then fires modelUpdated,
     * so listeners read what has been stored.
     */
    public void saveToDbAndNotifiy() {
        saveDevicesToFile();
        saveRoomsToFile();
        saveRoomPropertiesToFile();
        modelUpdated.fire(true);
    }

    /**
     * Has the same body as updateInformationWithoutNotification; saving and notifying are left to
     * saveToDbAndNotifiy.
     */
    public void updateInformation(StrategySyncableModel syncableModel, SyncSource.SOURCE source, Object object) {
        syncableModel.sync(source, object);
    }

    /**
     * Fires modelUpdated without writing anything to Paper, so the change is lost on restart
     * unless a later save stores it.
     */
    public void updateInformationWithoutSavingToDB(StrategySyncableModel syncableModel, SyncSource.SOURCE source, Object object) {
        syncableModel.sync(source, object);
        modelUpdated.fire(true);
    }

    /**
     * Runs user, room and device syncs strictly one after another: each step starts only from the
     * previous step's onSuccess. Every failure ends the chain with a SyncingDoneEvent set to
     * false, and only a successful device sync broadcasts true.
     */
    public void masterSyncAlgo() {
        final SyncingDoneEvent syncingDoneEvent = new SyncingDoneEvent();

        syncUser(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object responseObject, String successMsg) {
                syncRoomsFromServer(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object responseObject, String successMsg) {
                        // Rooms and properties are stored here before the device fetch starts;
                        // devices are stored inside handleSyncedDevices.
                        saveRoomsToFile();
                        saveRoomPropertiesToFile();
                        syncDevicesFromServer(new SuccessFailureCallback() {
                            @Override
                            public void onSuccess(Object responseObject, String successMsg) {
                                doSync = true;
                                syncingDoneEvent.setSyncingDone(true);
                                EventBroadcaster.sendBroadCast(syncingDoneEvent);
                            }

                            @Override
                            public void onFailure(Object responseObject, String successMsg) {
                                doSync = true;
                                syncingDoneEvent.setSyncingDone(false);
                                EventBroadcaster.sendBroadCast(syncingDoneEvent);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Object responseObject, String successMsg) {
                        doSync = true;
                        syncingDoneEvent.setSyncingDone(false);
                        EventBroadcaster.sendBroadCast(syncingDoneEvent);
                    }
                });
            }

            @Override
            public void onFailure(Object responseObject, String successMsg) {
                doSync = true;
                syncingDoneEvent.setSyncingDone(false);
                EventBroadcaster.sendBroadCast(syncingDoneEvent);
            }
        });
    }

    /**
     * Fetches the user record, stores its profile fields in preferences, and drops any local room
     * whose id the server no longer lists. Rooms new on the server are not added here;
     * syncRoomsFromServer adds them.
     */
    public void syncUser(final SuccessFailureCallback callback) {
        GetUserFromServerAPI getUserFromServerAPI = new GetUserFromServerAPI();
        getUserFromServerAPI.execute(new SuccessFailureCallback() {
            @Override
            public void onSuccess(Object responseObject, String successMsg) {
                if (responseObject != null && (responseObject instanceof JSONObject)) {
                    final JSONObject jsonObject = (JSONObject) responseObject;
                    SharedPreferences.Editor editor = EldaraApp.getInstance().getApplicationContext().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE).edit();
                    // A missing key is stored as an empty string, so a field that was stored
                    // earlier is cleared.
                    editor.putString("userId", (jsonObject.has("_id")) ? (jsonObject.optString("_id", "")) : "");
                    editor.putString("userName", (jsonObject.has("username")) ? (jsonObject.optString("username", "")) : "");
                    editor.putString("EMAIL", (jsonObject.has("email")) ? (jsonObject.optString("email", "")) : "");
                    editor.putString("firstName", (jsonObject.has("firstName")) ? (jsonObject.optString("firstName", "")) : "");
                    editor.putString("lastName", (jsonObject.has("lastName")) ? (jsonObject.optString("lastName", "")) : "");
                    editor.putString("phone", (jsonObject.has("mobileNumber")) ? (jsonObject.optString("mobileNumber", "")) : "");
                    // apply writes asynchronously, so the values are visible in memory at once but
                    // may reach disk later.
                    editor.apply();

                    if (jsonObject.has("rooms")) {
                        try {
                            final JSONArray roomsJsonArray = jsonObject.getJSONArray("rooms");
                            List<Room> roomList = user.getAllRooms();

                            // A separate list of ids, so that crossing off ids below does not
                            // change the user's own room list.
                            List<String> oldRoomList = new LinkedList<String>();

                            for (Room room : roomList) {
                                oldRoomList.add(room.id);
                            }


                            //dropping the rooms that are still present on the server
                            String roomId = "";
                            for (int j = 0; j < roomsJsonArray.length(); j++) {
                                // Each server id crosses off one matching local id; ids the phone
                                // does not know are ignored.
                                roomId = roomsJsonArray.optString(j, "");
                                oldRoomList.remove(roomId);
                            }

                            //what is left are rooms removed on the server
                            for (String deletedRoomId : oldRoomList) {
                                // Example: local rooms a, b and c with server rooms b, c and d
                                // remove only a; d waits for the room sync.
                                user.removeRoom(deletedRoomId);
                            }

                            //now all the rooms which are left are the ones which are common to both new and old array
                            addOrUpdateOthersRoom();
                            // The callback runs before roomProperties is read below, so work it
                            // starts synchronously sees the previous properties.
                            callback.onSuccess(null, "executed");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(null, "Failed");
                        }
                    } else {
                        // A response without "rooms" counts as a failure even though the profile
                        // fields were already stored.
                        callback.onFailure(null, "Failed");
                    }

                    if (jsonObject.has("roomProperties")) {
                        try {
                            // The value's string form is parsed by Gson into a list of
                            // RoomPropertyModel, which replaces the user's properties.
                            final String roomPropertyString = jsonObject.getString("roomProperties");
                            final Type listType = new TypeToken<ArrayList<RoomPropertyModel>>() {
                            }.getType();
                            final List<RoomPropertyModel> roomPropertyModelList = new Gson().fromJson(roomPropertyString, listType);

                            user.setRoomProperties(roomPropertyModelList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                } else {
                    // A null response or one that is not a JSONObject fails without touching
                    // preferences or rooms.
                    callback.onFailure(null, "Failed");
                }
            }

            @Override
            public void onFailure(Object errorMsg, String successMsg) {
                callback.onFailure(errorMsg, successMsg);
            }
        });
    }


    public void syncDevicesFromServer(final SuccessFailureCallback callback) {
        // tryLock does not wait: if another sync holds the lock, this call logs and reports a
        // failure to the callback. unlock follows execute directly, so the lock covers only what
        // runs before execute returns.
        if (syncLock.tryLock()) {
            if (isConnected) {
                GetAllDevicesFromServerAPI devicesFromServerAPI = new GetAllDevicesFromServerAPI();
                devicesFromServerAPI.execute(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess(Object responseObject, String successMsg) {
                        // A null or non-object response calls neither callback method, so the
                        // masterSyncAlgo chain then broadcasts nothing.
                        if (responseObject != null && (responseObject instanceof JSONObject)) {
                            handleSyncedDevices(responseObject, callback);
                        }
                    }

                    @Override
                    public void onFailure(Object errorMsg, String successMsg) {
                        callback.onFailure(null, "Network call failed");
                    }
                });
            } else {
                // A disconnected state fails at once without a network call.
                callback.onFailure(null, "Not connected");
            }
            syncLock.unlock();
        } else {
            Log.e("Manager", "Thread issue");
            callback.onFailure(null, "Sync in progress");
        }
    }

    /**
     * Acts only on responses that carry currentServerTime; otherwise neither callback method runs.
     * Each entry with a deviceId updates the known device or creates and adds a new one. An entry
     * that throws is logged and skipped, and all entries are saved with a single notification at
     * the end.
     */
    public void handleSyncedDevices(Object responseObject, final SuccessFailureCallback callback) {
        if (((JSONObject) responseObject).has("currentServerTime")) {
            try {
                JSONArray array = ((JSONObject) responseObject).optJSONArray("devices");
                if (array instanceof JSONArray) {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject deviceJSONObject = (JSONObject) array.get(i);
                            if (deviceJSONObject.has("deviceId")) {
                                Device device = getDeviceObjectForId(deviceJSONObject.optString("deviceId", ""));
                                if (device != null) {
                                    updateInformationWithoutNotification(device, SyncSource.SOURCE.cloud, deviceJSONObject);
                                } else {
                                    device = DeviceFactory.createDeviceFromJSON(deviceJSONObject);
                                    user.addDevice(device);
                                    updateInformationWithoutNotification(device, SyncSource.SOURCE.cloud, deviceJSONObject);
                                }
                                // Stamped with the phone's clock at processing time, not with the
                                // server time in the response.
                                device.setLastServerTime(System.currentTimeMillis());
                            }
                        } catch (Exception ex) {
                            Log.d(TAG, "onSuccess: " + ex);
                        }
                    }
                    saveToDbAndNotifiy();
                    callback.onSuccess(null, "Devices saved");
                } else {
                    callback.onFailure(null, "Recieved wrong data");
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Finds the room by "_id" or creates and adds it, then syncs it from the JSON; nothing is
     * saved here.
     */
    public void handleSyncedRoom(JSONObject roomJsonObject) {
        room = getRoomObjectForId(roomJsonObject.optString("_id", ""));
        if (room == null) {
            room = new Room(roomJsonObject.optString("_id"));
            user.addRoom(room);
        }

        updateInformation(room, SyncSource.SOURCE.cloud, roomJsonObject);
    }

    /**
     * Same device handling as the overload above, but it also rebuilds the room's object id list
     * from the "_id" of each accepted entry. Example: ids x and y with entries whose _id values
     * are p and q leave the room holding p and q. An entry that throws is left out of the list.
     */
    public void handleSyncedDevices(Room room, Object responseObject, final SuccessFailureCallback callback) {
        if (((JSONObject) responseObject).has("currentServerTime")) {


            try {

                JSONArray array = ((JSONObject) responseObject).optJSONArray("devices");

                if (array instanceof JSONArray) {
                    if(room.getObjectIds() != null)
                    {
                        // Cleared before the loop, so the response fully replaces the room's
                        // membership.
                        room.getObjectIds().clear();
                    }
                    for (int i = 0; i < array.length(); i++) {

                        try {
                            JSONObject deviceJSONObject = (JSONObject) array.get(i);

                            if (deviceJSONObject.has("deviceId")) {
                                Device device = getDeviceObjectForId(deviceJSONObject.optString("deviceId", ""));
                                if (device != null) {
                                    updateInformationWithoutNotification(device, SyncSource.SOURCE.cloud, deviceJSONObject);
                                } else {
                                    device = DeviceFactory.createDeviceFromJSON(deviceJSONObject);
                                    user.addDevice(device);
                                    updateInformationWithoutNotification(device, SyncSource.SOURCE.cloud, deviceJSONObject);
                                }
                                device.setLastServerTime(System.currentTimeMillis());
                                // Uses "_id", not deviceId, and an entry without "_id" adds an
                                // empty string.
                                if(room.getObjectIds() != null) room.getObjectIds().add(deviceJSONObject.optString("_id"));
                            }
                        } catch (Exception ex) {
                            Log.d(TAG, "onSuccess: " + ex);
                        }

                    }

                    saveToDbAndNotifiy();
                    callback.onSuccess(null, "Devices saved");

                } else {
                    callback.onFailure(null, "Recieved wrong data");
                }
            } catch (Exception e) {

            }
        }


    }

    /**
     * Each call starts a new thread for the server-time request.
     */
    public void syncTimeOfServer() {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                GetTimeOfServerAPI getTimeOfServerAPI = new GetTimeOfServerAPI();

                getTimeOfServerAPI.execute(new SuccessFailureCallback() {


                    @Override
                    public void onSuccess(Object responseObject, String successMsg) {
                        // Example: phone time 1,000,500 with a converted server time of 1,000,000
                        // stores an offset of 500 ms. A failure leaves the earlier offset in
                        // place.
                        currentDifferenceTimeOfServer = System.currentTimeMillis() - Utils.localToUTC(((JSONObject) responseObject).optLong("currentServerTime"));
                        Log.i(TAG, "update conn server time" + currentDifferenceTimeOfServer);
                    }

                    @Override
                    public void onFailure(Object errorMsg, String successMsg) {

                    }
                });
            }
        });
        t.start();

    }

    public void syncRoomsFromServer(final SuccessFailureCallback callback) {
        // Fetches all rooms of the user from the server; rooms not yet known are
        // added to the user, then every room is updated from its JSON


        if (canSyncRooms) {
            // When the lock is busy or isConnected is false, this returns without calling the
            // callback.
            if (syncLock.tryLock()) {
                if (isConnected) {
                    GetAllRoomsAPI getAllRoomsAPI = new GetAllRoomsAPI();

                    getAllRoomsAPI.execute(new SuccessFailureCallback() {
                        @Override
                        public void onSuccess(Object responseObject, String successMsg) {
                            //update your model
                            if (responseObject == null) {
                                callback.onFailure(null, "Response null");
                                return;
                            }
                            // Rooms absent from the response are not removed here; syncUser
                            // handles removal.
                            if (responseObject instanceof JSONArray) {
                                JSONArray array = (JSONArray) responseObject;
                                for (int i = 0; i < array.length(); i++) {
                                    try {
                                        JSONObject roomJSONObject = array.getJSONObject(i);
                                        Gson gson = new Gson();

                                        // Reuse the room with the same id if it exists, else create it
                                        room = getRoomObjectForId(roomJSONObject.optString("_id", ""));
                                        if (room == null) {
                                            room = new Room(roomJSONObject.optString("_id"));
                                            user.addRoom(room);
                                        }

                                        updateInformation(room, SyncSource.SOURCE.cloud, roomJSONObject);
                                    } catch (JSONException ex) {
                                        // A malformed entry is skipped and the loop goes on with
                                        // the rest.
                                        Log.d(TAG, "onSuccess: One room json crashed");
                                    }
                                }
                                callback.onSuccess(null, "Rooms saved");
                            } else {
                                callback.onFailure(null, "Response null");
                            }
                        }

                        @Override
                        public void onFailure(Object errorMsg, String successMsg) {
                            callback.onFailure(null, "Api call Failed");
                        }
                    });
                }
                syncLock.unlock();

            }
        } else {
            // This branch refreshes only the current room's devices and never calls the callback,
            // so a masterSyncAlgo chain stops here without a broadcast.
            if (syncLock.tryLock()) {
                if (isConnected) {
                    if (currentRoom != null) {
                        Utils.updateDevicesInRoom(currentRoom, null);
                    }
                }
                syncLock.unlock();
            }
        }
    }

    public void sendUdpMessage(byte[] msg, String targetHost) {
        // Without a bound broadcast socket the message is dropped silently.
        if (udpSocket != null) {
            udpSocket.sendMessage(msg, targetHost);
        }
    }

    public void sendLocalMessage(byte[] msg, Device device) {
        if (udpSocket != null) {
            UDPSocket.sendMessageReturnCode returnCode = udpSocket.sendMessage(msg, device.ip);

            Log.i(TAG, "ordinal value is " + returnCode.ordinal());

            // When the main socket is not bound, the message is sent once more from a new socket
            // on port 0, meaning any free port; a failure to create it is ignored. Other return
            // codes cause no further action.
            if (returnCode == UDPSocket.sendMessageReturnCode.SocketNotBound) {
                UDPSocket socket;
                try {
                    socket = new UDPSocket(0, true, context);
                    socket.sendMessage(msg, device.ip);
                } catch (SocketException e) {
                }
            } else if (returnCode == UDPSocket.sendMessageReturnCode.WrongIPAddress) {

            }

        }
    }

    /**
     * Accepts only events from this manager's UDP socket. Text containing the discovery keyword
     * (matched case-insensitively on the message) goes to the discovery agent. Other data goes to
     * every configured and unconfigured device whose ip equals the sender, so a sender that
     * matches two devices is processed twice.
     */
    @Override
    public void eventHappened(UDPSocket.UDPData eventInfo, EldaraCustomEvent<UDPSocket.UDPData> event) {
        // only deal with the broadcast data from the udp socket
        if (udpSocket == null) {
            return;
        }
        if (udpSocket.dataReceived.isThisSameEvent(event)) {

            String messageString = new String(eventInfo.data, Charset.forName("UTF-8"));

            if(messageString.toLowerCase().contains(deviceDiscoveryAgent.getSegregationKeyword())){
                deviceDiscoveryAgent.handleDiscoveryResponse(messageString, eventInfo.ip);
            }
            else{
                for(Device deviceItem : user.getAllDevices()){
                    if(deviceItem.ip.equals(eventInfo.ip)){
                        CommunicationCenter.getInstance().processInwardUdpMessage(eventInfo.data, deviceItem);
                    }
                }
                for(Device deviceItem : Utils.getValuesFromMap(deviceDiscoveryAgent.getUnconfiguredDevice())){
                    if(deviceItem.ip.equals(eventInfo.ip)){
                        CommunicationCenter.getInstance().processInwardUdpMessage(eventInfo.data, deviceItem);
                    }
                }
            }
        }
    }


    /**
     * A device's fixed address on its own access point, 172.168.4.1, unless the setting
     * "eldara.setup.address" names another (so that the device stand-in on this machine answers).
     */
    public static String setupAddress() {
        return System.getProperty("eldara.setup.address", "172.168.4.1");
    }

    /**
     * A known device has its ip switched to the setup address. An unknown id gets a new device
     * that is returned but not added to the user, so getDeviceObjectForId will not find it later.
     */
    public Device putDeviceInConfiguration(String deviceId) {
        Device device = getDeviceObjectForId(deviceId);
        if (device != null) {
            device.ip = setupAddress();
        } else {
            Log.d("Ho gaya", "Ho gaya2");
            device = DeviceFactory.createDeviceFromInformation(deviceId, "1", setupAddress());
            device.setLastLocalTime(System.currentTimeMillis());

        }

        return device;
    }

    /**
     * Linear scan that returns the first device with an equal id, or null.
     */
    public Device getDeviceObjectForId(String id) {
        for (Device device : user.getAllDevices()) {
            if (device.id.equals(id)) {
                return device;
            }
        }

        return null;
    }

    public List<Device> getAllDevices() {
        return user.getAllDevices();
    }

    /**
     * Linear scan that returns the first room with an equal id, or null.
     */
    public Room getRoomObjectForId(String id) {
        for (Room room : user.getAllRooms()) {
            if (room.id.equals(id)) {
                return room;
            }
        }

        return null;
    }


    /**
     * Stores a room's properties after its shortcuts were added or edited: it replaces the entry of
     * the same room (a sync may have swapped the list's objects), then saves and fires modelUpdated.
     * A property without a room id is not added.
     */
    public void addShortcutData(RoomPropertyModel roomProperty) {
        List<RoomPropertyModel> properties = user.getRoomProperties();
        // contains relies on RoomPropertyModel equality. Example: the list A(room r1), B(r2) with
        // a new C for r1 becomes B, C. A property already in the list changes nothing but is still
        // saved and fired.
        if (!properties.contains(roomProperty) && roomProperty.getRoomId() != null) {
            for (Iterator<RoomPropertyModel> it = properties.iterator(); it.hasNext(); ) {
                if (roomProperty.getRoomId().equals(it.next().getRoomId())) {
                    it.remove();
                }
            }
            properties.add(roomProperty);
        }
        saveRoomPropertiesToFile();
        modelUpdated.fire(true);
    }

    /**
     * Each save method writes the whole current list under its key and only logs a failure, which
     * leaves the previously stored value.
     */
    private void saveRoomPropertiesToFile() {
        try {
            Paper.book().write(AllRoomPropertiesKey, user.getRoomProperties());
        } catch (Exception e) {
            Log.e(TAG, "saving room properties failed");
        }
    }

    private void saveRoomsToFile() {
        try {
            Paper.book().write(AllRoomKey, user.getAllRooms());
        } catch (Exception e) {
            Log.e(TAG, "saving rooms failed");
        }
    }

    private void saveDevicesToFile() {

        try {
            Paper.book().write(AllDevicesKey, user.getAllDevices());
        } catch (Exception e) {
            Log.e(TAG, "saving devices failed");
        }
    }

    /**
     * Persists the offline request map so that loadOfflineReqFromFile can restore it.
     */
    public void saveJSONRequestsToFile() {

        try {
            Paper.book().write(AllOfflineJSONReqKey, OfflineManager.getInstance().getOfflineJSONReqHashMap());
        } catch (Exception e) {
            Log.e(TAG, "saving devices failed");
        }
    }


    /**
     * One-time copy from DataStore to Paper; any exception is swallowed, so some keys may be
     * copied and others not.
     */
    private void transferDataStoreToPaper() {
        try {
            Paper.book().write(AllDevicesKey, (ArrayList<Device>) ds.get(AllDevicesKey));
            Paper.book().write(AllRoomKey, (ArrayList<Room>) ds.get(AllRoomKey));
            Paper.book().write(AllRoomPropertiesKey, (ArrayList<RoomPropertyModel>) ds.get(AllRoomPropertiesKey));

        } catch (Exception e) {

        }
    }

    private void loadDevicesAndRoomsFromFile() {
        // Whether Paper holds data is judged by the devices key alone; the other two keys are read
        // from the same source.
        if (Paper.book().contains(AllDevicesKey)) {
            user.loadDevices((ArrayList<Device>) Paper.book().read(AllDevicesKey));
            user.loadRoom((ArrayList<Room>) Paper.book().read(AllRoomKey));
            user.loadRoomProperties((ArrayList<RoomPropertyModel>) Paper.book().read(AllRoomPropertiesKey));

        } else {
            user.loadDevices((ArrayList<Device>) ds.get(AllDevicesKey));
            user.loadRoom((ArrayList<Room>) ds.get(AllRoomKey));
            user.loadRoomProperties((ArrayList<RoomPropertyModel>) ds.get(AllRoomPropertiesKey));

            // Copying after the load means the next start reads from Paper instead of DataStore.
            this.transferDataStoreToPaper();
        }


    }

    public void loadOfflineReqFromFile() {


        // The offline map is restored only when stored devices exist, and a missing or mistyped
        // value leaves OfflineManager unchanged.
        if (Paper.book().contains(AllDevicesKey)) {


            try {
                OfflineManager.getInstance().setOfflineJSONReqHashMap((ConcurrentHashMap) (Paper.book().read(AllOfflineJSONReqKey)));
            } catch (Exception ex) {

            }

        }

    }

    public DeviceDiscoveryAgent getDeviceDiscoveryAgent() {
        return deviceDiscoveryAgent;
    }

    /**
     * Keeps a room with id "0" in step with the unconfigured devices found by discovery. With
     * none, the room is removed; with some, it is created or reinitialized, and
     * UnconfigDeviceDetected is broadcast. Example: two unconfigured devices and no room "0" add a
     * new Room("0") and broadcast the event.
     */
    public void addOrUpdateOthersRoom() {
        Room othersRoom = null;
        for (Room room : user.getAllRooms()) {
            if (room.id.equals("0")) {
                othersRoom = room;
            }
        }

        List<Device> unconfiguredDevice = Utils.getValuesFromMap(deviceDiscoveryAgent.getUnconfiguredDevice());
        if (unconfiguredDevice.size() <= 0) {
            if (othersRoom != null) {
                user.removeRoom(othersRoom);
                Log.i(TAG, "room temporary removed");
            }
        } else if (unconfiguredDevice.size() > 0) {
            if (othersRoom == null) {
                othersRoom = new Room("0");
                user.addRoom(othersRoom);
            } else {
                othersRoom.initializeOthersRoom();
                Log.i(TAG, "room temporary added");
            }
            EventBroadcaster.sendBroadCast(new UnconfigDeviceDetected());
        }
    }


    /**
     * One cycle: starts the sync chain, whose callbacks may complete later, starts the server-time
     * thread, then replays queued offline requests. On a ScheduledThreadPoolExecutor, an exception
     * escaping run stops all later cycles.
     */
    class OverTheAirRunnable implements Runnable {

        @Override
        public void run() {

            Log.i(TAG, "algo sync started " + OfflineManager.getInstance().getOfflineJSONReqHashMap().size());

            masterSyncAlgo();

            syncTimeOfServer();


            OfflineManager.getInstance().executeAllJSONReq();

            Log.i(TAG, "algo sync is on wait because the offline queue size is " + OfflineManager.getInstance().getOfflineJSONReqHashMap().size());
        }
    }
}
