/*
 * Passes its title and message on unchanged, so a null title makes hasDetails false.
 */
package com.jaltavex.netwa.billing.errors;

/**
 * A server request of the purchase flow that failed: without details when no error body came back.
 */
public class ConnectionError extends NetworkError {
    public ConnectionError(String title, String message) {
        super(title, message);
    }
}
