/*
 * Builds a ready UserInfoLoader from a Context. init fills the inherited fields from their
 * factories in a fixed order and only then runs setup. getInstance builds a new one on every call.
 */
package com.jaltavex.netwa.httprequests.loaders;

import android.content.Context;

import com.jaltavex.netwa.httprequests.args.RequestArgsFactory;
import com.jaltavex.netwa.httprequests.retrofit.ApiServiceProvider;
import com.jaltavex.netwa.httprequests.session.SessionStore;

public final class UserInfoLoaderImpl extends UserInfoLoader {

    private Context context;

    private UserInfoLoaderImpl(Context context) {

        // Set before init() because init() passes this.context to every factory and would
        // otherwise pass null.
        this.context = context;
        init();
    }

    public static UserInfoLoaderImpl getInstance(Context context) {

        return new UserInfoLoaderImpl(context);
    }

    private void init() {

        requestArgs = RequestArgsFactory.create(context);
        sessionStore = SessionStore.create(context);
        apiServiceProvider = ApiServiceProvider.create(context);
        appContext = context;
        setup();
    }
}
