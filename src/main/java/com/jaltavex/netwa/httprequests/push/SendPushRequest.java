/*
 * Sends the send-push call with its stored token and the parameters, signed at call-build time.
 */
package com.jaltavex.netwa.httprequests.push;

import com.jaltavex.netwa.httprequests.api.ApiRequest;

import retrofit2.Call;

public class SendPushRequest extends ApiRequest {

    @Override
    protected Call buildCall() {

        String token = sessionStore.getSendPushToken();
        return apiService.sendPush(token, requestArgs.build());
    }
}
