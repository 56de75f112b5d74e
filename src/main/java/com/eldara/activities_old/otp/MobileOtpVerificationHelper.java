/*
 * Keeps one shared instance that runs Firebase phone verification for whichever screen registered
 * itself last, and keeps two stores in shared preferences. A screen calls initializePreference,
 * setContext and setIMobileOtpVerificationCallback, then startFireBaseLogin to build the Firebase
 * callbacks, which it passes to the verify call itself. Each Firebase event is forwarded to the
 * registered screen on that screen's UI thread, and onCodeSent records a send time for the number.
 * That time map, stored as JSON, lets a screen refuse a resend within a cooldown. A separate store
 * holds the verified number and a repeated-failure flag.
 */
package com.eldara.activities_old.otp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldara.app.EldaraApp;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class MobileOtpVerificationHelper {
    String TAG = MobileOtpVerificationHelper.class.getSimpleName();
    /**
     * Held weakly so this long-lived singleton does not keep a finished screen in memory; once the
     * screen is collected, the getter returns null and the Firebase events are dropped.
     */
    private WeakReference<Context> contextReference;
    /**
     * Created lazily by getInstance and never reset, so state such as the number and the
     * verification id carries over between screens.
     */
    private static MobileOtpVerificationHelper mobileOtpVerificationHelperInstance;
    private WeakReference<IMobileOtpVerificationCallback> callbackReference;
    /**
     * Verification id delivered by onCodeSent; stays empty until a code is sent, and again after
     * setVerificationCodeEmpty.
     */
    String verificationCode = "";
    /**
     * Full number including the country code, as set by the screen before verification; onCodeSent
     * strips +91 from it to form the cooldown key.
     */
    String mobileNumber = "";
    FirebaseAuth auth;
    /**
     * Null until startFireBaseLogin runs; getmCallbackInstance hands out whatever is here.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallback;
    /**
     * Backed by the SharedPrefNew file; this and the editor are null until initializePreference
     * runs, so the flag and number methods below need that call first.
     */
    SharedPreferences loginPreferences;
    SharedPreferences.Editor loginPrefsEditor;

    private MobileOtpVerificationHelper() {
    }

    public void initializePreference() {
        loginPreferences = EldaraApp.getInstance().getSharedPreferences("SharedPrefNew", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();

    }

    /**
     * A null context clears the reference, after which checkContextAvailability returns false.
     */
    public void setContext(Context context) {
        this.contextReference = context != null ? new WeakReference<>(context) : null;
    }

    private Context getCurrentContext() {
        return contextReference != null ? contextReference.get() : null;
    }

    public FirebaseAuth getAuth() {
        return auth;
    }

    public void setIMobileOtpVerificationCallback(IMobileOtpVerificationCallback iMobileOtpVerificationCallback) {
        this.callbackReference = new WeakReference<>(iMobileOtpVerificationCallback);
    }

    private IMobileOtpVerificationCallback getCallback() {
        return callbackReference != null ? callbackReference.get() : null;
    }

    /**
     * Creates the single instance on the first call; later calls return the same object.
     */
    public static MobileOtpVerificationHelper getInstance() {
        if (mobileOtpVerificationHelperInstance == null) {
            mobileOtpVerificationHelperInstance = new MobileOtpVerificationHelper();
        }
        return mobileOtpVerificationHelperInstance;
    }

    public PhoneAuthProvider.OnVerificationStateChangedCallbacks getmCallbackInstance() {
        return mCallback;
    }

    /**
     * @Description: Start verify mobile number by firebase
     */
    public void startFireBaseLogin() {
        // Builds a new callback object on each call; the callbacks look up the context and screen
        // when an event arrives, not now, so they reach whichever screen registered last.
        auth = FirebaseAuth.getInstance();
        mCallback = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                final Context currentContext = getCurrentContext();
                final IMobileOtpVerificationCallback iMobileOtpVerificationCallback = getCallback();
                // Events are dropped unless both the screen and its context are still alive; the
                // context is cast to Activity, so it must be one.
                if (currentContext != null && iMobileOtpVerificationCallback != null) {
                    ((Activity) currentContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Saves the number under both keys with synchronous commits before the
                            // screen is told to move on.
                            loginPrefsEditor.putString("user_number", getMobileNumber()).commit();
                            loginPrefsEditor.putString("phone", getMobileNumber()).commit();
                            iMobileOtpVerificationCallback.dismissProgressBar();
                            iMobileOtpVerificationCallback.resetInputValues();
                            iMobileOtpVerificationCallback.startHomeActivity();
                        }
                    });
                }
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                final Context currentContext = getCurrentContext();
                final IMobileOtpVerificationCallback iMobileOtpVerificationCallback = getCallback();
                if (currentContext != null && iMobileOtpVerificationCallback != null) {
                    ((Activity) currentContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iMobileOtpVerificationCallback.dismissProgressBar();
                            iMobileOtpVerificationCallback.verificationFailed();
                            iMobileOtpVerificationCallback.resetInputValues();
                        }
                    });
                }
            }

            @Override
            public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                super.onCodeSent(s, forceResendingToken);
                final Context currentContext = getCurrentContext();
                final IMobileOtpVerificationCallback iMobileOtpVerificationCallback = getCallback();
                if (currentContext != null && iMobileOtpVerificationCallback != null) {
                    ((Activity) currentContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cooldown key is the number with +91 removed and trimmed, e.g.
                            // +911234567890 becomes 1234567890; recording the current time
                            // restarts that number's cooldown before the screen is notified.
                            putMobileEntryInMap(mobileNumber.replace("+91", "").trim());
                            // Keeps the verification id so a later code check can fetch it through
                            // getVerificationCode.
                            verificationCode = s;
                            iMobileOtpVerificationCallback.dismissProgressBar();
                            iMobileOtpVerificationCallback.resetInputValues();
                            iMobileOtpVerificationCallback.showCountDownTimer();
                            iMobileOtpVerificationCallback.otpSendCallBack();
                        }
                    });
                }
            }
        };
    }

    /**
     * @Description: Check Context is exist or not
     */
    public boolean checkContextAvailability() {
        return getCurrentContext() != null;
    }

    /**
     * @Description: Set Mobile Number in helper
     */
    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * @Description: Get Mobile Number from helper
     */
    public String getMobileNumber() {
        return mobileNumber;
    }

    /**
     * @Description: Get verification id sent by Firebase
     */
    public String getVerificationCode() {
        return verificationCode;
    }

    /**
     * @Description: Set verification id to empty
     */
    public void setVerificationCodeEmpty() {
        verificationCode = "";

    }

    /**
     * @Description: Save Hashmap to Shared Preference
     */
    private void saveHashMapToSharedPreference(HashMap<String, String> map) {
        // The whole map is rewritten as one JSON string under MobileMap; apply writes to disk in
        // the background, but the in-memory preferences change at once, so the next read sees the
        // new map.
        Gson gson = new Gson();
        String hashMapString = gson.toJson(map);

        // Store the JSON string in SharedPreferences
        EldaraApp.getInstance().getApplicationContext()
                .getSharedPreferences("SharedPrefMobile", Context.MODE_PRIVATE)
                .edit()
                .putString("MobileMap", hashMapString)
                .apply();
    }

    /**
     * @Description: Get Hashmap from Shared Preference
     */
    private HashMap<String, String> getHashMapFromSharedPreference() {
        // Retrieve the JSON string from SharedPreferences
        String hashMapString = EldaraApp.getInstance().getApplicationContext()
                .getSharedPreferences("SharedPrefMobile", Context.MODE_PRIVATE)
                .getString("MobileMap", "");

        // Convert the JSON string back to HashMap
        Gson gson = new Gson();
        // TypeToken captures the generic type so Gson builds a HashMap of String to String rather
        // than untyped objects.
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        // Yields null when nothing has been stored, and each caller in this class treats null as
        // having no entries.
        return gson.fromJson(hashMapString, type);
    }

    /**
     * @Description: Check Mobile number already submitted or not
     */
    public boolean checkMobileNumberIsAlreadySubmittedOrNot(String key) {
        HashMap<String, String> mobileMap = getHashMapFromSharedPreference();
        boolean isAlreadySubmitted = false;
        if (mobileMap != null) {
            isAlreadySubmitted = mobileMap.containsKey(key);
        }
        return isAlreadySubmitted;
    }

    /**
     * @Description: Get Timer count time of mobile number
     */
    public long getTimerCount(String key) {
        HashMap<String, String> mobileMap = getHashMapFromSharedPreference();
        // A number with no stored time defaults to 182 seconds, above the 180-second limit the
        // screen checks, so an unknown number counts as expired.
        long timeInSeconds = 182;

        if (mobileMap != null) {
            if (mobileMap.containsKey(key)) {
                String time = mobileMap.get(key);
                if (time != null && !time.isEmpty()) {
                    // Elapsed seconds since the stored send time, e.g. stored 1000000 ms and now
                    // 1045000 ms gives 45; parseLong would throw on a non-numeric value, but
                    // putMobileEntryInMap only writes millisecond counts.
                    timeInSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - Long.parseLong(time));
                }
            }
        }
        return timeInSeconds;

    }

    /**
     * @Description: Add or Update Timer in mobile number map
     */
    public void putMobileEntryInMap(String key) {
        HashMap<String, String> mobileMap = getHashMapFromSharedPreference();
        // With no map stored yet, an empty one is written and read back so the put below has a map
        // to work on.
        if (mobileMap == null) {
            HashMap<String, String> initializeMap = new HashMap<>();
            saveHashMapToSharedPreference(initializeMap);
            mobileMap = getHashMapFromSharedPreference();
        }
        // Put overwrites any earlier time for the same key, so a resend restarts the count.
        mobileMap.put(key, System.currentTimeMillis() + "");
        saveHashMapToSharedPreference(mobileMap);
    }

    /**
     * @Description: Remove Mobile Number from Map if present
     */
    public void removeMobileEntryIfExist(String key) {
        HashMap<String, String> mobileMap = getHashMapFromSharedPreference();
        if (mobileMap != null) {
            // Writes back only when the key was present, leaving the store untouched otherwise.
            if (mobileMap.containsKey(key)) {
                mobileMap.remove(key);
                saveHashMapToSharedPreference(mobileMap);
            }
        }
    }

    /**
     * @Description: check multiple attempt enter incorrect otp or not
     */
    public boolean checkMultipleTimesAttemptIncorrectOtp() {
        // Reads the skip_verification flag, which is false when it has never been set.
        return loginPreferences.getBoolean("skip_verification", false);
    }

    /**
     * @Description: set multiple attempt of incorrect otp
     */
    public void setMultipleTimesAttemptIncorrectOtp(boolean state) {
        // commit writes synchronously, so the flag is on disk before this returns.
        loginPrefsEditor.putBoolean("skip_verification", state).commit();
    }

    /**
     * @Description: Save Number to Shared Preference
     */
    public void updateMobileNumberInPreference() {
        // Writes the same two keys that onVerificationCompleted does, and also needs
        // initializePreference first.
        loginPrefsEditor.putString("user_number", getMobileNumber()).commit();
        loginPrefsEditor.putString("phone", getMobileNumber()).commit();
    }
}
