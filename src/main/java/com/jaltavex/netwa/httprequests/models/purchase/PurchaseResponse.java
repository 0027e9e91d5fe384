/*
 * Gson model for the purchase/submit and purchase/restore answers. result is null when the JSON
 * has no result key, so check it before reading expiresAt.
 */
package com.jaltavex.netwa.httprequests.models.purchase;

import com.google.gson.annotations.SerializedName;
import com.jaltavex.netwa.httprequests.response.BaseResponse;

/**
 * The server's answer to a submitted or restored purchase.
 */
public class PurchaseResponse extends BaseResponse {
    @SerializedName("result")
    private PurchaseResult result;

    public PurchaseResult getResult() {
        return result;
    }
}
