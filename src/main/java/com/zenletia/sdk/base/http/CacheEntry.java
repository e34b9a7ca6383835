package com.zenletia.sdk.base.http;

/**
 * Cache entry
 */
public class CacheEntry {

    /**
     * Size of the parsed value, as the parser's sizeOf gives it.
     */
    public long size;

    // Original text
    public String text;

    // Parsed result
    public Object value;

}
