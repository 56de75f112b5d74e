/*
 * Shared names, held as implicitly static final interface constants: preference file names, keys
 * within those files, other string keys and activity request codes. EldaraApp opens
 * SHARED_PREF_NAME_LOGIN and reads SHARED_PREF_SESSION_TOKEN from it.
 */
package com.eldara.constants;

public interface CommonConstants {
    /**
     * File names for getSharedPreferences; changing a value makes previously saved data
     * unreachable under the new name.
     */
    String SHARED_PREF_NAME_NOTIFICATION = "SharedPrefNotification";
    String SHARED_PREF_NAME_LOGIN = "SharedPrefNew";
    String SHARED_PREF_NAME_MOBILE = "SharedPrefMobile";
    /**
     * Keys inside those files; as with the file names, the stored string value persists, not the
     * field name.
     */
    String SHARED_PREF_SESSION_TOKEN = "sessionToken";
    String SHARED_PREF_FBTOKEN = "fbtoken";
    String SHARED_PREF_COUNTRY_CODE = "countryCode";
    String SHARED_PREF_GTOKEN = "gtoken";
    String SHARED_PREF_FBID = "fbid";
    String SHARED_PREF_FBPIC = "pic";
    String SHARED_PREF_GID = "gid";
    String SHARED_PREF_USERNAME = "userName";
    String SHARED_PREF_EMAIL = "EMAIL";
    String SHARED_PREF_FAV = "fav";
    String SHARED_PREF_AWAY_MODE_INFORMATION = "awayMode";
    String SHARED_PREF_LASTNAME = "lastName";
    String SHARED_PREF_FIRSTNAME = "firstName";
    String SHARED_PREF_PHONE = "phone";
    String SHARED_PREF_USERID = "userId";
    String SHARED_PREF_USER_MOBILE_NUMBER = "user_number";
    String SHARED_PREF_CAN_OPEN_MOBILE_VERIFICATION = "can_open_mobile_verification";
    String SHARED_PREF_USER_ATTEMPT_INCORRECT_OTP = "user_number_incorrect_otp";
    String SHARED_PREF_SKIP_MOBILE_VERIFICATION = "skip_verification";
    String SHARED_PREF_MOBILE_MAP = "MobileMap";
    String SHARED_PREF_NOTIFICATION_MAP = "NotificationMap";
    String SHARED_PREF_NOTIFICATION_ID = "NotificationID";
    String SHARED_PREF_GCM_FLAG_PUSH_NOTIFICATION = "gcm";
    String SHARED_PREF_GCMTOKEN_PUSH_NOTIFICATION = "gcmToken";
    String roomId = "roomId";
    String roomObj = "roomObject";
    String notificationMode = "mode";
    /**
     * Each request code must differ from any other request code the same activity uses, or
     * onActivityResult cannot tell the results apart.
     */
    int REQUEST_CODE_MOTION_SENSORSCENE_ACTIVITY = 1001;

    String SHORTCUT_CALL = "shortcutCall";
    String RATING_LAST_UPDATE_TIME = "RatinsLastUpdateTime";
    String KEY = "EldaraRatings";
    String HAS_RATINGS = "HasRatings";
    String API_CALL_KEY = "API";
    String KIOSK_MODE = "kiosk";
    String HIDE_SWITCHES = "hideSwitches";
    int CAMERA_REQ_CODE = 44;
    String REQUEST_CODE_RESULT_DATA = "data";
}
