/*
 * A billing client code shown under the purchases update error title.
 */
package com.jaltavex.netwa.billing.errors;

import com.jaltavex.netwa.R;

public class PurchasesUpdateException extends BillingError {
    public PurchasesUpdateException(int code) {
        super(code, R.string.billing_error_update_title);
    }
}
