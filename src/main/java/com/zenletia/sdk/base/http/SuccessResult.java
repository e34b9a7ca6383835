package com.zenletia.sdk.base.http;

import com.zenletia.sdk.base.log.JsonWrapper;

/**
 * The results of successful requests
 */
public class SuccessResult {

    // Business status code
    public int code;

    // Business description
    public String message;

    // Business data
    public JsonWrapper data;

    // Original response content
    public String rawText;

    // Analytical results
    public Object parsed;

    /**
     * Set when a cached result stands in for a failed request, so the caller sees both.
     */
    public RequestError error;
}
