/*
 * Sends the restore-purchases call with its stored token and the parameter map, signed when the
 * call is built.
 */
package com.jaltavex.netwa.httprequests.purchase;

import com.jaltavex.netwa.httprequests.api.ApiRequest;

import retrofit2.Call;

public class RestorePurchasesRequest extends ApiRequest {

    @Override
    protected Call buildCall() {
        String token = sessionStore.getRestorePurchasesToken();
        return apiService.restorePurchases(token, requestArgs.build());
    }
}
