/*
 * Gson model shared by the push/token and push/send answers; pushToken is null when the server
 * returns none.
 */
package com.jaltavex.netwa.httprequests.responses.token;

import com.google.gson.annotations.SerializedName;
import com.jaltavex.netwa.httprequests.response.BaseResponse;

/**
 * The push token the server holds for the user (stored, or sent a push to).
 */
public class TokenResponse extends BaseResponse {
    @SerializedName("pushToken")
    private String pushToken;

    public String getPushToken() {
        return pushToken;
    }
}
