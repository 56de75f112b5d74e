// Stand-in for the Facebook SDK's GraphResponse: here always an error response (no Graph API is
// reachable), so getJSONObject() is null and getError() is not.
package com.facebook;

import org.json.JSONObject;

/** The outcome of a GraphRequest. */
public final class GraphResponse {

    private final FacebookRequestError error;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return null;
    }

    public FacebookRequestError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response: error: " + error + "}";
    }
}
