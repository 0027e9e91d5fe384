/*
 * Builds the user/subscription call. The session token travels as the Authorization header, the
 * signed form arguments as the body.
 */
package com.jaltavex.netwa.httprequests.requests;

import com.jaltavex.netwa.httprequests.api.ApiRequest;

import retrofit2.Call;

/**
 * The user's info with the subscription end (answer: models.user.UserInfo).
 */
public class SubscriptionFetcher extends ApiRequest {

    @Override
    protected Call buildCall() {
        return apiService.getSubscription(sessionStore.getToken(), requestArgs.build());
    }
}
