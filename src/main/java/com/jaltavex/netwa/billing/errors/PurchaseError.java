/*
 * Adds nothing but its type; title and message pass through unchanged.
 */
package com.jaltavex.netwa.billing.errors;

/**
 * A billing error worth retrying, with its title and message.
 */
public class PurchaseError extends GenericBillingError {
    public PurchaseError(String title, String message) {
        super(title, message);
    }
}
