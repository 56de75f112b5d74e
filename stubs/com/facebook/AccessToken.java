// Stand-in for the Facebook SDK's AccessToken: no sign-in service here, so there is no current
// token unless one was set with setCurrentAccessToken.
package com.facebook;

/** A Facebook access token string. */
public final class AccessToken {

    private static volatile AccessToken current;
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }
}
