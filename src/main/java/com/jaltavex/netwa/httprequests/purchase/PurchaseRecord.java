/*
 * Holds the two values sent for each purchase. Gson reads the private fields by reflection, and
 * the annotations fix the JSON keys even if the fields are renamed.
 */
package com.jaltavex.netwa.httprequests.purchase;

import com.google.gson.annotations.SerializedName;

public class PurchaseRecord {
    @SerializedName("productId")
    private String productId;
    @SerializedName("purchaseToken")
    private String purchaseToken;

    public PurchaseRecord(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }
}
