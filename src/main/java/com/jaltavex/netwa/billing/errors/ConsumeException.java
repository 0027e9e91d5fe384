/*
 * A billing client code shown under the consume error title.
 */
package com.jaltavex.netwa.billing.errors;

import com.jaltavex.netwa.R;

public class ConsumeException extends BillingError {
    public ConsumeException(int code) {
        super(code, R.string.billing_error_consume_title);
    }
}
