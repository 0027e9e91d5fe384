/*
 * Builds the profiles/notification call from the session token and the signed form. The form must
 * already hold pid and needPush.
 */
package com.jaltavex.netwa.httprequests.request;

import com.jaltavex.netwa.httprequests.api.ApiRequest;

import retrofit2.Call;

/**
 * Sets needPush ("needPush" argument, 1 or 0) of the profile given by "pid".
 */
public class NotificationRequest extends ApiRequest {

    @Override
    protected Call buildCall() {
        return apiService.setNeedPush(sessionStore.getToken(), requestArgs.build());
    }
}
