// Stand-in for the Facebook SDK's FacebookRequestError: why a Graph request failed.
package com.facebook;

/** Carried by a failed GraphResponse. */
public final class FacebookRequestError {

    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "{FacebookRequestError: " + errorMessage + "}";
    }
}
