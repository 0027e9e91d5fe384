/*
 * Creates a RestorePurchasesRequest that is ready to use. The private constructor assigns
 * requestArgs, sessionStore, apiServiceProvider and appContext from the given Context, then calls
 * setup() last so that it runs with every dependency set. create() is the only public way to build
 * one.
 */
package com.jaltavex.netwa.httprequests.purchase;

import android.content.Context;

import com.jaltavex.netwa.httprequests.args.RequestArgsFactory;
import com.jaltavex.netwa.httprequests.session.SessionStore;
import com.jaltavex.netwa.httprequests.retrofit.ApiServiceProvider;

public final class RestorePurchasesRequestFactory extends RestorePurchasesRequest {

    private Context context;

    private RestorePurchasesRequestFactory(Context context) {

        this.context = context;
        init();
    }

    public static RestorePurchasesRequestFactory create(Context context) {

        return new RestorePurchasesRequestFactory(context);
    }

    private void init() {

        requestArgs = RequestArgsFactory.create(context);
        sessionStore = SessionStore.create(context);
        apiServiceProvider = ApiServiceProvider.create(context);
        appContext = context;
        setup();
    }
}
