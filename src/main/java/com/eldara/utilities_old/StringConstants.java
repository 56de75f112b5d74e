/*
 * Shared string keys and values, declared in an interface so that each field is implicitly public,
 * static and final. As compile-time constants, their values are copied into the classes that use
 * them, so a changed value takes effect only once those classes are recompiled.
 */
package com.eldara.utilities_old;

public interface StringConstants {
    String
            _ID = "_id",
            ROOM_SETTING_TAG = "room_loc_tag",
            IS_FIRST_TIME = "IFT",
            IS_EDIT_TYPE = "is edit type",
            SET_GEO_RADIUS = "set_geo_radius",
            SET_ROOM_LOC = "new_location",
            EDIT_ROOM_LOC = "edit_location",
            GEO_FENCE_MAP_MODEL = "geo_fence_map_model",
            PORT = "port",
            STATE = "state",
            PORT_STATE = "portState",
            NODEID = "nodeId",
            PARAM = "params";
    String SPECIFICDEVICE = "SPECIFICDEVICE";
    String NAME = "name";
    String CHANNEL = "channel";
    String ROOMID = "roomid";
    String REMOTEID = "remoteId";
    String INVOKER_EVENT = "invokerEvent";
    String CONSTRAINT_EQ = "constraintEq";
    String PENDING_EVENT_CONSTRAINT = "pendingEventConstraint";
    String RULES = "rules";
    String CONSTRAINT = "constraint";
    String DEVICEID = "deviceId";
    String ALWAYS_ACTIVATED = "alwaysActivated";
    String SELECTED_SCENE = "selected_scene";
    /**
     * The stored text is NODEVICE, so compare against the constant rather than its name.
     */
    String NO_DEVICE_SELECTED = "NODEVICE";
    String SECONDS = "seconds";
    String MINUTES = "minutes";
    String HOURS = "hours";
    String STAND_BY_TIME = "standByTime";
    String STARTTIME = "startTime";
    String ENDTIME = "endTime";
    /**
     * This value contains spaces, as do IS_EDIT_TYPE and the two motion action texts.
     */
    String EDIT_MOTION_SENSOR = "edit motion sensor";
    String ACTION_ID = "action";
    String ACTION_WHEN_MOTION_IS_DETECTED = "Action when motion is detected";
    String ACTION_WHEN_NO_MOTION_IS_DETECTED = "Action when no motion is detected";
    String MOTION_SENSOR_TYPE = "MOTION_SENSOR_TYPE";
    String IMAGENAME = "IMAGENAME";
    String IMAGEDATA = "IMAGEDATA";
    String ACTIVITYREQCODE = "ACTIVITYREQCODE";
    String FROMPOLARSETTINGS = "FROMPOLARSETTINGS";
    String CYCLINGRULE = "CYCLINGRULE";
    String DEVICETYPE = "DEVICETYPE";
    String DEVICEEXTENSIONTYPE = "DEVICEEXTENSIONTYPE";
    String ENERGYSELECTEDDEVICES = "ENERGYSELECTEDDEVICES";
    /**
     * The public static modifiers repeat what the interface already implies; this field behaves
     * like every other one here.
     */
    public static String ISEDIT = "ISEDIT";
}
