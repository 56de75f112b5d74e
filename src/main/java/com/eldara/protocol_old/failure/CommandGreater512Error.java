/*
 * ErrorObject subtype that adds nothing, so only its class marks this failure.
 */
package com.eldara.protocol_old.failure;

public class CommandGreater512Error extends ErrorObject {
    public CommandGreater512Error(String statusCode, String failureMessage) {
        super(statusCode, failureMessage);
    }
}
