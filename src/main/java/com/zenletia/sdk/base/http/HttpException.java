package com.zenletia.sdk.base.http;

/**
 * Exception raised when Http fails
 */
public class HttpException extends Exception {

    /**
     * Exception with no message.
     */
    public HttpException() {
    }

    public HttpException(String message) {
        super(message);
    }
}
