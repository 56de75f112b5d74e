/*
 * Models a room: its name, type, scenes, guest users, away settings and the device references that
 * decide which devices belong to it. Membership is kept in two lists: deviceIds, matched against
 * device ids, and objectIds, matched against object ids. These are resolved when read, against the
 * user's devices plus the unconfigured devices held by the discovery agent. sync fills most fields
 * from a cloud JSON object and replaces each list only when its key is present. Room "0" is the
 * temporary Others room; it is seeded with the unconfigured device ids and sorts ahead of
 * non-temporary rooms.
 */
package com.eldara.protocol_old.room;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.eldara.CustomInterface_old.StrategySyncableModel;
import com.eldara.manager_old.Manager;
import com.eldara.model.RoomLocation;
import com.eldara.protocol_old.SyncSource;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.user.User;
import com.eldara.protocol_old.user.UserHelper;
import com.eldara.utilities_old.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Room implements Serializable, StrategySyncableModel, Comparable<Room> {
    public String id;
    public String name;
    public String type;
    public int subType = -1;
    @Expose
    @SerializedName("location")
    private RoomLocation location;
    public transient Drawable img;
    public int totalSwitches;
    public int switchesOn;
    public int background = -1;
    /**
     * Filled from the cloud "devices" array during sync and matched against Device.getObjectId.
     */
    public ArrayList<String> objectIds = new ArrayList<>();
    /**
     * Matched against Device.getId; it is set locally and is not touched by sync.
     */
    private List<String> deviceIds = new ArrayList<>();
    public ArrayList<Scene> scenes = new ArrayList<>();
    public boolean temporary = false;
    public boolean isUpdated = false;
    public String imageId = "";
    private ArrayList<String> guestUsers = new ArrayList<>();
    /**
     * Keyed by device id. Because the field is transient, it is null after Java deserialization,
     * and addToDeletedDevices handles that case.
     */
    private transient HashMap<String, Device> deletedDevices = new HashMap<>();

    private boolean awayActive = false;

    private boolean awayScheduleActive = false;

    private ArrayList<String> awaySchedules;

    public ArrayList<String> imageHistory = new ArrayList<String>();
    public String imageData = "";


    public ArrayList<Scene> getScenes() {
        return scenes;
    }


    public void setScenes(ArrayList<Scene> scenes) {
        this.scenes = scenes;
    }

    /**
     * Runs only the first scene whose name matches case-insensitively; if no scene matches,
     * nothing happens.
     */
    public void executeScene(String sceneName, Activity mActivity) {
        for (Scene scene : this.scenes) {
            if (scene.name.toLowerCase().equals(sceneName.toLowerCase())) {
                scene.executeScene(this, mActivity, Manager.getIntance());
                break;
            }
        }
    }

    public Scene getScene(String scene) {
        for (Scene i : this.scenes) {
            if (i.name.toLowerCase().equals(scene.toLowerCase()))
                return i;
        }

        return null;
    }

    /**
     * Goes through getDeviceIds, so a device referenced only by object id counts as a member,
     * while an id whose device is in no device list does not.
     */
    public boolean deviceIdBelongsToRoom(String deviceId) {
        for (String id : getDeviceIds()) {
            if (id.equals(deviceId))
                return true;
        }
        return false;
    }

    public ArrayList<String> getSceneName() {
        ArrayList<String> list = new ArrayList<>();

        for (Scene s : this.scenes)
            list.add(s.name);

        return list;
    }

    public void removeScene(Scene s) {
        if (this.scenes.contains(s))
            this.scenes.remove(s);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public Drawable getImg() {
        return img;
    }


    public void setImg(Drawable img) {
        this.img = img;
    }


    /**
     * Returns the ids of known devices that match either list; duplicates collapse in the set, so
     * the order is unspecified. Example: with deviceIds ["a"], objectIds ["o1"] and a device whose
     * id is "b" and object id is "o1", the result holds "b", plus "a" only if a device with id "a"
     * exists.
     */
    public ArrayList<String> getDeviceIds() {
        List<Device> devices = User.getInstance().getAllDevices();
        // Unconfigured devices are added so that the ids the Others room holds for them also
        // resolve.
        devices.addAll(Utils.getValuesFromMap(Manager.getIntance().getDeviceDiscoveryAgent().getUnconfiguredDevice()));
        Set<String> set = new HashSet<String>();
        for (Device device : devices)
            if ((device.getId() != null && this.deviceIds.contains(device.getId()) ) || (device.getObjectId() != null && this.objectIds.contains(device.getObjectId())))
                set.add(device.id);

        return new ArrayList<>(set);
    }

    /**
     * The loop has no break, so when several devices share the id the last one wins, and
     * unconfigured devices come after the user's.
     */
    public Device getDeviceForId(String deviceId) {
        List<Device> devices = User.getInstance().getAllDevices();
        devices.addAll(Utils.getValuesFromMap(Manager.getIntance().getDeviceDiscoveryAgent().getUnconfiguredDevice()));

        Device device = null;

        for (Device localDevice : devices)
            if (localDevice.getId() != null && localDevice.getId().equals(deviceId)){
                device = localDevice;
            }

        return device;
    }

    /**
     * Keeps the given list itself, so later changes the caller makes to it show up here.
     */
    public void setDeviceIds(ArrayList<String> deviceIds) {
        this.deviceIds = deviceIds;
    }

    public void addDeviceIds(Set<String> ids) {
        this.deviceIds.addAll(ids);
    }

    public void removeDeviceIds(String deviceId) {
        this.deviceIds.remove(deviceId);
    }

    public void removeAllDeviceIds() {
        this.deviceIds.clear();
    }

    public ArrayList<String> getObjectIds() {
        return this.objectIds;
    }

    public void setObjectIds(ArrayList<String> objectIds) {
        this.objectIds = objectIds;
    }

    /**
     * Replaces a null list with an empty one and returns the live list, so any edits by the caller
     * change the room.
     */
    public ArrayList<String> getGuestUsers() {
        if (this.guestUsers == null)
            this.guestUsers = new ArrayList<>();

        return guestUsers;
    }

    String TAG = Room.class.getName();


    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public RoomLocation getLocation() {
        return location;
    }

    public void setLocation(RoomLocation location) {
        this.location = location;
    }

    public boolean isAwayActive() {
        return awayActive;
    }

    public boolean isAwayScheduleActive() {
        return awayScheduleActive;
    }

    public ArrayList<String> getAwaySchedules() {
        return awaySchedules;
    }

    public void setAwayActive(boolean on) {
        this.awayActive = on;
    }

    public void setAwayScheduleActive(boolean on) {
        this.awayScheduleActive = on;
    }

    public void setAwaySchedules(ArrayList<String> schedules) {
        this.awaySchedules = schedules;
    }

    /**
     * id must be non-null. Only "0" builds the Others room, and that needs the discovery agent
     * ready to read the unconfigured devices.
     */
    public Room(String id) {
        this.id = id;

        if (id.equals("0")) {
            this.name = "Others";
            this.temporary = true;
            background = 1;
            this.type = "Other";
            initializeOthersRoom();
        } else {
            this.temporary = false;
        }
    }


    /**
     * Each field is compared only when both sides are non-null; a null on either side counts as a
     * match and moves on to the next field. Device ids are resolved through getDeviceIds, so the
     * result depends on the current device lists. The first mismatch is logged and returns false.
     */
    @Override
    public boolean equals(Object o) {
        Room room = (Room) o;
        if (getName() != null && room.getName() != null && !this.name.equals(room.getName())){
            Log.i(TAG, "false executed name");
            return false;
        }
        if (getId() != null && room.getId() != null && !getId().equals(room.getId())){
            Log.i(TAG, "false executed id");
            return false;
        }
        if (getDeviceIds() != null && room.getDeviceIds() != null && !getDeviceIds().equals(room.getDeviceIds())){
            Log.i(TAG, "false executed device id");
            return false;
        }
        if (getObjectIds() != null && room.getObjectIds() != null && !getObjectIds().equals(room.getObjectIds())){
            Log.i(TAG, "false executed object ids");
            return false;
        }
        if (getSceneName() != null && room.getSceneName() != null && !getSceneName().equals(room.getSceneName())){
            Log.i(TAG, "false executed scene name");
            return false;
        }
        Log.i(TAG, "true executed room");
        return true;
    }

    /**
     * Returns false for a room with no devices, and true as soon as any device is not an
     * EldaraPolar.
     */
    public boolean hasOtherDevicesThanPolar() {
        LinkedList<Device> devices = UserHelper.getDevices(this);
        for (Device device : devices)
            if (!(device instanceof EldaraPolar))
                return true;

        return false;
    }

    /**
     * Checks only the list passed in, not this room's own devices.
     */
    public boolean isPolarLocal(LinkedList<Device> devices) {
        for (Device device:devices)
            if (device instanceof EldaraPolar && device.getConnectionState() == Device.ConnectionState.local)
                return true;
        return false;
    }

    /**
     * Only the cloud source is applied; any other source changes nothing. The method returns true
     * in every case, even when keys are missing.
     */
    @Override
    public boolean sync(SyncSource.SOURCE source, Object json) {
        JSONArray array;

        switch (source) {
            case cloud:
                JSONObject jsonObject = (JSONObject) json;
                // Missing keys fall back to defaults: type "Hall", name "no-name", subType -1, an
                // empty imageId, and false for both away flags.
                this.type = jsonObject.optString("type", "Hall");
                this.name = jsonObject.optString("name", "no-name");
                this.subType = jsonObject.optInt("subType", -1);
                this.imageId = jsonObject.optString("imageId", "");
                this.awayActive = jsonObject.optBoolean("awayActive", false);
                this.awayScheduleActive = jsonObject.optBoolean("awayScheduleActive", false);

                array = jsonObject.optJSONArray("awaySchedules");
                // When there is no awaySchedules array, the previous schedules are kept.
                if (array != null) {
                    if (this.awaySchedules == null)
                        this.awaySchedules = new ArrayList<>();

                    this.awaySchedules.clear();
                    for (int i = 0; i < array.length(); i++) {
                        String schedule = array.optString(i);
                        awaySchedules.add(schedule);
                    }
                }

                this.imageData = "";
                // array is set to null before each getJSONArray because a missing key throws
                // before the assignment, and the previous array would otherwise be applied to the
                // wrong list. A missing key leaves that list as it was.
                array = null;

                try {
                    array = jsonObject.getJSONArray("imageHistory");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (array != null) {
                    this.imageHistory.clear();
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            String s = array.optString(i);
                            this.imageHistory.add(s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                Gson gson = new Gson();
                JSONObject location = jsonObject.optJSONObject("location");
                // Unlike the lists, a missing location clears the stored location to null.
                this.location = location == null ? null : gson.fromJson(location.toString(), RoomLocation.class);
                array = null;
                try {
                    array = jsonObject.getJSONArray("scenes");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (array != null) {
                    if (this.scenes == null)
                        this.scenes = new ArrayList<>();

                    this.scenes.clear();

                    for (int i = 0; i < array.length(); i++) {
                        try {
                            // Each scene entry is read as a string and parsed into a Scene by
                            // Gson.
                            Scene scene = gson.fromJson(array.getString(i), Scene.class);
                            if (scene != null)
                                this.scenes.add(scene);
                        } catch (Exception e) {
                            // scenes that fail to parse are skipped
                        }
                    }
                }


                array = null;
                try {
                    array = jsonObject.getJSONArray("devices");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (array != null) {
                    // Replaces the object ids completely, so devices dropped from the cloud array
                    // leave the room.
                    this.objectIds.clear();
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            String id = array.optString(i);
                            this.objectIds.add(id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                array = jsonObject.optJSONArray("guestUsers");
                if (array != null) {
                    this.guestUsers.clear();
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            String id = array.optString(i);
                            this.guestUsers.add(id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;
        }
        return true;
    }


    /**
     * Rebuilds deviceIds from scratch with the id of every unconfigured device, so devices
     * configured since the last rebuild drop out.
     */
    public void initializeOthersRoom() {
        this.deviceIds.clear();
        Map<String, Device> unconfiguredDevices = Manager.getIntance().getDeviceDiscoveryAgent().getUnconfiguredDevice();
        Log.i(TAG, "devices add ids while initialization " + unconfiguredDevices.size());
        for (Map.Entry<String, Device> entry : unconfiguredDevices.entrySet()) {
            Log.i(TAG, "devices add ids while initialization " + entry.getValue().getId());

            this.deviceIds.add(entry.getValue().getId());
        }
    }

    @Override
    public int compareTo(@NonNull Room second) {
        // A temporary room sorts first; otherwise names are compared lowercased and trimmed.
        // Example: " kitchen" against "Bedroom" compares "kitchen" with "bedroom", so Bedroom
        // comes first.
        if (this.isTemporary()) return -1;
        else if (second.isTemporary()) return 1;
        else return name.toLowerCase().trim().compareTo(second.name.toLowerCase().trim());
    }

    public HashMap<String, Device> getDeletedDevices() {
        return deletedDevices;
    }

    public void setDeletedDevices(HashMap<String, Device> deletedDevices) {
        this.deletedDevices = deletedDevices;
    }

    /**
     * Replaces any earlier entry that has the same device id.
     */
    public void addToDeletedDevices(Device device) {
        if (this.deletedDevices == null)
            this.deletedDevices = new HashMap<>();
        this.deletedDevices.put(device.id, device);
    }

    public void deleteFromDeletedDevices(Device device) {
        this.deletedDevices.remove(device.id);
    }
}
