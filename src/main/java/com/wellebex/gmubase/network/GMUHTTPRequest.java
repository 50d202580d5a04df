/*
 * Request description read by the HTTP adapter: the url and the headers to send.
 */
package com.wellebex.gmubase.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个 HTTP 请求
 */
public class GMUHTTPRequest {
    public String url;
    /** 是否为用户发起的重要请求 */
    public boolean isImport;
    /**
     * LinkedHashMap keeps headers in the order they were added.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void putHeaderParam(String name, String value) {
        // A header with a null name or value is dropped.
        if (name != null && value != null) {
            headers.put(name, value);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
