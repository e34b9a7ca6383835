package com.zenletia.sdk.base.http;

/**
 * Cache entry
 */
public class CacheEntry {

    /**
     * Time of the entry; this code never sets it.
     */
    public long time;

    // Original text
    public String text;

    // Parsed result
    public Object value;

}
