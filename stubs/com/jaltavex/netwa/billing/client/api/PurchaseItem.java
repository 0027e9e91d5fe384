package com.jaltavex.netwa.billing.client.api;

/**
 * Stand-in for the store billing client's purchase: the product bought and the token the store gave
 * the purchase.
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
