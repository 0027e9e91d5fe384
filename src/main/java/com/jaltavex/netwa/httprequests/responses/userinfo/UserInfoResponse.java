/*
 * Gson model of the user/info answer: a nested UserInfo and a flat string-to-string settings map.
 * The map is null, not empty, when the server leaves it out, so lookups need a null check first.
 */
package com.jaltavex.netwa.httprequests.responses.userinfo;

import com.google.gson.annotations.SerializedName;
import com.jaltavex.netwa.httprequests.models.user.UserInfo;
import com.jaltavex.netwa.httprequests.response.BaseResponse;

import java.util.Map;

/**
 * userData is null until the user has registered; userSettings are the server's settings for
 * this app.
 */
public class UserInfoResponse extends BaseResponse {
    @SerializedName("userData")
    private UserInfo userData;
    @SerializedName("userSettings")
    private Map<String, String> userSettings;

    public UserInfo getUserData() {
        return userData;
    }

    public Map<String, String> getUserSettings() {
        return userSettings;
    }
}
