/*
 * Sends the submit-purchase call with its stored token; parameters must be added before buildCall
 * signs them.
 */
package com.jaltavex.netwa.httprequests.purchase;

import com.jaltavex.netwa.httprequests.api.ApiRequest;

import retrofit2.Call;

public class SubmitPurchaseRequest extends ApiRequest {

    @Override
    protected Call buildCall() {
        String token = sessionStore.getSubmitPurchaseToken();
        return apiService.submitPurchase(token, requestArgs.build());
    }
}
