/*
 * Describes one shortcut entry: a scene or device reference with room, position and type data. It
 * extends LearntRemoteData, so it can be handled wherever that type is expected. It keeps its own
 * name in sceneName by overriding getName and setName, and getDeviceType returns its own int
 * field.
 */
package com.eldara.model;

import com.eldara.UI_old.inputdialog.data_model.LearntRemoteData;

import java.io.Serializable;

public class ShortcutsDeviceModel extends LearntRemoteData implements Serializable {

    String sceneName;
    String objectId;
    String deviceId;
    int objectType;
    String roomId;
    int position;
    int deviceType;

    private boolean scenceExist;
/**
 * Leaves every field at its default: null strings, 0 ints and false.
 */
public ShortcutsDeviceModel(){

}

    /**
     * Sets only the name, object id and type; deviceId, roomId and position keep their defaults.
     */
    public ShortcutsDeviceModel(String sceneName, String objId, int objectType) {
        this.sceneName = sceneName;
        this.objectId = objId;
        this.objectType = objectType;
    }

    /**
     * imageType has no field here; it goes to the inherited setImageType.
     */
    public ShortcutsDeviceModel(String sceneName, String objId, String deviceId, int objectType, String roomId, int position, int imageType, boolean exist) {
        this.sceneName = sceneName;
        this.objectId = objId;
        this.deviceId = deviceId;
        this.objectType = objectType;
        this.roomId = roomId;
        this.position = position;
        setImageType(imageType);
        scenceExist = exist;
    }

    /**
     * The name is kept in sceneName, so the name given to a constructor is what getName reports.
     */
    @Override
    public String getName() {
        return sceneName;
    }

    @Override
    public void setName(String name) {
        sceneName = name;
    }

    public String getObjId() {
        return objectId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public void setObjId(String objId) {
        this.objectId = objId;
    }

    @Override
    public Integer getDeviceType() {
        // The int field is boxed, so this never returns null. No constructor sets it, so it is 0
        // unless setDeviceType was called.
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isScenceExist() {
        return scenceExist;
    }

    public void setScenceExist(boolean scenceExist) {
        this.scenceExist = scenceExist;
    }
}
