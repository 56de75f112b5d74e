// Stand-in for the Facebook SDK's GraphRequest: no Graph API here; executeAsync completes through the
// callback on the main looper, with the signed-in user's friends for "/me/friends" (those a test put in
// `friends`) and the token's profile for "me" when there is a token, else with an error response (no
// token, or no service).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A Graph API call, answered here for the friends list and the profile only. */
public class GraphRequest {

    /** The signed-in user's friends, {"id", "name"} each, as "/me/friends" lists them. */
    public static final JSONArray friends = new JSONArray();

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod method;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.method = method != null ? method : HttpMethod.GET;
        this.callback = callback;
    }

    public void executeAsync() {
        String message = accessToken == null
                ? "No access token for " + method + " " + graphPath
                : "No Graph API reachable for " + method + " " + graphPath;
        GraphResponse response;
        try {
            if (accessToken != null && "/me/friends".equals(graphPath)) {
                response = new GraphResponse(new JSONObject().put("data", friends));
            } else if (accessToken != null && accessToken.profile != null && "me".equals(graphPath)) {
                response = new GraphResponse(accessToken.profile);
            } else {
                response = new GraphResponse(new FacebookRequestError(message));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (callback != null) {
            GraphResponse answer = response;
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answer));
        }
    }

    /** Receives the response of executeAsync. */
    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
