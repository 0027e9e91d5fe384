/*
 * Gson model read both as the whole user/subscription answer and as userData in UserInfoResponse.
 * expiresAt also stays 0 when the key is missing.
 */
package com.jaltavex.netwa.httprequests.models.user;

import com.google.gson.annotations.SerializedName;
import com.jaltavex.netwa.httprequests.response.BaseResponse;

/**
 * The server's user info.
 */
public class UserInfo extends BaseResponse {
    /**
     * Subscription end in UNIX seconds; 0 when the user never had one.
     */
    @SerializedName("expiresAt")
    private long expiresAt;

    public long getExpiresAt() {
        return expiresAt;
    }
}
