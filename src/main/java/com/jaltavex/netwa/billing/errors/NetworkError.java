/*
 * A server failure whose details count as present only when a title is set; a message alone does
 * not count.
 */
package com.jaltavex.netwa.billing.errors;

/**
 * An error reaching the server; it may carry the server's title and message.
 */
public class NetworkError extends GenericBillingError {
    public NetworkError(String title, String message) {
        super(title, message);
    }

    public boolean hasDetails() {
        return getTitle() != null;
    }
}
