/*
 * Builds a ready DeleteProfileRequest from a Context. init assigns the args, session store,
 * service provider and context, then calls setup last. Each create call gives a new, unshared
 * instance.
 */
package com.jaltavex.netwa.httprequests.request;

import android.content.Context;

import com.jaltavex.netwa.httprequests.args.RequestArgsFactory;
import com.jaltavex.netwa.httprequests.retrofit.ApiServiceProvider;
import com.jaltavex.netwa.httprequests.session.SessionStore;

public final class DeleteProfileRequestImpl extends DeleteProfileRequest {

    private Context context;

    private DeleteProfileRequestImpl(Context context) {

        // Must come before init(), which reads this field for every factory call; otherwise all of
        // them would get null.
        this.context = context;
        init();
    }

    public static DeleteProfileRequestImpl create(Context context) {

        return new DeleteProfileRequestImpl(context);
    }

    private void init() {

        requestArgs = RequestArgsFactory.create(context);
        sessionStore = SessionStore.create(context);
        apiServiceProvider = ApiServiceProvider.create(context);
        appContext = context;
        setup();
    }
}
