/*
 * Sends the check-purchase-access call with its stored token and the parameter map, signed at the
 * moment the call is built.
 */
package com.jaltavex.netwa.httprequests.purchase;

import com.jaltavex.netwa.httprequests.api.ApiRequest;

import retrofit2.Call;

public class CheckPurchaseAccessRequest extends ApiRequest {

    @Override
    protected Call buildCall() {

        String token = sessionStore.getCheckPurchaseAccessToken();
        return apiService.checkPurchaseAccess(token, requestArgs.build());
    }
}
