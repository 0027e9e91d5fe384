/*
 * Builds a RequestArgs whose appInfo and userInfo are filled from the Context inside the
 * constructor, so its add methods can be called right after create(); each call gives a new
 * instance with an empty map.
 */
package com.jaltavex.netwa.httprequests.args;

import android.content.Context;

import com.jaltavex.netwa.info.AppInfoProvider;
import com.jaltavex.netwa.core.UserInfoProvider;

public final class RequestArgsFactory extends RequestArgs {

    private Context context;

    private RequestArgsFactory(Context context) {

        this.context = context;
        init();
    }

    public static RequestArgsFactory create(Context context) {

        return new RequestArgsFactory(context);
    }

    private void init() {

        super.appInfo = AppInfoProvider.create(context);
        super.userInfo = UserInfoProvider.getInstance(context);
    }
}
