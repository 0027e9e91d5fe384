/*
 * Adds asynchronous sending to the push-token call. send wraps this request and the given
 * arguments in a RequestTask and queues it on taskRunner, which a subclass must assign first.
 */
package com.jaltavex.netwa.httprequests.services;

import com.jaltavex.netwa.async.TaskRunner;
import com.jaltavex.netwa.async.task.RequestTask;
import com.jaltavex.netwa.httprequests.api.ApiRequest;
import com.jaltavex.netwa.httprequests.args.RequestArgs;

import retrofit2.Call;

/**
 * Sends the push token ("pushToken" argument) to the server (answer: TokenResponse).
 */
public class TokenService extends ApiRequest {

    /**
     * Null until a subclass such as TokenServiceBean assigns it.
     */
    protected TaskRunner taskRunner;

    public void send(RequestArgs args) {
        taskRunner.execute(new RequestTask(this, args));
    }

    @Override
    protected Call buildCall() {
        return apiService.savePushToken(sessionStore.getToken(), requestArgs.build());
    }
}
