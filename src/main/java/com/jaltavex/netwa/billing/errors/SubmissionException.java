/*
 * A submission failure; the no-argument form carries no title, so hasDetails is false.
 */
package com.jaltavex.netwa.billing.errors;

public class SubmissionException extends ConnectionError {
    public SubmissionException() {
        super(null, null);
    }

    public SubmissionException(String title, String message) {
        super(title, message);
    }
}
