/*
 * A restore failure; the no-argument form carries no title, so hasDetails is false.
 */
package com.jaltavex.netwa.billing.errors;

public class RestoreException extends ConnectionError {
    public RestoreException() {
        super(null, null);
    }

    public RestoreException(String title, String message) {
        super(title, message);
    }
}
