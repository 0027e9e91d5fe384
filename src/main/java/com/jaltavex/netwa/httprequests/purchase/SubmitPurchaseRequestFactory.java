/*
 * Creates a SubmitPurchaseRequest that is ready to use. Its private constructor wires the
 * inherited requestArgs, sessionStore, apiServiceProvider and appContext from one Context, and
 * setup() follows those assignments so that nothing it reads is unset. Obtain instances through
 * create().
 */
package com.jaltavex.netwa.httprequests.purchase;

import android.content.Context;

import com.jaltavex.netwa.httprequests.args.RequestArgsFactory;
import com.jaltavex.netwa.httprequests.session.SessionStore;
import com.jaltavex.netwa.httprequests.retrofit.ApiServiceProvider;

public final class SubmitPurchaseRequestFactory extends SubmitPurchaseRequest {

    private Context context;

    private SubmitPurchaseRequestFactory(Context context) {

        this.context = context;
        init();
    }

    public static SubmitPurchaseRequestFactory create(Context context) {

        return new SubmitPurchaseRequestFactory(context);
    }

    private void init() {

        requestArgs = RequestArgsFactory.create(context);
        sessionStore = SessionStore.create(context);
        apiServiceProvider = ApiServiceProvider.create(context);
        appContext = context;
        setup();
    }
}
