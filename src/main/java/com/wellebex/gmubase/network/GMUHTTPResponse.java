/*
 * Result of a download: success flag plus error text, which is null on success.
 */
package com.wellebex.gmubase.network;

/**
 * 一个 HTTP 请求的结果
 */
public class GMUHTTPResponse {
    private final boolean success;
    private final String errorInfo;

    public GMUHTTPResponse(boolean success, String errorInfo) {
        this.success = success;
        this.errorInfo = errorInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
