package com.eldara.model;

import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;

/**
 * One queued code together with the EldaraPolar and PolarRemote it was queued with. All fields
 * are public and mutable.
 */
public class SceneQueue {
    public String code;
    public EldaraPolar eldaraPolar;
    public PolarRemote polarRemote;

    public SceneQueue(String code, EldaraPolar eldaraPolar, PolarRemote polarRemote) {
        this.code = code;
        this.eldaraPolar = eldaraPolar;
        this.polarRemote = polarRemote;
    }
}
