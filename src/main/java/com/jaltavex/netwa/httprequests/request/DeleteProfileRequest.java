/*
 * Builds the profiles/delete call. The session token goes as the Authorization header, and the
 * signed form must already hold the pid argument.
 */
package com.jaltavex.netwa.httprequests.request;

import com.jaltavex.netwa.httprequests.api.ApiRequest;

import retrofit2.Call;

/**
 * Deletes the profile given by the "pid" argument.
 */
public class DeleteProfileRequest extends ApiRequest {

    @Override
    protected Call buildCall() {
        return apiService.deleteProfile(sessionStore.getToken(), requestArgs.build());
    }
}
