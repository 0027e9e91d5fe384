/*
 * Carries one request failure as two values fixed at construction: the server's parsed error body
 * and the throwable. The constructor accepts null for either, so readers check both before use.
 */
package com.jaltavex.netwa.httprequests.callback;

import com.jaltavex.netwa.httprequests.response.error.ErrorResponse;

/**
 * A failed request: the server's error body, or, when there is none, the exception.
 */
public class RequestError {
    private final ErrorResponse errorResponse;
    private final Throwable exception;

    public RequestError(ErrorResponse errorResponse, Throwable exception) {
        this.errorResponse = errorResponse;
        this.exception = exception;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public Throwable getException() {
        return exception;
    }
}
