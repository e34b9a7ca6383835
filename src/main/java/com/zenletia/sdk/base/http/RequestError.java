package com.zenletia.sdk.base.http;

/**
 * Request failure information
 */
public class RequestError {

    /**
     * HTTP status or business status; null for local failures and malformed responses.
     */
    public Integer code;

    // Error description
    public String message;

    /**
     * Raw response text when one was read.
     */
    public String body;

    /**
     * The class sets nothing itself: every field, cause included, stays null until the code
     * building the error assigns it.
     */
    public Throwable cause;
}
