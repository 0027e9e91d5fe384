/*
 * Ties a billing client result code to a title resource that the subclass chooses, and builds the
 * message text from the code each time it is shown.
 */
package com.jaltavex.netwa.billing.errors;

import android.content.Context;

import com.jaltavex.netwa.R;

/**
 * An error code answered by the billing client. Code 1 means the user cancelled.
 */
public class BillingError extends Exception {
    private final int code;
    private final int titleRes;

    protected BillingError(int code, int titleRes) {
        super("Billing client answered " + code);
        this.code = code;
        this.titleRes = titleRes;
    }

    public int getCode() {
        return code;
    }

    public String getErrorTitle(Context context) {
        return context.getString(titleRes);
    }

    public String getErrorMessage(Context context) {
        // Example: code 3 gives the code message formatted with 3; only code 1 swaps in the
        // cancelled text.
        return code == 1
                ? context.getString(R.string.billing_error_cancelled_message)
                : context.getString(R.string.billing_error_code_message, code);
    }
}
