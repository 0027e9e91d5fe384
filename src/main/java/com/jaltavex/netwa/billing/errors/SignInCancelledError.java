/*
 * A SignInError subtype, so catching SignInError also catches cancellations.
 */
package com.jaltavex.netwa.billing.errors;

/**
 * The user cancelled Google sign-in.
 */
public class SignInCancelledError extends SignInError {
    public SignInCancelledError(Throwable cause) {
        super(cause);
    }
}
