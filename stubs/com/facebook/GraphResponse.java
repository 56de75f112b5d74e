// Stand-in for the Facebook SDK's GraphResponse: either the answer's JSON (getError() is null) or an
// error (getJSONObject() is null).
package com.facebook;

import org.json.JSONObject;

/** The outcome of a GraphRequest. */
public final class GraphResponse {

    private final FacebookRequestError error;
    private final JSONObject json;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
        this.json = null;
    }

    GraphResponse(JSONObject json) {
        this.error = null;
        this.json = json;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    public FacebookRequestError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response: " + (error != null ? "error: " + error : json) + "}";
    }
}
