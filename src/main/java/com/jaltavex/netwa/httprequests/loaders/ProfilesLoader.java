/*
 * Builds the registration call from the signed form, with the device parameters added before
 * build. No token is sent, since register takes no Authorization header.
 */
package com.jaltavex.netwa.httprequests.loaders;

import com.jaltavex.netwa.httprequests.api.ApiRequest;

import retrofit2.Call;

/**
 * Registers a new user with the device parameters (answer: RegistrationResponse).
 */
public class ProfilesLoader extends ApiRequest {

    @Override
    protected Call buildCall() {
        requestArgs.addDeviceParams();
        return apiService.register(requestArgs.build());
    }
}
