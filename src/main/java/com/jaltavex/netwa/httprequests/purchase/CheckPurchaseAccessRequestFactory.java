/*
 * Creates a CheckPurchaseAccessRequest that is ready to use. Its private constructor wires the
 * inherited requestArgs, sessionStore, apiServiceProvider and appContext from the given Context,
 * in that order, and calls setup() only once all four are assigned. This makes create() the single
 * entry point.
 */
package com.jaltavex.netwa.httprequests.purchase;

import android.content.Context;

import com.jaltavex.netwa.httprequests.args.RequestArgsFactory;
import com.jaltavex.netwa.httprequests.session.SessionStore;
import com.jaltavex.netwa.httprequests.retrofit.ApiServiceProvider;

public final class CheckPurchaseAccessRequestFactory extends CheckPurchaseAccessRequest {

    private Context context;

    private CheckPurchaseAccessRequestFactory(Context context) {

        this.context = context;
        init();
    }

    public static CheckPurchaseAccessRequestFactory create(Context context) {

        return new CheckPurchaseAccessRequestFactory(context);
    }

    private void init() {

        requestArgs = RequestArgsFactory.create(context);
        sessionStore = SessionStore.create(context);
        apiServiceProvider = ApiServiceProvider.create(context);
        appContext = context;
        setup();
    }
}
