/*
 * A billing client code shown under the setup error title.
 */
package com.jaltavex.netwa.billing.errors;

import com.jaltavex.netwa.R;

public class BillingSetupException extends BillingError {
    public BillingSetupException(int code) {
        super(code, R.string.billing_error_setup_title);
    }
}
