/*
 * Creates a GetProductsRequest that is ready to use. The private constructor fills the inherited
 * requestArgs, sessionStore, apiServiceProvider and appContext from the Context before setup()
 * runs, so setup can depend on all of them. Instances come only from create().
 */
package com.jaltavex.netwa.httprequests.purchase;

import android.content.Context;

import com.jaltavex.netwa.httprequests.args.RequestArgsFactory;
import com.jaltavex.netwa.httprequests.session.SessionStore;
import com.jaltavex.netwa.httprequests.retrofit.ApiServiceProvider;

public final class GetProductsRequestFactory extends GetProductsRequest {

    private Context context;

    private GetProductsRequestFactory(Context context) {

        this.context = context;
        init();
    }

    public static GetProductsRequestFactory create(Context context) {

        return new GetProductsRequestFactory(context);
    }

    private void init() {

        requestArgs = RequestArgsFactory.create(context);
        sessionStore = SessionStore.create(context);
        apiServiceProvider = ApiServiceProvider.create(context);
        appContext = context;
        setup();
    }
}
