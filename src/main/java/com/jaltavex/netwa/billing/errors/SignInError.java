/*
 * Wraps the underlying cause; the message is the cause's toString, or null.
 */
package com.jaltavex.netwa.billing.errors;

/**
 * Google sign-in failed.
 */
public class SignInError extends Exception {
    public SignInError(Throwable cause) {
        super(cause);
    }
}
