/*
 * Bundles what running a scene needs: button objects keyed by string in insertion order, the scene
 * data, and an EldaraPolar and a PolarRemote. All of them are public mutable fields.
 */
package com.eldara.model;

import com.eldara.UI_old.ButtonGridView.ButtonObject;
import com.eldara.protocol_old.polar.EldaraPolar;
import com.eldara.protocol_old.polar.PolarRemote;
import com.eldara.protocol_old.room.Scene;

import java.util.LinkedHashMap;

public class SceneExecutionData {
    public LinkedHashMap<String, ButtonObject> buttonObjectLinkedHashMap = new LinkedHashMap<String, ButtonObject>();
    public Scene.SceneData sceneData;
    public EldaraPolar eldaraPolar;
    public PolarRemote  polarRemote;
}
