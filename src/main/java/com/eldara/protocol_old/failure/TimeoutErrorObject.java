/*
 * ErrorObject subtype that adds nothing, so only its class marks this failure.
 */
package com.eldara.protocol_old.failure;

public class TimeoutErrorObject extends ErrorObject {
    public TimeoutErrorObject(String statusCode, String failureMessage) {
        super(statusCode, failureMessage);
    }
}
