// Stand-in for com.qiniu.android.http.ResponseInfo (Qiniu Android SDK, not served by Maven Central):
// outcome of an upload by the Qiniu stand-in.
package com.qiniu.android.http;

import org.json.JSONObject;

public final class ResponseInfo {
    public static final int ZeroSizeFile = -6;
    public static final int InvalidToken = -5;
    public static final int InvalidArgument = -4;
    public static final int InvalidFile = -3;
    public static final int Cancelled = -2;
    public static final int NetworkError = -1;

    public final int statusCode;
    public final String error;
    public final String host;
    public final JSONObject response;

    public ResponseInfo(int statusCode, String error, String host, JSONObject response) {
        this.statusCode = statusCode;
        this.error = error;
        this.host = host;
        this.response = response;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    public boolean isCancelled() {
        return statusCode == Cancelled;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", error=" + error + ", host=" + host + "}";
    }
}
