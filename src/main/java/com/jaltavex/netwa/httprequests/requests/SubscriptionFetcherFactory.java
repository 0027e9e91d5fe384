/*
 * Builds a ready SubscriptionFetcher from a Context despite the Factory name. init sets every
 * inherited field from its factory and calls setup last. Each create call returns a new instance.
 */
package com.jaltavex.netwa.httprequests.requests;

import android.content.Context;

import com.jaltavex.netwa.httprequests.args.RequestArgsFactory;
import com.jaltavex.netwa.httprequests.retrofit.ApiServiceProvider;
import com.jaltavex.netwa.httprequests.session.SessionStore;

public final class SubscriptionFetcherFactory extends SubscriptionFetcher {

    private Context context;

    private SubscriptionFetcherFactory(Context context) {

        // Assigned before init() because init() reads it for all four factory calls; in the
        // reverse order they would get null.
        this.context = context;
        init();
    }

    public static SubscriptionFetcherFactory create(Context context) {

        return new SubscriptionFetcherFactory(context);
    }

    private void init() {

        requestArgs = RequestArgsFactory.create(context);
        sessionStore = SessionStore.create(context);
        apiServiceProvider = ApiServiceProvider.create(context);
        appContext = context;
        setup();
    }
}
