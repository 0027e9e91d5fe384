/*
 * Captures one request's call and callback when built, then runs the call on a TaskRunner worker
 * and posts progress start and the outcome to the main thread. Both posts go through the same
 * Handler, so onStarted always runs before the result arrives. With a null callback the call still
 * runs, but nothing is reported.
 */
package com.jaltavex.netwa.async.task;

import android.os.Handler;

import com.jaltavex.netwa.httprequests.api.ApiRequest;
import com.jaltavex.netwa.httprequests.args.RequestArgs;
import com.jaltavex.netwa.httprequests.callback.RequestCallback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A request with its arguments and callback taken when the task is made, so later changes to the
 * shared request or arguments (callers reuse both) do not reach it.
 */
public class RequestTask {

    private final Call call;
    private final RequestCallback callback;

    public RequestTask(ApiRequest request) {
        this(request, null);
    }

    public RequestTask(ApiRequest request, RequestArgs args) {
        // createCall is synchronized and lends these arguments to the request for this one build
        // only, so tasks made from one shared request each keep their own arguments.
        call = request.createCall(args);
        callback = request.getCallback();
        try {
            // the HTTP request is made now, from the arguments as they stand
            call.request();
        } catch (RuntimeException e) {
            // the call keeps the failure and reports it when it runs
        }
    }

    /**
     * Runs the call on the calling (background) thread and hands the outcome to the callback
     * through the main thread's handler. A cancelled call only ends the callback's progress.
     */
    @SuppressWarnings("unchecked")
    public void run(Handler mainHandler) {
        if (callback != null) {
            mainHandler.post(callback::onStarted);
        }
        Response response = null;
        Throwable failure = null;
        try {
            response = call.execute();
        } catch (Exception e) {
            // Caught so the worker can go on to the next queued task; what the failure means is
            // decided later, on the main thread.
            failure = e;
        }
        if (callback == null) {
            return;
        }
        Response result = response;
        Throwable error = failure;
        mainHandler.post(() -> {
            if (call.isCanceled()) {
                callback.finish();
            } else if (error != null) {
                callback.onFailure(call, error);
            } else {
                callback.onResponse(call, result);
            }
        });
    }

    public void cancel() {
        call.cancel();
    }
}
