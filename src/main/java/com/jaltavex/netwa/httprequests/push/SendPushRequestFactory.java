/*
 * Creates a SendPushRequest that is ready to use. The private constructor assigns the inherited
 * requestArgs, sessionStore, apiServiceProvider and appContext from the given Context and then
 * calls setup(), so setup always runs with those fields set. create() is the entry point.
 */
package com.jaltavex.netwa.httprequests.push;

import android.content.Context;

import com.jaltavex.netwa.httprequests.args.RequestArgsFactory;
import com.jaltavex.netwa.httprequests.session.SessionStore;
import com.jaltavex.netwa.httprequests.retrofit.ApiServiceProvider;

public final class SendPushRequestFactory extends SendPushRequest {

    private Context context;

    private SendPushRequestFactory(Context context) {

        this.context = context;
        init();
    }

    public static SendPushRequestFactory create(Context context) {

        return new SendPushRequestFactory(context);
    }

    private void init() {

        requestArgs = RequestArgsFactory.create(context);
        sessionStore = SessionStore.create(context);
        apiServiceProvider = ApiServiceProvider.create(context);
        appContext = context;
        setup();
    }
}
