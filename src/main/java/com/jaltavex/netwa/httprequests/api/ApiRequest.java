/*
 * A subclass supplies the fields and buildCall, and setup must run before buildCall so that
 * apiService is set. createCall lends the given arguments to buildCall for one build only and
 * always puts the request's own back, so one request object can build many calls.
 */
package com.jaltavex.netwa.httprequests.api;

import android.content.Context;

import com.jaltavex.netwa.httprequests.args.RequestArgs;
import com.jaltavex.netwa.httprequests.callback.RequestCallback;
import com.jaltavex.netwa.httprequests.retrofit.ApiService;
import com.jaltavex.netwa.httprequests.retrofit.ApiServiceProvider;
import com.jaltavex.netwa.httprequests.session.SessionStore;

import retrofit2.Call;

/**
 * One server request. A final subclass fills the fields and calls setup(); a RequestTask then
 * builds the call and runs it.
 */
public abstract class ApiRequest {

    protected SessionStore sessionStore;
    protected ApiService apiService;
    protected RequestArgs requestArgs;
    protected ApiServiceProvider apiServiceProvider;
    protected Context appContext;

    private RequestCallback callback;

    protected void setup() {
        apiService = apiServiceProvider.getApiService();
    }

    protected abstract Call buildCall();

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    /**
     * Builds the call with the given arguments, or with the request's own when null. The app
     * parameters (and the credentials, once registered) are added first, as they stand now.
     */
    public synchronized Call createCall(RequestArgs args) {
        // Synchronized because the swap writes the shared requestArgs field; without it, a
        // concurrent build could read another caller's arguments.
        RequestArgs own = requestArgs;
        if (args != null) {
            requestArgs = args;
        }
        try {
            // Runs on whichever arguments are in use, so addAppParams is called on passed-in
            // arguments too.
            requestArgs.addAppParams();
            return buildCall();
        } finally {
            requestArgs = own;
        }
    }
}
