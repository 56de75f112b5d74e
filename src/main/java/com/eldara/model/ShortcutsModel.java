/*
 * A serializable data model for one shortcut, extending LearntRemoteData. The Gson-annotated
 * fields (_id, objectId, objectType, order, deviceId, scenceExist) map JSON keys, while the switch
 * state, connection state, RGB color list and type, and the temp and in-progress flags hold
 * runtime state without those annotations. equals decides sameness from a fixed subset of these
 * fields plus the inherited image type and name. deepCopy fills this instance from another one and
 * returns it.
 */
package com.eldara.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.eldara.UI_old.inputdialog.data_model.LearntRemoteData;
import com.eldara.protocol_old.common.Device;

import java.io.Serializable;
import java.util.List;

public class ShortcutsModel extends LearntRemoteData implements Serializable {
    /**
     * Defaults to "" rather than null, so equals can call getId().equals(...) on a fresh instance;
     * the other String fields follow the same pattern.
     */
    @Expose
    @SerializedName("_id")
    private String id = "";

    @Expose
    @SerializedName("objectId")
    private String objectId = "";

    /**
     * objectType and order stay -1 until set or deserialized; being boxed Integers, equals
     * compares them with Integer.equals, by value rather than by reference.
     */
    @Expose
    @SerializedName("objectType")
    private Integer objectType = -1;

    @Expose
    @SerializedName("order")
    private Integer order = -1;
    @Expose
    @SerializedName("deviceId")
    private String deviceId = "";

    @Expose
    @SerializedName("scenceExist")
    private boolean scenceExist = false;

    private boolean isTemp = false;

    private int rgbType = 1;

    public boolean isScenceExist() {
        return scenceExist;
    }

    public void setScenceExist(boolean scenceExist) {
        this.scenceExist = scenceExist;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Integer getObjectType() {
        return objectType;
    }

    public void setObjectType(Integer objectType) {
        this.objectType = objectType;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    String TAG = ShortcutsModel.class.getSimpleName();

    private int switchState = -1;
    /**
     * Starts as notConnected, so equals can read its ordinal before any connection update arrives.
     */
    private Device.ConnectionState connectionState = Device.ConnectionState.notConnected;

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public Device.ConnectionState getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(Device.ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    /**
     * Stays null until set; equals never compares it.
     */
    private List<Integer> rgbColorState;

    public List<Integer> getRgbColorState() {
        return rgbColorState;
    }

    public void setRgbColorState(List<Integer> rgbColorState) {
        this.rgbColorState = rgbColorState;
    }

    /**
     * Marked transient, so Java serialization of this Serializable model leaves it out, and Gson
     * skips transient fields by default.
     */
    private transient boolean isInProgress = false;

    public boolean isInProgress() {
        return isInProgress;
    }

    public void setInProgress(boolean inProgress) {
        isInProgress = inProgress;
    }

    public void setTemp(boolean temp) {
        isTemp = temp;
    }

    public boolean isTemp() {
        return isTemp;
    }

    public int getRgbType() {
        return rgbType;
    }

    public void setRgbType(int rgbType) {
        this.rgbType = rgbType;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEquals = false;
        if (obj == null || !(obj instanceof ShortcutsModel)) {
            return isEquals;
        }
        ShortcutsModel shortcutsModel = (ShortcutsModel) obj;
        if (this.getId().equals(shortcutsModel.getId())
                && this.getObjectId().equals(shortcutsModel.getObjectId())
                && this.getObjectType().equals(shortcutsModel.getObjectType())
                && this.getImageType() == shortcutsModel.getImageType()
                && this.getName().equals(shortcutsModel.getName())
                && this.getOrder().equals(shortcutsModel.getOrder())
                && this.getDeviceId().equals(shortcutsModel.getDeviceId())
                && this.getSwitchState() == shortcutsModel.getSwitchState()
                && this.isInProgress() == shortcutsModel.isInProgress()
                && this.getRgbType() == shortcutsModel.getRgbType()
                && this.getConnectionState().ordinal() == shortcutsModel.getConnectionState().ordinal()) {
            isEquals = true;
        }
        return isEquals;
    }

    /**
     * Overwrites this object's fields from the argument and returns this, so the call can be
     * chained. scenceExist and isTemp are not copied, and rgbColorState receives the same list
     * object, so later edits to that list show in both instances.
     */
    public ShortcutsModel deepCopy(ShortcutsModel shortcutsModel) {
        this.setId(shortcutsModel.getId());
        this.setObjectId(shortcutsModel.getObjectId());
        this.setObjectType(shortcutsModel.getObjectType());
        this.setOrder(shortcutsModel.getOrder());
        this.setName(shortcutsModel.getName());
        this.setDeviceId(shortcutsModel.getDeviceId());
        this.setSwitchState(shortcutsModel.getSwitchState());
        this.setConnectionState(shortcutsModel.getConnectionState());
        this.setImageType(shortcutsModel.getImageType());
        this.setInProgress(shortcutsModel.isInProgress());
        this.setRgbColorState(shortcutsModel.getRgbColorState());
        this.setRgbType(shortcutsModel.getRgbType());
        return this;
    }

}
