/*
 * Sends the get-products call with its stored token; build() adds the hash over the parameters
 * present at that time.
 */
package com.jaltavex.netwa.httprequests.purchase;

import com.jaltavex.netwa.httprequests.api.ApiRequest;

import retrofit2.Call;

public class GetProductsRequest extends ApiRequest {

    @Override
    protected Call buildCall() {
        String token = sessionStore.getProductsToken();
        return apiService.getProducts(token, requestArgs.build());
    }
}
