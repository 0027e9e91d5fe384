/*
 * Immutable pair of the consumed purchase's token and product id, both fixed when it is built.
 */
package com.jaltavex.netwa.billing;

/**
 * A purchase the billing client consumed: its token and product.
 */
public class ConsumeResult {
    private final String purchaseToken;
    private final String productId;

    public ConsumeResult(String purchaseToken, String productId) {
        this.purchaseToken = purchaseToken;
        this.productId = productId;
    }
}
