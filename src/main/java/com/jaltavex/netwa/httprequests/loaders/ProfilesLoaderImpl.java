/*
 * Builds a ready ProfilesLoader: init assigns the args, session store, service provider and
 * context, then runs setup last. Each getInstance call makes a fresh instance.
 */
package com.jaltavex.netwa.httprequests.loaders;

import android.content.Context;

import com.jaltavex.netwa.httprequests.args.RequestArgsFactory;
import com.jaltavex.netwa.httprequests.retrofit.ApiServiceProvider;
import com.jaltavex.netwa.httprequests.session.SessionStore;

public final class ProfilesLoaderImpl extends ProfilesLoader {

    private Context context;

    private ProfilesLoaderImpl(Context context) {

        // init() reads this field, so it must be assigned first; otherwise every factory would
        // receive null.
        this.context = context;
        init();
    }

    public static ProfilesLoaderImpl getInstance(Context context) {

        return new ProfilesLoaderImpl(context);
    }

    private void init() {

        requestArgs = RequestArgsFactory.create(context);
        sessionStore = SessionStore.create(context);
        apiServiceProvider = ApiServiceProvider.create(context);
        appContext = context;
        setup();
    }
}
