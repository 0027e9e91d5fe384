/*
 * Builds a ready TokenService from a Context. init fills the same inherited fields as the other
 * request builders and also assigns the task runner. setup runs only after all of them are set.
 * getInstance always builds a new one.
 */
package com.jaltavex.netwa.httprequests.services;

import android.content.Context;

import com.jaltavex.netwa.async.TaskRunnerImpl;
import com.jaltavex.netwa.httprequests.args.RequestArgsFactory;
import com.jaltavex.netwa.httprequests.retrofit.ApiServiceProvider;
import com.jaltavex.netwa.httprequests.session.SessionStore;

public final class TokenServiceBean extends TokenService {

    private Context context;

    private TokenServiceBean(Context context) {

        this.context = context;
        init();
    }

    public static TokenServiceBean getInstance(Context context) {

        return new TokenServiceBean(context);
    }

    private void init() {

        requestArgs = RequestArgsFactory.create(context);
        sessionStore = SessionStore.create(context);
        apiServiceProvider = ApiServiceProvider.create(context);
        appContext = context;
        // Assigned alongside the others before setup, so send has a runner as soon as getInstance
        // returns.
        taskRunner = TaskRunnerImpl.getInstance(context);
        setup();
    }
}
