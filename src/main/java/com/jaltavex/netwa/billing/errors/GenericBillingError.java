/*
 * Keeps title and message itself and overrides getMessage, so the text shown is exactly what was
 * passed, null included, with no cause attached.
 */
package com.jaltavex.netwa.billing.errors;

/**
 * A billing error with the title and message to show (null when it carries none).
 */
public class GenericBillingError extends Exception {
    private final String title;
    private final String message;

    public GenericBillingError(String title, String message) {
        super(message);
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
