// Stand-in for the Facebook SDK's AccessToken: no sign-in service here, so there is no current
// token unless one was set with setCurrentAccessToken. It keeps the signed-in user's profile, which
// GraphRequest answers "me" with.
package com.facebook;

import org.json.JSONObject;

/** A Facebook access token string and the profile of the user it was given to. */
public final class AccessToken {

    private static volatile AccessToken current;
    private final String token;
    final JSONObject profile;

    public AccessToken(String token) {
        this(token, null);
    }

    /** profile: the user's Graph fields, e.g. id, email, first_name, last_name, picture. */
    public AccessToken(String token, JSONObject profile) {
        this.token = token;
        this.profile = profile;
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
