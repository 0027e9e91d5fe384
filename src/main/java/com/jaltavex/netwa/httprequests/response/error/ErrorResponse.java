/*
 * Gson model of an error body. code stays 0 and title and message stay null when the body lacks
 * them, so a code of 0 means none was sent.
 */
package com.jaltavex.netwa.httprequests.response.error;

import com.google.gson.annotations.SerializedName;

/**
 * The server's error body, sent with a 4xx or 5xx status.
 */
public class ErrorResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
