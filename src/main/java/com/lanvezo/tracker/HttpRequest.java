package com.lanvezo.tracker;

import java.util.Map;

/**
 * Plain holder for the parts of one HTTP request; nothing here checks or fills in the fields.
 */
public class HttpRequest {

    /**
     * http requets url
     */
    public String url;
    /**
     * http requets method
     */
    public String method;
    /**
     * http requets timeout
     */
    public int timeout;
    /**
     * http requets request body
     */
    public String body;
    /**
     * http requets content type
     */
    public String contentType;

    /**
     * http requets http header
     */
    public Map<String, String> headers;
}
