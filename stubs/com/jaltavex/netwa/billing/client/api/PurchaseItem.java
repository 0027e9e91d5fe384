/*
 * Holds a product id and a token, fixed at construction.
 */
package com.jaltavex.netwa.billing.client.api;

/**
 * Stand-in for the billing client's purchase (the Play billing client cannot be had here): the
 * product bought and the purchase's token.
 */
public class PurchaseItem {

    private final String productId;
    private final String purchaseToken;

    public PurchaseItem(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
