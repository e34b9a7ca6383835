package com.zenletia.sdk.base.http;

/**
 * Server response parser
 */
public interface ResponseParser {

    /**
     * Turns a response body into a cache entry; the body may be null when an error body could not
     * be read.
     */
    CacheEntry parse(String body);

}
