/*
 * Builds the profiles call from the inherited session token, sent as the Authorization header, and
 * the signed form from requestArgs.
 */
package com.jaltavex.netwa.httprequests.loaders;

import com.jaltavex.netwa.httprequests.api.ApiRequest;

import retrofit2.Call;

/**
 * The user's profile list (answer: ProfileListResponse).
 */
public class ProfileListLoader extends ApiRequest {

    @Override
    protected Call buildCall() {
        return apiService.getProfiles(sessionStore.getToken(), requestArgs.build());
    }
}
