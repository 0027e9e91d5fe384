/*
 * Holds only the subscription end. The subscription field of SubscriptionOptions reuses this same
 * type.
 */
package com.jaltavex.netwa.httprequests.models.purchase;

import com.google.gson.annotations.SerializedName;

public class PurchaseResult {
    /**
     * The subscription end after the purchase, in UNIX seconds.
     */
    @SerializedName("expiresAt")
    private long expiresAt;

    public long getExpiresAt() {
        return expiresAt;
    }
}
