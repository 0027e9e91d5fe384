/*
 * Builds the user/info call from the stored session token, sent as the Authorization header (left
 * out while null), and the signed form arguments.
 */
package com.jaltavex.netwa.httprequests.loaders;

import com.jaltavex.netwa.httprequests.api.ApiRequest;

import retrofit2.Call;

/**
 * User data (once registered) and settings (answer: UserInfoResponse).
 */
public class UserInfoLoader extends ApiRequest {

    @Override
    protected Call buildCall() {
        return apiService.getUserInfo(sessionStore.getToken(), requestArgs.build());
    }
}
