/*
 * A retryable PurchaseError for the access check, with the server's title and message passed
 * through.
 */
package com.jaltavex.netwa.billing.errors;

/**
 * The server's purchase access check failed; retrying may pass.
 */
public class PurchasesAccessException extends PurchaseError {
    public PurchasesAccessException(String title, String message) {
        super(title, message);
    }
}
