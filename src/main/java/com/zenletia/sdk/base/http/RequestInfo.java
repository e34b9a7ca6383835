package com.zenletia.sdk.base.http;

/**
 * Request information
 */
public class RequestInfo {

    /**
     * Request address
     */
    public String url;

    /**
     * Request method
     */
    public String method;

    /**
     * Request content type
     */
    public String contentType;

    /**
     * Request parameters
     */
    public String params;

    /**
     * Body data in base64 (encoded)
     */
    public String base64Body;

}
