/*
 * A billing client code shown under the purchase history error title.
 */
package com.jaltavex.netwa.billing.errors;

import com.jaltavex.netwa.R;

public class PurchaseHistoryException extends BillingError {
    public PurchaseHistoryException(int code) {
        super(code, R.string.billing_error_history_title);
    }
}
