// Stand-in for Play services' GoogleSignIn: no Google account service here, so there is no
// signed-in account unless one was set with setLastSignedInAccount.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

/** Holds the last signed-in account in memory. */
public final class GoogleSignIn {

    private static volatile GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    /** Null signs out. */
    public static void setLastSignedInAccount(GoogleSignInAccount account) {
        lastAccount = account;
    }
}
