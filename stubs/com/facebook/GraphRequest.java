// Stand-in for the Facebook SDK's GraphRequest: no Graph API here; executeAsync completes with an
// error response (no token, or no service) through the callback on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** A Graph API call that cannot be made here. */
public class GraphRequest {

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
        GraphResponse response = new GraphResponse(new FacebookRequestError(message));
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
        }
    }

    /** Receives the response of executeAsync. */
    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
