/*
 * String names for screens and user actions such as scene, schedule, energy and away-mode steps,
 * plus a few parameter names like the current and next screen.
 */
package com.eldara.constants;

public class FirebaseConstants {
    /**
     * The fields are public static but not final, so they are not compile-time constants and
     * cannot serve as switch case labels.
     */
    public static String ROOM_NAME = "roomName";

    public static String POLAR_REMOTE_OEPN = "polarRemoteOpen";

    public static String RoomScreenUtility = "RoomScreenUtility";

    /**
     * Field names and values differ in places: TimeToFetch holds "TimeToFetchState", and
     * ADD_SCHEDULER_CREATED below holds "scheduleCreated"; search by value when tracing an event.
     */
    public static String TimeToFetch = "TimeToFetchState";
    public static String APP_START_TIME = "appStartTime";

    public static String NEXT_SCREEN = "nextScreen";
    public static String CURRENT_SCREEN = "currentScreen";

    public static String RGB_EXECUTED = "rgbExecuted";
    public static String CURTAIN_EXECUTED = "curtainExecuted";
    public static String BASIC_EXECUTED = "basicExecuted";
    public static String ROOM_SHORTCUT_EXECUTED = "roomShortcutExecuted";

    public static String ENERGY_CLICKED = "energyClicked";
    public static String ENERGY_ACTIVATED = "energyActivated";
    public static String ENERGY_DEACTIVATED = "energyDeactivated";
    public static String ENERGY_SETTINGS_NOT_SAVED = "energySettingNotSaved";
    public static String ENERGY_EXECUTED = "energyExecuted";
    public static String ENERGY_SETTINGS_SAVED = "energySettingSaved";
    public static String AWAY_MODE_EXECUTED = "awayModeExecuted";
    public static String SCHEDULE_AWAY_MODE_EXECUTED ="scheduleAwayModeExecuted";
    public static String SCHEDULE_AWAY_MODE_SCREEN = "scheduleAwayModeScreen";
    public static String ADD_ROOM_SHORTCUT_EXECUTED = "addRoomShortcutExecuted";

    /**
     * ADD_SCHEDULER_DEVICE_SELECTED holds "addSchedulerDeviceSelect", without a trailing "ed".
     */
    public static String ADD_SCHEDULER_CREATED = "scheduleCreated";
    public static String ADD_SCHEDULE_CLICKED = "addScheduleClicked";
    public static String ADD_SCHEDULER_DEVICE_SELECTED = "addSchedulerDeviceSelect";
    public static String SCHEDULE_DELETED = "scheduleDeleted";

    public static String ADD_SCENE_NEXT_CLICKED = "SceneNextClicked";
    public static String ADD_SCENE_DONE_CLICKED = "SceneDoneClicked";
    public static String ADD_SCENE_CLICKED = "addSceneClicked";
    /**
     * Holds "newSceneCreated", while its edit counterpart below holds "editSceneCreated".
     */
    public static String ADD_SCENE_CREATED = "newSceneCreated";
    public static String SCENE_DELETED = "sceneDeleted";

    /**
     * These two use snake_case values, unlike the camelCase values elsewhere in the class.
     */
    public static String BUTTON_CLICKED = "button_clicked";
    public static String OPS_SAVED = "operation_saved";


    public static String EDIT_SCENE_NEXT_CLICKED = "editSceneNextClicked";
    public static String EDIT_SCENE_DONE_CLICKED = "editSceneDoneClicked";
    public static String EDIT_SCENE_CLICKED = "editSceneClicked";
    public static String EDIT_SCENE_CREATED = "editSceneCreated";
}
