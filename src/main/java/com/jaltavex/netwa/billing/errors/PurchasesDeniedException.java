/*
 * Extends GenericBillingError directly rather than PurchaseError, so it is not one of the
 * retryable errors.
 */
package com.jaltavex.netwa.billing.errors;

/**
 * The server denied purchases for this account (code 1102); retrying does not help.
 */
public class PurchasesDeniedException extends GenericBillingError {
    public PurchasesDeniedException(String title, String message) {
        super(title, message);
    }
}
