/*
 * Creates an AddProfileRequest that is ready to use. The private constructor takes a Context and
 * assigns the inherited requestArgs, sessionStore, apiServiceProvider and appContext from it.
 * setup() comes after those four assignments, so it never sees them unset. Callers go through
 * create().
 */
package com.jaltavex.netwa.httprequests.profile;

import android.content.Context;

import com.jaltavex.netwa.httprequests.args.RequestArgsFactory;
import com.jaltavex.netwa.httprequests.session.SessionStore;
import com.jaltavex.netwa.httprequests.retrofit.ApiServiceProvider;

public final class AddProfileRequestFactory extends AddProfileRequest {

    private Context context;

    private AddProfileRequestFactory(Context context) {

        this.context = context;
        init();
    }

    public static AddProfileRequestFactory create(Context context) {

        return new AddProfileRequestFactory(context);
    }

    private void init() {

        requestArgs = RequestArgsFactory.create(context);
        sessionStore = SessionStore.create(context);
        apiServiceProvider = ApiServiceProvider.create(context);
        appContext = context;
        setup();
    }
}
