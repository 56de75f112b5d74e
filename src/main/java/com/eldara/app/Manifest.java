/*
 * Holds the Android permission string for full interaction across users as a constant.
 */
package com.eldara.app;

public final class Manifest {
    public static final class permission {
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
    }
}
