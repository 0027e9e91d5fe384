/*
 * Sends the add-profile call with the alternate token; the parameters are signed when the call is
 * built, so add them first.
 */
package com.jaltavex.netwa.httprequests.profile;

import com.jaltavex.netwa.httprequests.api.ApiRequest;

import retrofit2.Call;

public class AddProfileAltRequest extends ApiRequest {

    @Override
    protected Call buildCall() {
        String token = sessionStore.getAddProfileAltToken();
        return apiService.addProfile(token, requestArgs.build());
    }
}
