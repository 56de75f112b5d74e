package com.eldara.protocol_old.failure;

/**
 * Failure passed to handleFailure: a status code and a message.
 */
public class ErrorObject {
    public final String statusCode;
    public final String failureMessage;

    public ErrorObject(String statusCode, String failureMessage) {
        this.statusCode = statusCode;
        this.failureMessage = failureMessage;
    }
}
