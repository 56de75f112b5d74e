// Stand-in for Crashlytics: no crash-report service here; keeps the user name and email it is
// told, sends nothing.
package com.crashlytics.android;

/** Handed to Fabric.with; the user fields are process-wide, like the real ones. */
public class Crashlytics {

    private static volatile String userName;
    private static volatile String userEmail;

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setUserEmail(String email) {
        userEmail = email;
    }

    public static String getUserName() {
        return userName;
    }

    public static String getUserEmail() {
        return userEmail;
    }
}
