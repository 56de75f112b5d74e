package com.eldara.UI_old.inputdialog.data_model;

import com.eldara.protocol_old.basic.Switch;
import com.eldara.protocol_old.common.Device;
import com.eldara.protocol_old.polar.PolarRemote;

import java.io.Serializable;

/**
 * A selectable list entry: a learnt remote (id, name, deviceType, image) and, for shortcuts, the
 * live device, switch or remote it stands for. The live links are transient: Gson reads
 * ShortcutsModel from the cloud JSON, which never carries them.
 */
public class LearntRemoteData implements Serializable {
    private String id;
    private String name;
    private Integer deviceType;
    private String image_id;
    private String imageData;
    private String imageName;
    private Integer imageType;
    private int imageFrom;
    private String imageCreatedAt;
    private String imageUpdatedAt;
    private int vImage;
    private boolean checked;
    private String nodeId;
    private transient Device device;
    private transient Switch aSwitch;
    private transient PolarRemote polarRemote;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Null until set; 0 scene, 1 bulb, 2 fan, 4 RGB, 5 motion sensor, 6 curtain, 7 AC, 8 TV, 9/10
     * set-top box.
     */
    public Integer getImageType() {
        return imageType;
    }

    public void setImageType(Integer imageType) {
        this.imageType = imageType;
    }

    public void setImageFrom(int imageFrom) {
        this.imageFrom = imageFrom;
    }

    public void setImageCreatedAt(String imageCreatedAt) {
        this.imageCreatedAt = imageCreatedAt;
    }

    public void setImageUpdatedAt(String imageUpdatedAt) {
        this.imageUpdatedAt = imageUpdatedAt;
    }

    public void setvImage(int vImage) {
        this.vImage = vImage;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void toggle() {
        checked = !checked;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Switch getaSwitch() {
        return aSwitch;
    }

    public void setaSwitch(Switch aSwitch) {
        this.aSwitch = aSwitch;
    }

    public void setPolarRemote(PolarRemote polarRemote) {
        this.polarRemote = polarRemote;
    }
}
