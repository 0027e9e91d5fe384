/*
 * Builds a ready ProfileListLoader from a Context. init fills every inherited collaborator from
 * context-based factories and calls setup only after all of them are assigned. Each getInstance
 * call returns a new, separately set-up instance.
 */
package com.jaltavex.netwa.httprequests.loaders;

import android.content.Context;

import com.jaltavex.netwa.httprequests.args.RequestArgsFactory;
import com.jaltavex.netwa.httprequests.retrofit.ApiServiceProvider;
import com.jaltavex.netwa.httprequests.session.SessionStore;

public final class ProfileListLoaderImpl extends ProfileListLoader {

    private Context context;

    private ProfileListLoaderImpl(Context context) {

        // Stored before init() because init() hands this field to every factory; in the other
        // order they would all get null.
        this.context = context;
        init();
    }

    public static ProfileListLoaderImpl getInstance(Context context) {

        return new ProfileListLoaderImpl(context);
    }

    private void init() {

        requestArgs = RequestArgsFactory.create(context);
        sessionStore = SessionStore.create(context);
        apiServiceProvider = ApiServiceProvider.create(context);
        appContext = context;
        setup();
    }
}
