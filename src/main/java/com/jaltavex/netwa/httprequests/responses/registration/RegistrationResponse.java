/*
 * Gson model of the register answer. userId, uhash and token are each null when missing. The token
 * is the value later requests send as their Authorization header.
 */
package com.jaltavex.netwa.httprequests.responses.registration;

import com.google.gson.annotations.SerializedName;
import com.jaltavex.netwa.httprequests.response.BaseResponse;

/**
 * A new user's credentials and session token.
 */
public class RegistrationResponse extends BaseResponse {
    @SerializedName("userId")
    private String userId;
    @SerializedName("uhash")
    private String uhash;
    @SerializedName("token")
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getUhash() {
        return uhash;
    }

    public String getToken() {
        return token;
    }
}
